/*
 * Base screen for running one lift-check test: it inflates a shared layout and shows only the
 * areas that a subclass lists in getComponentList, plus an optional subclass layout in the custom
 * area. A start click checks the device connection, starts the animation, asks the parent
 * BaseLiftCheckFragment to start its title timer, calls onStartBtnClick and then disables the
 * button. endTest reverses this on the UI thread. Subclasses report results through
 * updateRunStateView, updateExecuteLog, showDialogTip and the sliding-text helpers. The parent
 * timer and report key work only while this fragment is a child of a BaseLiftCheckFragment.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.liftcheck.LiftCheckExecuteView;
import cn.elrimex.elevatorexpert.component.liftcheck.LiftCheckSelectView;
import cn.elrimex.elevatorexpert.component.liftcheck.LiftCheckSetView;
import cn.elrimex.elevatorexpert.component.liftcheck.LiftCheckSlidingTextView;
import cn.elrimex.elevatorexpert.component.liftcheck.LiftCheckStateView;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckSelectItem;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckTypeEnum;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.ViewUtils;

import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 执行测试界面页面
 */
public abstract class BaseExecuteFragment extends BaseFragment {

	private static final String TAG = "BaseExecuteFragment";

	/**
	 * These views are null until initView runs. Methods here that use them without a null check
	 * assume onCreateView has already run.
	 */
	private LiftCheckExecuteView mExecuteView;
	private LiftCheckSlidingTextView mSlidView;
	private LiftCheckStateView mStateView;
	private LiftCheckSelectView mSelectView;
	private LiftCheckSetView mSetView;
	private AppCompatButton mStartBtn, mEndBtn;

	private ViewGroup mContentLay;

	protected MyDialogNormal dialogTip;
	/**
	 * Created in onCreateView, so subclass start handlers that send commands through it depend on
	 * the view having been created.
	 */
	public CommandSendUtils sendUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lift_check_execute, container, false);
		initView(view, inflater, container);
		// The start button is enabled every time the view is created. A start click disables it
		// and endTest turns it back on.
		sendUtils = new CommandSendUtils(this);
		if (mStartBtn != null) {
			mStartBtn.setEnabled(true);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the parent timer and the animation is posted to the UI thread and runs after
		// the fragment is destroyed.
		endTest();
	}

	/**
	 * 初始化View
	 */
	protected void initView(View view, LayoutInflater inflater, ViewGroup container) {
		// The tip dialog has a single button, no close button, and ignores touches outside it.
		// showDialogTip reuses it for every message.
		dialogTip = new DialogUtils().getSingleDialog(getContext());
		dialogTip.setHideCloseBtn(true).setSingleBtn(true).setCanceledOnTouchOutside(false);
		mExecuteView = view.findViewById(R.id.fragment_lift_check_execute_view);
		mSlidView = view.findViewById(R.id.fragment_lift_check_execute_slid_view);
		mStateView = view.findViewById(R.id.fragment_lift_check_execute_state_view);
		mSetView = view.findViewById(R.id.fragment_lift_check_execute_set_view);
		mSelectView = view.findViewById(R.id.fragment_lift_check_execute_select_view);
		mContentLay = view.findViewById(R.id.fragment_lift_check_execute_content_lay);
		// Visibility is applied last, after the areas are filled. An area that was filled but is
		// not in getComponentList stays hidden.
		initSelectView();
		initCustomLay(inflater);
		initStartBtn(view);
		initViewShow();
	}

	/**
	 * 初始化下拉View
	 */
	private void initSelectView() {
		// The default getSelectItem returns an empty list, so the selection list stays unpopulated
		// unless a subclass supplies items.
		if (CollectionUtils.isNotEmpty(getSelectItem())) {
			mSelectView.initRv(getSelectItem());
		}
	}

	/**
	 * 初始化自定义区域
	 *
	 * @param inflater 布局填充器
	 */
	private void initCustomLay(LayoutInflater inflater) {
		// An id of zero or less (the default) means no custom layout. Inflating with attachToRoot
		// false and then calling addView attaches the view exactly once, with layout params from
		// mContentLay.
		if (getExecuteContentLayId() > 0) {
			View content = inflater.inflate(getExecuteContentLayId(), mContentLay, false);
			if (content != null) {
				mContentLay.addView(content);
			}
		}
	}

	/**
	 * 初始化开始按钮
	 *
	 * @param view view
	 */
	private void initStartBtn(View view) {
		mStartBtn = view.findViewById(R.id.fragment_lift_check_execute_start_btn);
		// If the connection check fails, the click returns before anything changes. The button is
		// disabled only after onStartBtnClick returns, so if that hook throws, the button stays
		// enabled.
		mStartBtn.setOnClickListener(v -> {
			Log.i(TAG, "mStartBtn点击");
			if (!DeviceServiceUtils.deviceConnectToast()) {
				return;
			}
			if (mExecuteView != null) {
				mExecuteView.startAnimation();
			}
			BaseLiftCheckFragment baseLiftCheckFragment = getParentFrag();
			if (baseLiftCheckFragment != null) {
				baseLiftCheckFragment.startRecordTime();
			}
			onStartBtnClick(mStartBtn);
			mStartBtn.setEnabled(false);
		});

		mEndBtn = view.findViewById(R.id.fragment_lift_check_execute_end_btn);
		mEndBtn.setOnClickListener(v -> {
			Log.i(TAG, "mEndBtn点击");
			// endTest runs before the connection check, so the timer, animation and start button
			// are reset even when no device is connected. Only onEndBtnClick is skipped in that
			// case.
			endTest();
			if (!DeviceServiceUtils.deviceConnectToast()) {
				return;
			}
			onEndBtnClick(mEndBtn);
		});
	}

	/**
	 * 初始化View显示
	 */
	private void initViewShow() {
		// 初始化执行区域View
		List<LiftCheckExecuteComponent> components = getComponentList();
		// A null list is treated as empty, which hides all six areas.
		if (components == null) {
			components = new ArrayList<>();
		}
		// Each area is visible only if its constant is in the list. For example,
		// [EXECUTE_ANIM_VIEW, EXECUTE_SLID_VIEW] shows the animation and the sliding text and
		// hides the state, set, select and custom areas.
		ViewUtils.setVisibility(mExecuteView, components.contains(LiftCheckExecuteComponent.EXECUTE_ANIM_VIEW));
		ViewUtils.setVisibility(mStateView, components.contains(LiftCheckExecuteComponent.EXECUTE_STATE_VIEW));
		ViewUtils.setVisibility(mSetView, components.contains(LiftCheckExecuteComponent.EXECUTE_SET_VIEW));
		ViewUtils.setVisibility(mSlidView, components.contains(LiftCheckExecuteComponent.EXECUTE_SLID_VIEW));
		ViewUtils.setVisibility(mSelectView, components.contains(LiftCheckExecuteComponent.EXECUTE_SELECT_VIEW));
		ViewUtils.setVisibility(mContentLay, components.contains(LiftCheckExecuteComponent.EXECUTE_CUSTOM_VIEW));
	}

	/**
	 * Returns null when the parent is missing or is another type. Callers then skip the timer and
	 * the title key.
	 */
	private BaseLiftCheckFragment getParentFrag() {
		Fragment parentFragment = getParentFragment();
		if (parentFragment instanceof BaseLiftCheckFragment) {
			return (BaseLiftCheckFragment) parentFragment;
		}
		return null;
	}

	/***
	 * 执行区域项目列表
	 */
	protected List<LiftCheckSelectItem> getSelectItem() {
		return new ArrayList<>();
	}

	/**
	 * 获取当前选择
	 */
	protected int getSelectIndex() {
		// Returns 0 before the view exists.
		if (mSelectView == null) return 0;
		return mSelectView.getSelectIndex();
	}

	/**
	 * 更新电梯体检状态view
	 */
	public void updateRunStateView(byte by2, byte by3, byte by8, byte by9) {
		Log.i(TAG, "更新电梯体检状态view: " + by2 + " " + by3);
		// The speed bytes are read as a short and divided by 100. For example, a raw value of 150
		// gives 1.5, which is formatted below as "1.50m/s". Status and direction come from the
		// LiftStatusNum singleton, not from these bytes.
		String speed = DataUtil.getShort(new byte[]{by2, by3}) / 100f + "";
		String led = new PatternParam().getLedShow(new byte[]{by8, by9});
		String status = LiftStatusNum.getInstance().getCurrRunStatusName();
		LiftStatusNum.RunDirection state = LiftStatusNum.getInstance().getRunDirection();
		// The state view is forced visible even if getComponentList did not include it.
		mStateView.setVisibility(View.VISIBLE);
		mStateView.updateStateView(String.format("%.2f", Float.parseFloat(speed)) + "m/s", led, status, state);
	}

	/**
	 * 更新SetView
	 */
	public void updateSetView(String strRes) {
		mSetView.updateSetView(strRes);
	}

	/**
	 * 设置SetView按钮监听
	 */
	public void setSetViewBtnListener(View.OnClickListener listener) {
		mSetView.setSetViewBtnListener(listener);
	}

	/**
	 * 设置可用
	 */
	public void setSetViewEnable(boolean enable) {
		mSetView.setBtnEnable(enable);
	}

	/**
	 * 显示提示对话框
	 * @param content 内容
	 */
	public void showDialogTip(String content) {
		// If the dialog is already open, refreshView updates the new text in place instead of
		// showing the dialog a second time.
		dialogTip.setCenterContent(content);
		if (dialogTip.isShowing()) {
			dialogTip.refreshView();
		} else {
			dialogTip.show();
		}
	}

	/**
	 * 显示滑动提示
	 */
	protected void showSlidTip(String content) {
		// Wraps the single message in a one-element list for the sliding view.
		mSlidView.showTexts(Collections.singletonList(content));
	}

	protected void showSlidTip(List<String> contents) {
		mSlidView.showTexts(contents);
	}

	/**
	 * 取消显示
	 */
	protected void dismissDialog() {
		dialogTip.dismiss();
	}

	/**
	 * 更新执行Log
	 */
	protected void updateExecuteLog(String log) {
		if (mExecuteView != null) {
			mExecuteView.updateExecuteLog(log);
		}
	}

	/**
	 * 清空Log
	 */
	protected void clearLog() {
		if (mExecuteView != null) {
			mExecuteView.clearLog();
		}
	}

	/**
	 * 开始按钮点击
	 *
	 * @param startBtn button
	 */
	protected abstract void onStartBtnClick(View startBtn);

	/**
	 * 结束按钮点击
	 *
	 * @param endBtn button
	 */
	protected void onEndBtnClick(View endBtn) {

	}

	/**
	 * 获取自定义区域布局文件
	 */
	protected int getExecuteContentLayId() {
		return 0;
	}

	/***
	 * 获取界面组件列表
	 */
	@NonNull
	protected abstract List<LiftCheckExecuteComponent> getComponentList();

	/**
	 * 显示开始按钮
	 *
	 * @param show true/false
	 */
	protected void showStartBtn(boolean show) {
		// GONE also removes the button's space from the layout.
		mStartBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示结束按钮
	 *
	 * @param show true/false
	 */
	protected void showEndBtn(boolean show) {
		mEndBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 结束测试
	 */
	protected void endTest() {
		Log.i(TAG, "结束测试");
		// The whole reset is posted to the UI thread, so endTest can be called from timer threads
		// or event handlers.
		XUtil.runOnUiThread(() -> {
			BaseLiftCheckFragment baseLiftCheckFragment = getParentFrag();
			if (baseLiftCheckFragment != null) {
				baseLiftCheckFragment.closeTimer();
			}
			if (mExecuteView != null) {
				mExecuteView.stopAnimation();
			}
			if (mStartBtn != null) {
				mStartBtn.setEnabled(true);
			}
		});
	}

	/**
	 * 获取完整的key
	 */
	protected String getReportKey() {
		// Returns an empty string without a parent. Otherwise the key is looked up from the
		// parent's current title text.
		String reportKey = "";
		BaseLiftCheckFragment baseFrag = getParentFrag();
		if (baseFrag != null) {
			String keyWithoutCurrFrag = baseFrag.getTitle();
			reportKey = LiftCheckTypeEnum.getKeyByModuleTitle(getContext(), keyWithoutCurrFrag);
		}
		return reportKey;
	}

	/**
	 * Selects the areas that initViewShow displays. EXECUTE_CUSTOM_VIEW controls the container
	 * that holds the getExecuteContentLayId layout.
	 */
	public enum LiftCheckExecuteComponent {
		EXECUTE_ANIM_VIEW,
		EXECUTE_STATE_VIEW,
		EXECUTE_SET_VIEW,
		EXECUTE_SLID_VIEW,
		EXECUTE_SELECT_VIEW,
		EXECUTE_CUSTOM_VIEW,
	}

}
