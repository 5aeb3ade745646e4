/*
 * Shell that hosts an ordered list of child page fragments, a title view with a running timer, and
 * a bottom button bar. The subclass supplies the page classes and the button listener, and page 0
 * is shown while the view is created. switchToPage creates a fresh instance of the target class by
 * reflection and replaces the container contents synchronously. The no-argument variant toggles
 * between two pages. Child execute fragments reach the timer and title through getParentFragment.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.liftcheck.LiftCheckBtoBtnView;
import cn.elrimex.elevatorexpert.component.liftcheck.LiftCheckTitleView;

import java.util.List;

/**
 * 电梯体检界面切换底层壳Fragment，其中包含了UI上的一些统一的设置
 */
public abstract class BaseLiftCheckFragment extends BaseFragment {

	protected LiftCheckTitleView mTitleView;
	private static final String TAG = "BaseLiftCheckFragment";
	/**
	 * -1 means no page is shown yet, so the first switchToPage(0) is not skipped as a repeat.
	 */
	private int currentIndex = -1;
	protected List<Class<? extends BaseFragment>> fragmentClassList;
	private BaseFragment currentFragment;

	protected LiftCheckBtoBtnView mBtoBtnView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_lift_check, container, false);
		initView(view);
		return view;
	}

	/**
	 * 初始化基础View
	 */
	private void initView(@NonNull View view) {
		// The title view must exist before page 0 is created, and page 0 is created before this
		// method returns.
		initTitleView(view);
		initContentContainer();
		initBtoBtnView(view);
	}

	/**
	 * 初始化标题View
	 */
	private void initTitleView(@NonNull View view) {
		mTitleView = view.findViewById(R.id.base_lift_check_title_view);
	}

	/**
	 * 初始化子Fragment容器
	 */
	private void initContentContainer() {
		fragmentClassList = createFragmentClassList();
		if (fragmentClassList == null || fragmentClassList.isEmpty()) {
			// Thrown from onCreateView, so an empty list stops the screen from being built.
			throw new IllegalStateException("必须在 createFragmentClassList() 中提供至少 1 个 Fragment");
		}
		switchToPage(0);
	}

	private void initBtoBtnView(@NonNull View view) {
		mBtoBtnView = view.findViewById(R.id.base_lift_check_btn_view);
		mBtoBtnView.setOnBtoBtnClickListener(getBtoBtnListener());
	}

	public void switchToPage(int targetIndex) {
		// Out-of-range and current indexes are ignored silently.
		if (targetIndex < 0 || targetIndex >= fragmentClassList.size()) {
			return;
		}
		if (targetIndex == currentIndex) {
			return;
		}
		try {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			if (currentFragment != null && currentFragment.getView() != null) {
				currentFragment.getView().setVisibility(View.INVISIBLE);
			}
			Class fragmentClass = fragmentClassList.get(targetIndex);
			// The class needs a public no-argument constructor. Each switch creates a new
			// instance, so a page keeps no state across switches.
			Object object = fragmentClass.newInstance();
			BaseFragment targetFragment = (BaseFragment) object;
			transaction.replace(R.id.base_lift_check_content_container, targetFragment);
			transaction.commit();
			// Runs the replace now, so the target's view exists for the visibility call below.
			getChildFragmentManager().executePendingTransactions();
			if (targetFragment.getView() != null) {
				targetFragment.getView().setVisibility(View.VISIBLE);
			}
			// The index and fragment are updated only after the switch succeeds. After an
			// exception, both keep their previous values.
			currentFragment = targetFragment;
			currentIndex = targetIndex;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void switchToPage() {
		// Works only with exactly two pages: index 0 goes to 1, and index 1 or -1 goes to 0. Any
		// other list size does nothing.
		if (fragmentClassList.size() == 2) {
			int index = currentIndex == 0 ? 1 : 0;
			switchToPage(index);
		}
	}

	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}


	public void startRecordTime() {
		if (mTitleView != null) {
			mTitleView.startRecordTime();
		}
	}

	public void closeTimer() {
		if (mTitleView != null) {
			mTitleView.closeTimer();
		}
	}

	public void changeTimerShow(boolean show) {
		if (mTitleView != null) {
			mTitleView.changeTimerShow(show);
		}
	}

	/**
	 * 刷新标题
	 */
	public void updateTitleUI(int sort, String title) {
		if (mTitleView != null) {
			mTitleView.updateTitleUI(sort, title);
		}
	}

	/**
	 * 获取标题
	 */
	public String getTitle() {
		// Returns an empty string before the title view exists, and getReportKey then looks up
		// that empty title.
		return mTitleView != null ? mTitleView.getTitle() : "";
	}

	protected abstract LiftCheckBtoBtnView.OnBtoBtnClickListener getBtoBtnListener();

	/**
	 * 子类重写此方法，添加要切换的 Fragment 页面
	 * 顺序对应切换时的顺序（index 0,1,2,...）
	 *
	 * @return 按顺序排列的 Fragment 类列表
	 */
	protected abstract List<Class<? extends BaseFragment>> createFragmentClassList();

}
