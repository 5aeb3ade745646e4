package cn.elrimex.elevatorexpert.fragment.scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.MyBoxView6Grids;
import cn.elrimex.elevatorexpert.component.MyErrorBoxView;
import cn.elrimex.elevatorexpert.entity.BoxItem;
import cn.elrimex.elevatorexpert.entity.SettingParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that lists the door inputs C00 to C06 in a MyBoxView6Grids.
 */
public class Scene10Fragment extends BaseFragment {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    private View view;
    private MyBoxView6Grids boxView;
    private List<BoxItem> list;
    private List<SettingParam> list1;
    private boolean isError = true;
    private MyErrorBoxView myErrorBoxView;
    private ConstraintLayout hasErrorLay, noErrorLay;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Scene10Fragment.
     */
    // TODO: Rename and change types and number of parameters
    public static Scene10Fragment newInstance(String param1, String param2) {
        // The parameters go into the argument Bundle rather than fields, so they survive when the
        // framework recreates the fragment through its no-argument constructor.
        Scene10Fragment fragment = new Scene10Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with new rather than newInstance, and
        // then both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_scene10, container, false);
        // initView reads the view field, so it has to run after the inflate.
        initView();
        return view;
    }

    private void initView() {
        boxView = view.findViewById(R.id.box_view);
        // A fresh list is built each time the view is created, so a recreated view starts again
        // from these defaults.
        list1 = new ArrayList<>();
        // C00 is the only entry with the flag set and "常开". All the others are "常闭".
        list1.add(new SettingParam("C00", "前门关门输入", true, "F3-01-00","常开"));
        list1.add(new SettingParam("C01", "前门开门输入", false, "F3-01-01", "常闭"));
        list1.add(new SettingParam("C02", "后门关门输入", false, "F3-01-02", "常闭"));
        list1.add(new SettingParam("C03", "后门开门输入", false, "F3-01-03", "常闭"));
        list1.add(new SettingParam("C04", "后门关门限位", false, "F3-01-04", "常闭"));
        list1.add(new SettingParam("C05", "后门开门限位", false, "F3-01-05", "常闭"));
        list1.add(new SettingParam("C06", "前门关门限位", false, "F3-01-06", "常闭"));
        // These entries use the five-argument SettingParam and get no points list. Scene9Fragment
        // sets points and passes 0 here instead of 1.
        boxView.initRecycler(list1,1);
    }

    @Override
    protected void refresh(View view) {
        super.refresh(view);
    }
}
