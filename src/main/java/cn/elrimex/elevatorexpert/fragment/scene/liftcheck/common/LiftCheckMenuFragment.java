/*
 * Shows the lift check menu as a two-column grid and opens the chosen check. initRvList builds
 * fourteen LiftCheckMenu entries, each with a colour, two drawables, a localized module title and
 * a formatted time string. The first ten carry a condition/execute fragment class pair and the
 * last four a ready-made fragment object. initRv feeds the list to an AdapterLiftCheckMenu. On
 * click it passes either the ready-made fragment or a new LiftCheckFrameFragment built from the
 * pair to MainActivity.addFrag.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.liftcheck.AdapterLiftCheckMenu;
import cn.elrimex.elevatorexpert.adapter.liftcheck.GridSpacingItemDecoration;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckMenu;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckTypeEnum;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew.BrakeDynamicConditionFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew.BrakeDynamicExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew.BrakeStaticConditionFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew.BrakeStaticExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew.SafeConditionFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew.SafeExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew.StarDynamicConditionFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew.StarDynamicExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew.StarStaticConditionFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew.StarStaticExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew.UpConditionFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew.UpExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother.OverLoadConditionFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother.OverLoadExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother.SlipConditionFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother.SlipExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother.SlipValueConditionFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother.SlipValueExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother.UCMPConditionFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother.UCMPExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.tool.elevatorTest.BalanceChainFragment;
import cn.elrimex.elevatorexpert.fragment.tool.elevatorTest.BalanceParaFragment;
import cn.elrimex.elevatorexpert.fragment.tool.elevatorTest.RailInstallFragment;
import cn.elrimex.elevatorexpert.vnt.VntFragment;

import com.xuexiang.xutil.common.CollectionUtils;
import com.xuexiang.xutil.display.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 电梯检验界面
 */
public class LiftCheckMenuFragment extends BaseFragment {

    private static final String TAG = "LiftCheckMenuFragment";
    /**
     * Rebuilt by initRvList each time the view is created; the adapter receives whichever list
     * object the field holds when initRv creates it.
     */
    private List<LiftCheckMenu> list = new ArrayList<>();
    /**
     * Captured in onCreate, after the fragment is attached, and passed to getModuleTitle to
     * resolve each entry's title.
     */
    private Context mContext;

    public static LiftCheckMenuFragment newInstance() {
        return new LiftCheckMenuFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching to the container, because the fragment manager
        // attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_lift_check_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View rootView) {
        initRv(rootView);
    }

    private void initRv(View rootView) {
        // Must run before the adapter is built, since initRvList points the list field at a new
        // list and the adapter is given that field's value a few lines later.
        initRvList();
        RecyclerView rv = rootView.findViewById(R.id.fragment_lift_check_menu_rv);
        // Two columns per row; the decoration's first argument repeats that 2, and its spacing
        // values are converted from dp to pixels for the current screen density.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rv.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dip2px(15.0F), DensityUtils.dip2px(20.0F), true));
        AdapterLiftCheckMenu adapter = new AdapterLiftCheckMenu(list, getContext());
        rv.setAdapter(adapter);
        // The listener receives the tapped LiftCheckMenu entry and opens either a ready-made
        // fragment or a new frame fragment for it.
        adapter.setListener((LiftCheckMenu item) -> {
            Log.i(TAG, "initRv: 点击" + item);
            // requireActivity throws if the fragment is no longer attached, and the cast assumes
            // the host is MainActivity, which provides addFrag.
            MainActivity mainActivity = (MainActivity) requireActivity();
            // A null condition class routes the tap to the entry's ready-made fragment. Otherwise
            // a fresh LiftCheckFrameFragment is built from the entry's getFgRes1 and getTitle1
            // values and its condition/execute class pair.
            if (item.getConditionClass() == null) {
                mainActivity.addFrag(item.getSpecialFrag());
            } else {
                LiftCheckFrameFragment fragment = LiftCheckFrameFragment.newInstance(
                        item.getFgRes1(), item.getTitle1(), item.getConditionClass(), item.getExecuteClass());
                mainActivity.addFrag(fragment);
            }
        });
    }

    private void initRvList() {
        // Clearing first empties the old list object, which an adapter from an earlier view may
        // still hold, before the field is replaced by a new empty list.
        if (CollectionUtils.isNotEmpty(list)) {
            list.clear();
        }
        list = new ArrayList<>();
        //动态制动
        list.add(new LiftCheckMenu(R.color.lcheck_dynamic_brake_bg,
                R.drawable.lcheck_1_dynamic_brake, R.drawable.lcheck_2_dynamic_brake,
                LiftCheckTypeEnum.BRAKE_DYNAMIC.getModuleTitle(mContext),
                getString(R.string.lc_cmn_pretime_minute, 1),
                BrakeDynamicConditionFragment.class,
                BrakeDynamicExecuteFragment.class));
        //静态制动
        list.add(new LiftCheckMenu(R.color.lcheck_static_brake,
                R.drawable.lcheck_1_static_brake, R.drawable.lcheck_2_static_brake,
                LiftCheckTypeEnum.BRAKE_STATIC.getModuleTitle(mContext),
                getString(R.string.lc_cmn_pretime_second, 30),
                BrakeStaticConditionFragment.class,
                BrakeStaticExecuteFragment.class));
        // The star dynamic entry has the same shape as the brake entries above it. The integer
        // passed to getString fills the format argument of the minute or second string, here 1
        // with lc_cmn_pretime_minute.
        list.add(new LiftCheckMenu(R.color.lcheck_dynamic_star,
                R.drawable.lcheck_1_dynamic_star, R.drawable.lcheck_2_dynamic_star,
                LiftCheckTypeEnum.STAR_DYNAMIC.getModuleTitle(mContext),
                getString(R.string.lc_cmn_pretime_minute, 1),
                StarDynamicConditionFragment.class,
                StarDynamicExecuteFragment.class));
        // Three entries use the seconds string: brake static with 30, this one with 20 and UCMP
        // with 30. The other eleven use the minutes string, with 3 for the interlock entry and 1
        // for the rest. The last four entries pass a fragment created when the list is built
        // instead of a class pair.
        list.add(new LiftCheckMenu(R.color.lcheck_static_star,
                R.drawable.lcheck_1_static_star, R.drawable.lcheck_2_static_star,
                LiftCheckTypeEnum.STAR_STATIC.getModuleTitle(mContext),
                getString(R.string.lc_cmn_pretime_second, 20),
                StarStaticConditionFragment.class,
                StarStaticExecuteFragment.class));
        //上行超速保护
        list.add(new LiftCheckMenu(R.color.lcheck_up_overspeed,
                R.drawable.lcheck_1_up_overspeed, R.drawable.lcheck_2_up_overspeed,
                LiftCheckTypeEnum.UP_OVERSPEED.getModuleTitle(mContext),
                getString(R.string.lc_cmn_pretime_minute, 1),
                UpConditionFragment.class,
                UpExecuteFragment.class));
        //安全回路
        list.add(new LiftCheckMenu(R.color.lcheck_interlock,
                R.drawable.lcheck_1_interlock, R.drawable.lcheck_2_interlock,
                LiftCheckTypeEnum.INTERLOCK.getModuleTitle(mContext),
                getString(R.string.lc_cmn_pretime_minute, 3),
                SafeConditionFragment.class,
                SafeExecuteFragment.class));
        //UCMP
        list.add(new LiftCheckMenu(R.color.lcheck_ucmp,
                R.drawable.lcheck_1_ucmp, R.drawable.lcheck_2_ucmp,
                LiftCheckTypeEnum.UCMP.getModuleTitle(mContext),
                getString(R.string.lc_cmn_pretime_second, 30),
                UCMPConditionFragment.class,
                UCMPExecuteFragment.class));
        //钢丝绳打滑
        list.add(new LiftCheckMenu(R.color.lcheck_rope_slip,
                R.drawable.lcheck_1_rope_slip, R.drawable.lcheck_2_rope_slip,
                LiftCheckTypeEnum.ROPE_SLIP.getModuleTitle(mContext),
                getString(R.string.lc_cmn_pretime_minute, 1),
                SlipConditionFragment.class,
                SlipExecuteFragment.class));
        //超载阻止装置
        list.add(new LiftCheckMenu(R.color.lcheck_overload_blocking,
                R.drawable.lcheck_1_overload_blocking, R.drawable.lcheck_2_overload_blocking,
                LiftCheckTypeEnum.OVERLOAD_BLOCKING.getModuleTitle(mContext),
                getString(R.string.lc_cmn_pretime_minute, 1),
                OverLoadConditionFragment.class,
                OverLoadExecuteFragment.class));
        //钢丝绳打滑量
        list.add(new LiftCheckMenu(R.color.lcheck_rope_slip_value,
                R.drawable.lcheck_1_rope_slip_value, R.drawable.lcheck_2_rope_slip_value,
                LiftCheckTypeEnum.ROPE_SLIP_VALUE.getModuleTitle(mContext),
                getString(R.string.lc_cmn_pretime_minute, 1),
                SlipValueConditionFragment.class,
                SlipValueExecuteFragment.class));
        //平衡参数
        list.add(new LiftCheckMenu(R.color.lcheck_gearless_eval,
                R.drawable.lcheck_1_gearless_eval, R.drawable.lcheck_2_gearless_eval,
                LiftCheckTypeEnum.BALANCE_PARA.getModuleTitle(mContext),
                getString(R.string.lc_cmn_pretime_minute, 1),
                new BalanceParaFragment()));
        //电梯振动和噪音测试
        list.add(new LiftCheckMenu(R.color.lcheck_shake_noise,
                R.drawable.lcheck_1_shake_noise, R.drawable.lcheck_2_shake_noise,
                LiftCheckTypeEnum.VIBRATION_NOISE_1.getModuleTitle(mContext),
                getString(R.string.lc_cmn_pretime_minute, 1),
                new VntFragment()));
        //导轨安装
        list.add(new LiftCheckMenu(R.color.lcheck_rail_eval,
                R.drawable.lcheck_1_rail_eval, R.drawable.lcheck_2_rail_eval,
                LiftCheckTypeEnum.RAIL_INSTALL.getModuleTitle(mContext),
                getString(R.string.lc_cmn_pretime_minute, 1),
                new RailInstallFragment()));
        //平衡链测试
        list.add(new LiftCheckMenu(R.color.lcheck_balance_chain,
                R.drawable.lcheck_1_balance_chain, R.drawable.lcheck_2_balance_chain,
                LiftCheckTypeEnum.BALANCE_CHAIN.getModuleTitle(mContext),
                getString(R.string.lc_cmn_pretime_minute, 1),
                new BalanceChainFragment()));
    }
}
