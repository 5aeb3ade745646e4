/*
 * Shows the fault section's menu of four entries and opens the matching screen when one is tapped.
 * initView builds FaultMenuItem rows with ids 0 to 3, and the click listener switches on those
 * same ids. Each case first checks a module permission through modulePassToast and ends the
 * handler if the check fails, otherwise it pushes a new fragment through MainActivity.addFrag.
 */
package cn.elrimex.elevatorexpert.fragment.fault;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.FaultMenuItemAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.entity.ModulePermission;
import cn.elrimex.elevatorexpert.entity.fault.FaultMenuItem;
import cn.elrimex.elevatorexpert.util.modulepermission.modulePermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class FaultFragment extends BaseFragment {
    private final static String TAG = "FaultFragment";

    private View view;
    /**
     * Taken from the inflated view in onCreateView and used by initView for the layout manager and
     * adapter.
     */
    private Context mContext;

    public FaultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        view = layoutInflater.inflate(R.layout.fragment_fault, viewGroup, false);
        mContext = view.getContext();
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on view and mContext, both set in onCreateView, which runs before this callback.
        initView();
    }

    private void initView() {
        RecyclerView menuRv = view.findViewById(R.id.fault_menu_recycler);
        menuRv.setLayoutManager(new LinearLayoutManager(mContext));
        List<FaultMenuItem> list = new ArrayList<>();
        // Each id must match a case in the click switch below; the order of the adds sets the
        // display order.
        list.add(new FaultMenuItem(0, getString(R.string.fault_lift), R.drawable.ic_nav_lifterror));
        list.add(new FaultMenuItem(1, getString(R.string.fault_driver), R.drawable.ic_nav_motorerror));
        list.add(new FaultMenuItem(2, getString(R.string.fault_query_code), R.drawable.ic_nav_errorcode));
        list.add(new FaultMenuItem(3, getString(R.string.fault_record), R.drawable.ic_nav_local_error_file));

        FaultMenuItemAdapter adapter = new FaultMenuItemAdapter(list, mContext);
        adapter.setListener((item) -> {
            // An id outside 0 to 3 matches no case, so the tap does nothing.
            switch (item.getId()) {
                case 0:
                    // A false result ends the handler without opening any screen; the other three
                    // cases follow the same pattern with their own permission.
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_LIFT)) return;
                    ((MainActivity) requireActivity()).addFrag(FaultElevatorDriverFragment.newInstance(FaultElevatorDriverFragment.FaultType.ELEVATOR_FAULT));
                    break;
                // Cases 0 and 1 open the same screen class, told apart only by the FaultType
                // passed to newInstance.
                case 1:
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_DRIVER)) return;
                    ((MainActivity) requireActivity()).addFrag(FaultElevatorDriverFragment.newInstance(FaultElevatorDriverFragment.FaultType.DRIVER_FAULT));
                    break;
                case 2:
                    // Code query and record screens take no arguments, so plain constructors are
                    // used.
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_CODE)) return;

                    ((MainActivity) requireActivity()).addFrag(new FaultCodeQueryFragment());
                    break;
                case 3:
                    // The record screen loads its file list when its view is created, so each tap
                    // starts a fresh load.
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_RECORD)) return;

                    ((MainActivity) requireActivity()).addFrag(new FaultFileRecordFragment());
                    break;
            }
        });
        // The adapter is attached only after the listener is set, so taps always reach the switch
        // above.
        menuRv.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
