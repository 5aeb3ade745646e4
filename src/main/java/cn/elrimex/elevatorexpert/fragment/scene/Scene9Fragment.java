/*
 * Shows a six-grid table of 19 controller I/O rows (inputs X0 to X13 and outputs Y0 to Y4). Each
 * row is given the same list of spare-point choices, loaded from the sort_mode_entry string array.
 * A listener on the grid tracks chosen spare points in one set: preSelcet rejects a key already in
 * the set with a toast, and itemSelected updates the set after a choice. The view is built once in
 * onCreateView through initView.
 */
package cn.elrimex.elevatorexpert.fragment.scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.Box6Adapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.MyBoxView6Grids;
import cn.elrimex.elevatorexpert.component.MyErrorBoxView;
import cn.elrimex.elevatorexpert.entity.SettingParam;
import cn.elrimex.elevatorexpert.util.ResUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Scene9Fragment extends BaseFragment {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    private View view;
    private MyBoxView6Grids boxView;
    private List<SettingParam> list1;
    private boolean isError = true;
    private MyErrorBoxView myErrorBoxView;
    private ConstraintLayout hasErrorLay, noErrorLay;
    /**
     * Spare-point values currently taken. preSelcet reads this set and itemSelected changes it. It
     * starts empty for each new fragment instance.
     */
    private Set<String> set = new HashSet<>();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Scene9Fragment.
     */
    // TODO: Rename and change types and number of parameters
    public static Scene9Fragment newInstance(String param1, String param2) {
        Scene9Fragment fragment = new Scene9Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_scene9, container, false);
        initView();
        return view;
    }

    private void initView() {
        boxView = view.findViewById(R.id.box_view);
        list1 = new ArrayList<>();
        list1.add(new SettingParam("X0", "检修输入", true, "F3-00-00", "常开", "--"));
        list1.add(new SettingParam("X1", "慢上输入", false, "F3-00-01", "常闭", "--"));
        list1.add(new SettingParam("X2", "慢下输入", false, "F3-00-02", "常闭", "--"));
        list1.add(new SettingParam("X3", "上端站2", false, "F3-00-03", "常闭", "--"));
        list1.add(new SettingParam("X4", "下端站2", false, "F3-00-04", "常闭", "--"));
        list1.add(new SettingParam("X5", "上限位/维护输入", false, "F3-00-05", "常闭", "--"));
        list1.add(new SettingParam("X6", "下限位/旁路输入", false, "F3-00-06", "常闭", "--"));
        list1.add(new SettingParam("X7", "上端站1", false, "F3-00-07", "常闭", "--"));
        list1.add(new SettingParam("X8", "下端站1", false, "F3-00-08", "常闭", "--"));

        list1.add(new SettingParam("X9", "门区1", false, "F3-00-09", "常闭", "--"));
        list1.add(new SettingParam("X10", "门区2", false, "F3-00-10", "常闭", "--"));
        list1.add(new SettingParam("X11", "封星接触器反馈", false, "F3-00-11", "常闭", "--"));
        list1.add(new SettingParam("X12", "消防输入", false, "F3-00-12", "常闭", "--"));
        list1.add(new SettingParam("X13", "急停接触器反馈", false, "F3-00-13", "常闭", "--"));
        // Output rows leave the two string fields after the name empty, unlike the F3-00-xx input
        // rows; Y4 also has an empty last field instead of "--".
        list1.add(new SettingParam("Y0", "提前开门再平层输出", true, "", "", "--"));
        list1.add(new SettingParam("Y1", "消防联动输出", true, "", "", "--"));
        list1.add(new SettingParam("Y2", "后门开门输出", true, "", "", "--"));
        list1.add(new SettingParam("Y3", "后门关门输出", true, "", "", "--"));
        list1.add(new SettingParam("Y4", "前门开门输出", true, "", "", ""));

//字符串转LinkedList
        String[] stringArray = ResUtils.getStringArray(R.array.sort_mode_entry);
        // Raw LinkedList built from the resource array; the same instance is handed to every row's
        // setPoints.
        LinkedList list = new LinkedList(Arrays.asList(stringArray));
        // Every row, inputs and outputs alike, gets the same choices.
        for (SettingParam para : list1) {
            para.setPoints(list);
        }
        // Fills the grid with all 19 rows before the listener is attached.
        boxView.initRecycler(list1, 0);
        //备用点选择
        boxView.setAdapterListener(new Box6Adapter.AdapterListener() {
            @Override
            public void itemSelected(String paraName, String paraValue) {
                // Removes the entry equal to paraName, then records paraValue unless it is the
                // "--" placeholder; e.g. choosing "--" only removes and adds nothing.
                set.remove(paraName);
                if (!"--".equals(paraValue)) {
                    set.add(paraValue);
                }

            }

            @Override
            public boolean preSelcet(String key) {
                // Returns true after a toast when key is already recorded in set, and false
                // otherwise; with an empty set it always returns false.
                if (set.contains(key)) {
                    ToastUtils.show("不能选择此备用点");
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void refresh(View view) {
        // Adds nothing to the base refresh.
        super.refresh(view);
    }
}
