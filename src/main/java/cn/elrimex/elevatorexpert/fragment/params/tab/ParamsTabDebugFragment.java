/*
 * Shows the simulated-debugging tab as a list of parameter groups read from the string array
 * debug_parameter_group_names, each entry split on commas into a display name and an optional
 * code. onViewCreated builds the list and then the RecyclerView. A tap is matched back against the
 * same array by position: the first two entries post a SHOW_SELECTOR_LAY event, the third opens
 * the motor-run page only when LiftStatusNum.enableParaSetting() allows it, and the fourth and
 * fifth push text pages through MainActivity.addFrag.
 */
package cn.elrimex.elevatorexpert.fragment.params.tab;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.ParamsAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.ParamsItem;
import cn.elrimex.elevatorexpert.eventBus.MainEvent;
import cn.elrimex.elevatorexpert.fragment.params.ParamsCommTextFragment;
import cn.elrimex.elevatorexpert.fragment.params.ParamsDebugCallTextFragment;
import cn.elrimex.elevatorexpert.fragment.params.ParamsMotorRunFragment;
import cn.elrimex.elevatorexpert.util.EventUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: Tab-模拟调试
 */
public class ParamsTabDebugFragment extends BaseFragment {

    private static final String TAG = "ParamsTabMonitorFragment";

    /**
     * Root view kept from onCreateView so initRecyclerView can look up the list inside it.
     */
    private View view;

    public static ParamsTabDebugFragment newInstance() {
        ParamsTabDebugFragment fragment_event = new ParamsTabDebugFragment();
        Bundle bundle = new Bundle();
        fragment_event.setArguments(bundle);
        return fragment_event;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_params_tab_debug, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initRecyclerView hands normalList to the adapter, so the list must be
        // filled first.
        initViews();
        initNormalList();
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "onDestroy");
    }

    /**
     * Rebuilt on each view creation; the adapter is given this same list instance.
     */
    private List<ParamsItem> normalList;

    private void initNormalList() {
        normalList = new ArrayList<>(32);

        String[] debugParamsStrArr = getResources().getStringArray(R.array.debug_parameter_group_names);

        for (String each : debugParamsStrArr) {
            // An entry "A,B" gives name "A" and code "B"; an entry without a comma yields one
            // element, so the code falls back to an empty string instead of reading past the
            // array.
            String[] splis = each.split(",");

            ParamsItem paramsItem = new ParamsItem().setName(splis[0]).
                    setCode(splis.length > 1 ? splis[1] : "")
                    .setType(ParamsItem.ParamsItemType.ARROW);

            normalList.add(paramsItem);
        }
    }

    private void initRecyclerView() {
        RecyclerView rv = view.findViewById(R.id.fragment_params_tab_debug_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置适配器
        ParamsAdapter paramsAdapter = new ParamsAdapter(normalList, getActivity());
        //点击
        paramsAdapter.setListener(this::dealClickItem);
        rv.setAdapter(paramsAdapter);
    }

    private void dealClickItem(ParamsItem paramsItem) {
        Log.w(TAG, "dealClickItemD: " + paramsItem.toString());
        // Re-reads the array so tap routing follows the same order the list was built from;
        // indexes 0 to 4 are read below, so the array needs at least five entries.
        String[] debugParamsStrArr = getResources().getStringArray(R.array.debug_parameter_group_names);
        String code = paramsItem.getCode();
        String name = paramsItem.getName();

        // Matching uses contains on the raw "name,code" entry, so the first entry containing the
        // code wins; an empty code always matches index 0, because every string contains the empty
        // string.
        if (debugParamsStrArr[0].contains(code) || debugParamsStrArr[1].contains(code)) { //1.2. 模拟输入输出
            EventUtils.post(new MainEvent(MainEvent.MainMethod.SHOW_SELECTOR_LAY));

        } else if (debugParamsStrArr[2].contains(code)) { // 电机整定
            // When parameter setting is not allowed the tap does nothing and no message is shown
            // here.
            if (LiftStatusNum.enableParaSetting())
                ((MainActivity) getActivity()).addFrag(ParamsMotorRunFragment.newInstance(name));

        } else if (debugParamsStrArr[3].contains(code)) { // 外呼地址内码
            ((MainActivity) getActivity()).addFrag(ParamsDebugCallTextFragment.newInstance(name));

        } else if (debugParamsStrArr[4].contains(code)) { // 群控通讯状态
            ((MainActivity) getActivity()).addFrag(ParamsCommTextFragment.newInstance(name));
        }

    }


    private void initViews() {

    }


}
