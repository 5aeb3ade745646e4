/*
 * Delays building a fragment's real content until the fragment is visible. onCreateView returns an
 * empty ConstraintLayout container, and the subclass's onLazyCreateView content goes into it
 * either at once, if the fragment is already visible, or later from setUserVisibleHint.
 * mIsFirstLoad is set false on either path, so the content is built at most once per instance.
 */
package cn.elrimex.elevatorexpert.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class LazyLoadFragment extends BaseFragment {
    protected ConstraintLayout mContentView;
    private boolean mIsFirstLoad = true;
    private Bundle mSavedInstanceState;

    public abstract View onLazyCreateView(LayoutInflater inflater,
                                          ViewGroup container,
                                          Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        // The container is kept across view recreations, so content already added is still there
        // when the fragment's view is created again.
        if (mContentView == null) {
            mContentView = new ConstraintLayout(inflater.getContext());
        }
        if (getUserVisibleHint() && mIsFirstLoad) {
            replaceLazyView();
            mIsFirstLoad = false;
        }
        return mContentView;
    }

    public final void replaceLazyView() {
        ConstraintLayout contentView = mContentView;
        // Needs getActivity() to be non-null, and passes on the bundle from the last onCreateView.
        // If the subclass returns a view that is already in the container, nothing is replaced.
        View view = onLazyCreateView(getActivity().getLayoutInflater(), contentView, mSavedInstanceState);
        if (contentView.indexOfChild(view) < 0) {
            contentView.removeAllViews();
            contentView.addView(view);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Builds the content on the first visible hint once the view exists (otherwise
        // onCreateView builds it); mIsFirstLoad then stays false, so it is never rebuilt.
        if (isVisibleToUser && mIsFirstLoad && mContentView != null && getActivity() != null) {
            replaceLazyView();
            mIsFirstLoad = false;
            System.out.println("load -- lazy");
        }
    }
}
