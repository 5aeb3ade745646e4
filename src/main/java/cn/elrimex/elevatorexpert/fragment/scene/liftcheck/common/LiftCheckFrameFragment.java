/*
 * Hosts one lift check as a two-page flow, a condition page and then an execute page, under a
 * shared title with previous/next buttons on mBtoBtnView. newInstance packs the title image, title
 * text and both page classes into the argument bundle. onCreate reads them back into fields, and
 * onViewCreated shows the title. createFragmentClassList hands the two classes to the base class,
 * and the button listener decides when the user may move between the pages.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.common;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.liftcheck.LiftCheckBtoBtnView;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseConditionFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseLiftCheckFragment;

import java.util.ArrayList;
import java.util.List;

public class LiftCheckFrameFragment extends BaseLiftCheckFragment {

    private static final String TAG = "LiftCheckFrameFragment";

    /**
     * Set only from the arguments in onCreate; if no arguments bundle is present they keep 0 and
     * null.
     */
    private int paraTitleImgRes;
    private String paraTitleStr;
    private Class<? extends BaseConditionFragment> paraConditionClass;
    private Class<? extends BaseExecuteFragment> paraExecuteClass;

    public static LiftCheckFrameFragment newInstance(@DrawableRes int titleImg, String title,
                                                     Class<? extends BaseConditionFragment> conditionFragmentClass,
                                                     Class<? extends BaseExecuteFragment> executeFragmentClass) {
        LiftCheckFrameFragment fragment = new LiftCheckFrameFragment();
        Bundle args = new Bundle();
        args.putInt("title_img_res", titleImg);
        args.putString("title_str", title);
        // Class objects are Serializable, so the page types can travel in the arguments bundle and
        // be read back whenever onCreate runs again with the same arguments.
        args.putSerializable("condition_class", conditionFragmentClass);
        args.putSerializable("execute_class", executeFragmentClass);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paraTitleImgRes = getArguments().getInt("title_img_res");
            paraTitleStr = getArguments().getString("title_str");
            // getSerializable returns a plain Serializable, so the cast back to the bounded Class
            // type is unchecked; it holds only while the values are put there by newInstance.
            paraConditionClass = (Class<? extends BaseConditionFragment>)
                    getArguments().getSerializable("condition_class");
            paraExecuteClass = (Class<? extends BaseExecuteFragment>)
                    getArguments().getSerializable("execute_class");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTitleUI(paraTitleImgRes, paraTitleStr);
    }

    @Override
    protected List<Class<? extends BaseFragment>> createFragmentClassList() {
        List<Class<? extends BaseFragment>> mFragmentList = new ArrayList<>();
        // The condition page goes in first and the execute page second; the next-button logic
        // below only lets the condition page gate forward movement.
        mFragmentList.add(paraConditionClass);
        mFragmentList.add(paraExecuteClass);
        return mFragmentList;
    }

    @Override
    protected LiftCheckBtoBtnView.OnBtoBtnClickListener getBtoBtnListener() {
        return new LiftCheckBtoBtnView.OnBtoBtnClickListener() {
            @Override
            public void onPreStepBtnClick() {
                // Going back has no check: it re-shows the next button and switches pages
                // unconditionally.
                mBtoBtnView.showNextBtn();
                switchToPage();
            }

            @Override
            public void onNextStepBtnClick() {
                // && binds tighter than ||, so with a device connected the move needs the current
                // page to be a BaseConditionFragment whose conditionMeet() returns true. On the
                // execute page, or when the condition fails, the click does nothing.
                BaseFragment currentFragment = getCurrentFragment();
                // Without a connected device the pages can be browsed freely
                if (!DeviceServiceUtils.deviceConnect()
                        || currentFragment instanceof BaseConditionFragment
                        && ((BaseConditionFragment) currentFragment).conditionMeet()) {
                    mBtoBtnView.showPreBtn();
                    switchToPage();
                }
            }
        };
    }

    /**
     * 供子界面调用
     */
    public void setNextBtnEnabled(boolean enabled) {
        // The null check turns the call into a no-op when a child page calls it while mBtoBtnView
        // is not set.
        if (mBtoBtnView != null) {
            mBtoBtnView.setNextBtnEnabled(enabled);
        }
    }
}
