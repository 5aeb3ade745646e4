/*
 * Shows the scene menu: a vertical list of five entries, a help icon that opens a PDF, and two tab
 * rows for lift type and main-board type. Each entry opens its own screen after a module
 * permission check. onCreateView finds the views, builds the list and its adapter, and then wires
 * the tabs and the help icon. onStart depends on that order, because it rewrites the first entry's
 * text and refreshes the adapter. The selected tab values live in static fields, so they outlive
 * this fragment and become the default selection of the next instance.
 */
package cn.elrimex.elevatorexpert.fragment.scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.SceneAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.tab.TabControlView;
import cn.elrimex.elevatorexpert.config.PwdConfig;
import cn.elrimex.elevatorexpert.entity.ModulePermission;
import cn.elrimex.elevatorexpert.entity.Scene;
import cn.elrimex.elevatorexpert.fragment.debugMenus.PdfFragment;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.LiftMbTypeUtils;
import cn.elrimex.elevatorexpert.util.MultiLanguageUtils;
import cn.elrimex.elevatorexpert.util.ViewUtils;
import cn.elrimex.elevatorexpert.util.modulepermission.modulePermissionUtil;

import com.xuexiang.xutil.display.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneListFragment extends BaseFragment {
    private static final String TAG = "SceneListFragment";
    private TabControlView mLiftTypeTabView;
    private TabControlView mMBTypeTabView;
    private View view;
    private RecyclerView mSceneRv;
    private List<Scene> list;
    /**
     * Parsed from the lift-type tab's value string. It is static, so the last choice is shared by
     * every instance and restored as the default tab when the screen is created again.
     */
    public static int liftType;
    /**
     * Set by updateSelectMotorType from the main-board tab's value. Like liftType it is static and
     * becomes that tab's default selection.
     */
    public static int mbType;
    private ImageView mHelpIv;
    private final PwdConfig pwdConfig = PwdConfig.getInstance();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scene_list, container, false);
        // Views are looked up first because initOperView and initEvent both use them.
        initView();
        // Must run before onStart, because updateAngleLearningTitle reads list and the recycler's
        // adapter, which are both created here.
        initOperView();
        initEvent();
        return this.view;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Enlarges the help icon's touch area by 20 dp, converted to pixels for the screen
        // density.
        ViewUtils.expendTouchArea(mHelpIv, DensityUtils.dip2px(20));
    }

    @Override
    public void onStart() {
        super.onStart();
       UILog.iTag(TAG ,"onStart: liftType--"+liftType+" mbType--"+mbType);
       // Runs on every start, so the first entry's title follows whatever isSyncMB reports at that
       // moment.
       updateAngleLearningTitle();
    }

    private void initView() {
        mLiftTypeTabView = view.findViewById(R.id.scene_list_lift_type_tab);
        mMBTypeTabView = view.findViewById(R.id.scene_list_main_board_type_tab);

        mHelpIv = view.findViewById(R.id.scene_list_help);
    }

    private void initEvent() {
        // The Chinese help PDF is used only when the app locale is Simplified Chinese; every other
        // locale gets the English file.
        String language = MultiLanguageUtils.appLocalLangIsSimpleZH(getActivity()) ? "pdf/scene_list_help_ZH.pdf"
                : "pdf/scene_list_help_EN.pdf";

        // Casts the host to MainActivity and pushes the PDF page through its addFrag.
        mHelpIv.setOnClickListener(v -> ((MainActivity) getActivity()).addFrag(PdfFragment.newInstance(language)));
        // Each tab row is set up in its own try block. An exception from one row's setItems or
        // setDefaultSelection skips the rest of that row's setup but leaves the other row
        // untouched.
        try {
            mLiftTypeTabView.setItems(
                    this.getResources().getStringArray(R.array.lift_type_array),
                    this.getResources().getStringArray(R.array.lift_type_value_array));
            // Labels and values are paired by index, and the stored static value picks the tab
            // selected at start.
            mLiftTypeTabView.setDefaultSelection(liftType);
            mLiftTypeTabView.setOnTabSelectionChangedListener((item1, value) -> {
                // Only stores the type; unlike the board tab, this does not refresh the list.
                liftType = Integer.parseInt(value);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mMBTypeTabView.setItems(
                    this.getResources().getStringArray(R.array.main_board_type_array),
                    this.getResources().getStringArray(R.array.main_board_type_value_array));
            mMBTypeTabView.setDefaultSelection(mbType);
            mMBTypeTabView.setOnTabSelectionChangedListener((item1, value) -> {
                updateSelectMotorType(value);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSelectMotorType(String value) {
        UILog.wTag(TAG, "updateSelectLiftType" + value);
        // parseInt throws inside the listener if the tab value is not an integer.
        mbType = Integer.parseInt(value);
        updateAngleLearningTitle();
    }

    /**
     * Replaces the text of list entry 0 with the synchronous or asynchronous angle self-learning
     * title, chosen by isSyncMB, then redraws the whole list. It needs list and the adapter, so it
     * can only run after initOperView.
     */
    private void updateAngleLearningTitle() {
        //更新角度自学习的文字
        list.get(0).setText1(getString(LiftMbTypeUtils.isSyncMB(getContext())
                ? R.string.angle_self_learning : R.string.angle_self_learning_asyn));
        mSceneRv.getAdapter().notifyDataSetChanged();
    }

    /**
     * 子界面
     */
    private void initOperView() {
        mSceneRv = (RecyclerView) view.findViewById(R.id.scene_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mSceneRv.setNestedScrollingEnabled(false);
        mSceneRv.setLayoutManager(layoutManager);

        // Entry order matters: index 0 must stay the angle self-learning scene, because
        // updateAngleLearningTitle edits list.get(0).
        list = new ArrayList<>();

        // requireActivity throws if the fragment is not attached, and the cast assumes the host is
        // MainActivity.
        MainActivity activity = (MainActivity) requireActivity();
        list.add(new Scene(R.mipmap.scene3, getString(R.string.angle_self_learning), () -> {
            // Every entry uses the same pattern. When modulePassToast returns false for the
            // module, the click stops there; otherwise the scene screen is opened through
            // toFragWithUser.
            if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_MOTOR_TUNE)) return;
            pwdConfig.toFragWithUser(activity, new Scene3Fragment());
        }));
        list.add(new Scene(R.mipmap.scene4, getString(R.string.slow_run), () -> {
            if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_SLOW_RUN)) return;
            pwdConfig.toFragWithUser(activity, new Scene4Fragment());
        }));
        list.add(new Scene(R.mipmap.scene5, getString(R.string.hoistway_self_learning), () -> {
            if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_HOISTWAY_TUNE)) return;
            pwdConfig.toFragWithUser(activity, new Scene5Fragment());
        }));
        list.add(new Scene(R.mipmap.scene6, getString(R.string.quick_run), () -> {
            if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_FAST_RUN)) return;
            pwdConfig.toFragWithUser(activity, new Scene6Fragment());
        }));
        list.add(new Scene(R.mipmap.scene7, getString(R.string.comfort_adjust), () -> {
            if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_COMFORT_TUNE)) return;
            pwdConfig.toFragWithUser(activity, new Scene7Fragment());
        }));
        SceneAdapter mAdapter = new SceneAdapter(list, getActivity());
        mSceneRv.setAdapter(mAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.wTag(TAG , "onDestroy");
    }
}
