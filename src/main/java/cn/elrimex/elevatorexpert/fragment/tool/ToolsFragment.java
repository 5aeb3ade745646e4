/*
 * Builds a tools screen with two three-column grids, one of system tools and one of elevator
 * tests, each made of ToolItem tiles shown by a ToolItemAdapter. A tile click first checks a
 * module permission through modulePermissionUtil.modulePassToast, except the IBL6 tile, which
 * skips it. Passing clicks open a fragment on the hosting MainActivity in one of three ways:
 * through pwdConfig.toFragWithUser, directly with addFrag, or from a callback given to
 * PermissionManager.requestPermission. onCreateView stores the inflated root and its context in
 * fields, and onViewCreated then builds both grids from them. The root view consumes every touch.
 */
package cn.elrimex.elevatorexpert.fragment.tool;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.ToolItemAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.config.PwdConfig;
import cn.elrimex.elevatorexpert.entity.ModulePermission;
import cn.elrimex.elevatorexpert.entity.ToolItem;
import cn.elrimex.elevatorexpert.fragment.scene.Scene3Fragment;
import cn.elrimex.elevatorexpert.fragment.scene.Scene5Fragment;
import cn.elrimex.elevatorexpert.fragment.tool.elevatorTest.BalanceChainFragment;
import cn.elrimex.elevatorexpert.fragment.tool.elevatorTest.BalanceParaFragment;
import cn.elrimex.elevatorexpert.fragment.tool.elevatorTest.RailInstallFragment;
import cn.elrimex.elevatorexpert.fragment.tool.systemTool.ActiveIBL6Fragment;
import cn.elrimex.elevatorexpert.fragment.tool.systemTool.ActivePasswordFragment;
import cn.elrimex.elevatorexpert.fragment.tool.systemTool.BLBoardDebugFragment;
import cn.elrimex.elevatorexpert.fragment.tool.systemTool.ChangeFactoryUserPwdFragment;
import cn.elrimex.elevatorexpert.fragment.tool.systemTool.ClockFragment;
import cn.elrimex.elevatorexpert.fragment.tool.systemTool.MotorParaStudyFragment;
import cn.elrimex.elevatorexpert.fragment.tool.systemTool.WeighStudyFragment;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;
import cn.elrimex.elevatorexpert.util.modulepermission.modulePermissionUtil;
import cn.elrimex.elevatorexpert.util.permission.PermissionManager;
import cn.elrimex.elevatorexpert.vnt.VntAudioFragment;
import cn.elrimex.elevatorexpert.vnt.VntFragment;

import com.talnoria.eqe.common.Constants;
import com.talnoria.eqe.common.utils.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ToolsFragment extends BaseFragment implements View.OnTouchListener {
    private final static String TAG = "MineFragment";
    private View view;
    private Context mContext;

    /**
     * Mode values passed to ChangeFactoryUserPwdFragment.newInstance, so one fragment class serves
     * both the user password tile (id 1) and the factory password tile (id 2).
     */
    private final static int TOOL_USER_PWD = 0;
    private final static int TOOL_FACTORY_PWD = 1;
    /**
     * Shared singleton that opens most of the tools; toFragWithUser is used instead of addFrag for
     * the tiles routed through it.
     */
    private final PwdConfig pwdConfig = PwdConfig.getInstance();

    /**
     * Built once per class load, so these same fragment instances are reused by every
     * ToolsFragment and every click. The position in this list is the ToolItem id in
     * initElevatorTestRv, so reordering either list changes which tile opens which fragment.
     */
    private static final List<Fragment> TOOL_FRAGMENT_LIST = Arrays.asList(
            new BalanceParaFragment(),
            new RailInstallFragment(),
            new BalanceChainFragment()
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_tools, container, false);
        view.setOnTouchListener(this);
        // Kept for the grid layout managers and adapters built later in onViewCreated.
        mContext = view.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the view and mContext fields are already set.
        initView();
    }

    private void initView() {
        initSysToolRv();
        initElevatorTestRv();
    }

    private void initSysToolRv() {
        RecyclerView rv = view.findViewById(R.id.tool_recycler);
        // Three tiles per row: with the IBL6 tile, 12 items fill 4 rows; without it, 11 items give
        // 3 full rows plus 2.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        rv.setLayoutManager(manager);
        List<ToolItem> toolItems = new ArrayList<>();
        toolItems.add(new ToolItem(0, getString(R.string.tool_clock_set), R.drawable.ic_nav_clock));
        toolItems.add(new ToolItem(1, getString(R.string.tool_user_pwd), R.drawable.ic_nav_userpasword));
        toolItems.add(new ToolItem(2, getString(R.string.tool_factory_pwd), R.drawable.ic_nav_factorypasword));
        toolItems.add(new ToolItem(3, getString(R.string.tool_dynamic_pwd), R.drawable.ic_nav_activepasword));
        toolItems.add(new ToolItem(4, getString(R.string.tool_motor_angle_self_learning), R.drawable.ic_nav_motor_self_learning));
        toolItems.add(new ToolItem(5, getString(R.string.tool_motor_para_self_learning), R.drawable.ic_nav_motor_para_self_learning));
        toolItems.add(new ToolItem(6, getString(R.string.tool_well_self_learning), R.drawable.ic_nav_well_self_learning));
        toolItems.add(new ToolItem(7, getString(R.string.tool_weigh_study), R.drawable.ic_nav_weighstudy));
        toolItems.add(new ToolItem(8, getString(R.string.tool_mb_debug), R.drawable.ic_nav_blboard));
        toolItems.add(new ToolItem(9, getString(R.string.tool_vnt), R.drawable.ic_nav_vnt));
        toolItems.add(new ToolItem(10, getString(R.string.tool_vnt_noise), R.drawable.ic_nav_vnt_noise));
        // The IBL6 activation tile exists only when this stored flag is true, so case 11 below can
        // only fire in that case.
        if (RegInfoMMKV.getIBL6()) {
            toolItems.add(new ToolItem(11, getString(R.string.tool_active_ibl6), R.drawable.ic_nav_ibl6_active));
        }
        ToolItemAdapter adapter = new ToolItemAdapter(toolItems, mContext);
        // Without a hosting activity the method returns before setAdapter, leaving this grid
        // empty.
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Dispatch goes by ToolItem id, not by list position, so a new tile needs a matching case
        // here. An id with no case does nothing.
        adapter.setListener(data -> {
            switch (data.getId()) {
                case 0: //TOOL_SYS_CLOCK
                    // When modulePassToast returns false, the lambda returns and nothing is
                    // opened.
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_SYSTEM_CLOCK)) return;
                    pwdConfig.toFragWithUser(activity, new ClockFragment());
                    break;
                case 1:
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_USER_PWD)) return;
                    pwdConfig.toFragWithUser(activity,
                            ChangeFactoryUserPwdFragment.newInstance(TOOL_USER_PWD));
                    break;
                case 2:
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_FACTORY_PWD)) return;
                    pwdConfig.toFragWithUser(activity,
                            ChangeFactoryUserPwdFragment.newInstance(TOOL_FACTORY_PWD));
                    break;
                case 3:
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_DYNAMIC_PWD)) return;
                    // Added straight onto the activity, bypassing pwdConfig, unlike the clock and
                    // password tiles.
                    activity.addFrag(new ActivePasswordFragment());
                    break;
                case 4:
                    // Tiles 4 and 5 are gated by the same FUNC_MOTOR_TUNE permission, so granting
                    // it enables both.
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_MOTOR_TUNE)) return;
                    pwdConfig.toFragWithUser(activity, new Scene3Fragment());
                    break;
                case 5:
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_MOTOR_TUNE)) return;
                    pwdConfig.toFragWithUser(activity, new MotorParaStudyFragment());
                    break;
                case 6:
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_HOISTWAY_TUNE)) return;
                    pwdConfig.toFragWithUser(activity, new Scene5Fragment());
                    break;
                case 7:
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_WEIGHT_TUNE)) return;
                    pwdConfig.toFragWithUser(activity, new WeighStudyFragment());
                    break;
                case 8:
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_MB_DEBUG)) return;
                    activity.addFrag(new BLBoardDebugFragment());
                    break;
                case 9:
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_VNT)) return;
                    activity.addFrag(new VntFragment());
                    break;
                case 10:
                    if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_AUDIO)) return;
                    // The audio fragment is opened only from the callback given to
                    // requestPermission for RECORD_AUDIO, not directly here.
                    PermissionManager.requestPermission(activity, () -> activity.addFrag(new VntAudioFragment()), Manifest.permission.RECORD_AUDIO);
                    break;
                case 11:
                    // No module permission check here; this tile is gated only by the IBL6 flag
                    // above and by the callback for the coarse and fine location permissions.
                    PermissionManager.requestPermission(activity, () -> activity.addFrag(new ActiveIBL6Fragment()), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                    break;
            }
        });

        // The listener is set before the adapter is attached, so clicks work from the first
        // layout.
        rv.setAdapter(adapter);
    }

    private void initElevatorTestRv() {
        RecyclerView rv = view.findViewById(R.id.lift_check_recycler);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        rv.setLayoutManager(manager);
        List<ToolItem> toolItems = new ArrayList<>();
        // The fourth argument stores each tile's module permission on the item itself, so the
        // click handler below can check it without a switch.
        toolItems.add(new ToolItem(0, getString(R.string.lift_check_balance_para), R.mipmap.lift_check_balance_para, ModulePermission.FUNC_BALANCE_GEARELESS));
        toolItems.add(new ToolItem(1, getString(R.string.lift_check_rail_install), R.mipmap.lift_check_rail_install, ModulePermission.FUNC_RAIL_INSTALL));
        toolItems.add(new ToolItem(2, getString(R.string.lift_check_balance_chain), R.mipmap.lift_check_balance_chain, ModulePermission.FUNC_BALANCE_CHAIN));
        ToolItemAdapter adapter = new ToolItemAdapter(toolItems, mContext);
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        adapter.setListener(data -> {
            // Ids at or beyond the list size are ignored. For example, id 2 < 3 opens
            // BalanceChainFragment, while an id of 3 would do nothing.
            if (data.getId() < TOOL_FRAGMENT_LIST.size()) {
                if (!modulePermissionUtil.modulePassToast(data.getModulePermission())) {
                    return;
                }
                // The same shared instance from TOOL_FRAGMENT_LIST is handed over on every click
                // of this tile.
                pwdConfig.toFragWithUser(activity, TOOL_FRAGMENT_LIST.get(data.getId()));
            }
        });
        rv.setAdapter(adapter);
    }

    /**
     * Creates the app folder from Constants.getAppPath only when the SD card is usable and the
     * folder does not exist yet, so calling it repeatedly is harmless.
     */
    private void createAppPath() {
        Log.e("homeActivity", "createAppPath");
        if (FileUtils.isCanUseSdCard()) {
            if (!FileUtils.isFolderExist(Constants.getAppPath())) {
                FileUtils.makeFolders(Constants.getAppPath());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consume touches so they do not reach views underneath
        return true;
    }

}
