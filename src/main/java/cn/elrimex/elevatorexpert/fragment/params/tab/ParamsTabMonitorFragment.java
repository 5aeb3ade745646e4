/*
 * Shows the monitoring tab as a list of parameter groups from monitor_parameter_group_names and
 * opens a ParamsMonitorFragment for the tapped group. Each array entry is split on commas into
 * name and code, the RecyclerView is built over that list, and the tap listener forwards the
 * item's name and code to the page pushed through MainActivity.addFrag.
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
import cn.elrimex.elevatorexpert.entity.ParamsItem;
import cn.elrimex.elevatorexpert.fragment.params.ParamsMonitorFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: Tab-监控参数
 */
public class ParamsTabMonitorFragment extends BaseFragment {

    private static final String TAG = "ParamsTabMonitorFragment";

    private View view;

    public static ParamsTabMonitorFragment newInstance() {
        ParamsTabMonitorFragment fragment_event = new ParamsTabMonitorFragment();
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
        view = inflater.inflate(R.layout.fragment_params_tab_monitor, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Must run before initRecyclerView, which passes normalList to the adapter.
        initNormalList();
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "onDestroy");
    }

    private List<ParamsItem> normalList;

    private void initNormalList() {
        normalList = new ArrayList<>(32);

        String[] monitorParamsStrArr = getResources().getStringArray(R.array.monitor_parameter_group_names);

        for (String each : monitorParamsStrArr) {
            String[] splis = each.split(",");

            // Every entry here must contain a comma: an entry without one has no index 1 and
            // throws ArrayIndexOutOfBoundsException. For "A,B" the item gets name "A" and code
            // "B".
            ParamsItem paramsItem = new ParamsItem().setName(splis[0]).setCode(splis[1]).setType(ParamsItem.ParamsItemType.ARROW);

            normalList.add(paramsItem);
        }
    }

    private void initRecyclerView() {
        RecyclerView rv = view.findViewById(R.id.fragment_params_tab_monitor_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置适配器
        ParamsAdapter paramsAdapter = new ParamsAdapter(normalList, getActivity());
        paramsAdapter.setListener(this::dealClickItem);
        rv.setAdapter(paramsAdapter);
    }

    /**
     * 描述: 打开所点击分组的监控页面
     *
     * @param paramsItem the params item
     */
    private void dealClickItem(ParamsItem paramsItem) {
        // Every item built in initNormalList is ARROW, so the ARROW branch handles each tap from
        // this list; other types are ignored.
        switch (paramsItem.getType()) {
            case ARROW: {
                // Name and code are both handed on, so the monitor page can title itself and know
                // which group to show.
                ParamsMonitorFragment f = ParamsMonitorFragment.newInstance(paramsItem.getName(), paramsItem.getCode());
                ((MainActivity) getActivity()).addFrag(f);
                break;
            }
            default:
                break;
        }
    }


    private void initViews() {

    }


}
