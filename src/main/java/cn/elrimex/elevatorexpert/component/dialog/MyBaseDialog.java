/*
 * Template for the app's dialogs. During onCreate it sets the frame layout, sizes the window,
 * finds the shared title, button, close and loading views, then inflates the subclass content
 * layout and the optional bottom layout, and finally wires the buttons. Texts and flags set
 * through the chained setters are pushed to the views only by refreshView, which show() calls
 * after the window is up, so setters take effect on the next show. Every button click is routed to
 * one OnClickBottomListener, and the dismiss flags decide whether the dialog closes afterwards.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.ViewUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.wang.avi.AVLoadingIndicatorView;
import com.xuexiang.xutil.display.DensityUtils;

public abstract class MyBaseDialog extends Dialog {
    private static final String TAG = "MyBaseDialog";

    private TextView mTitleLeftTopTv, mTitleLeftBottomTv, mTitleCenterTv;
    private TextView mTitleLeftCenterTv;
    public TextView mPositiveBtn, mNegativeBtn, mSingleBtn;
    public ImageView mCloseIv;
    protected Context context;
    public ConstraintLayout mChildContentLay, mChildContentBottomLay;
    private ConstraintLayout totalLay;
    private View mBtnLay;

    /**
     * These values are held until refreshView applies them. A null or empty title hides its text
     * view, and an empty button text falls back to the shared positive or cancel string.
     */
    private String leftTopTitle, leftBtmTitle, leftCenterTitle, centerTitle, positive, negative;
    private boolean isSingleBtn = false;
    private Drawable bgResource;
    public OnClickBottomListener onClickBottomListener;
    private boolean isHideBottomButtons = false, isHideCloseBtn = false;
    /**
     * The confirm flag covers both the positive button and the single button. The cancel flag
     * covers only the negative button.
     */
    private boolean clickConfirmNoDismiss = false, clickCancelNoDismiss = false;
    private AVLoadingIndicatorView mLoadingView;

    /**
     * This layout is inflated into mChildContentLay during onCreate, so subclass views only exist
     * after the first show().
     */
    protected abstract int getChildLayout();

    /**
     * Called with the inflated content before it is attached. Subclasses look up their own views
     * here, and this runs before initEvent.
     */
    protected abstract void initChildView(View view);

    /**
     * -1 means the dialog has no bottom section, and loadChildBottomView then does nothing.
     */
    protected int getChildBottomLayout() {
        return -1;
    }

    /**
     * The frame layout must contain every id looked up in initView. MyBaseDialog2 swaps in a
     * different frame.
     */
    protected int getMyBaseDialog() {
        return R.layout.my_base_dialog;
    }

    protected void initChildBottomView(View view) {
    }

    public MyBaseDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. initView needs the content to be set, the child loaders need the
        // containers found by initView, and initEvent needs the buttons.
        setContentView(getMyBaseDialog());
        initSize();
        // Touching outside the dialog never closes it. Closing goes through the close icon or the
        // buttons.
        setCanceledOnTouchOutside(false);
        initView();
        loadChildView();
        loadChildBottomView();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, when the views already exist, and passes the close icon plus 20dp
        // converted to pixels.
        ViewUtils.expendTouchArea(mCloseIv, DensityUtils.dip2px(20F));
    }

    public void initSize() {
        // The width is 90% of the display width, truncated: a 1080px display gives 972. The height
        // is left alone, so the dialog wraps its content.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (display.getWidth() * 0.9);
        getWindow().setAttributes(p);
    }

    public void initView() {
        mTitleLeftTopTv = findViewById(R.id.base_dialog_title_left_top);
        mTitleLeftBottomTv = findViewById(R.id.base_dialog_title_left_bottom);
        mTitleLeftCenterTv = findViewById(R.id.base_dialog_title_left_center);
        mTitleCenterTv = findViewById(R.id.base_dialog_title_center);
        mPositiveBtn = findViewById(R.id.base_dialog_positive_btn);
        mNegativeBtn = findViewById(R.id.base_dialog_negative_btn);
        mSingleBtn = findViewById(R.id.base_dialog_single_btn);
        mCloseIv = findViewById(R.id.base_dialog_close_iv);
        totalLay = findViewById(R.id.my_base_dialog);
        mChildContentLay = findViewById(R.id.base_dialog_content_lay);
        mChildContentBottomLay = findViewById(R.id.base_dialog_content_bottom_lay);
        mBtnLay = findViewById(R.id.base_dialog_btn_lay);
        mLoadingView = findViewById(R.id.base_dialog_title_left_top_loading);
    }

    public void loadChildView() {
        // The view is inflated with a null parent, so the root's own layout attributes are
        // dropped. The params below therefore set full width and wrapped height explicitly.
        View childView = LayoutInflater.from(context).inflate(getChildLayout(), null);
        initChildView(childView);
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
        mChildContentLay.addView(childView, layoutParams);
    }

    private void loadChildBottomView() {
        // Same null-parent inflation as loadChildView, but skipped entirely when no bottom layout
        // is declared.
        if (getChildBottomLayout() == -1) return;
        View childView = LayoutInflater.from(context).inflate(getChildBottomLayout(), null);
        initChildBottomView(childView);
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
        mChildContentBottomLay.addView(childView, layoutParams);
    }

    /**
     * Called from show() after super.show(), which is when onCreate has found the views. Calling
     * it earlier would touch unassigned fields.
     */
    protected void refreshView() {
        if (TextUtils.isEmpty(leftTopTitle)) {
            mTitleLeftTopTv.setVisibility(View.GONE);
        } else {
            mTitleLeftTopTv.setText(leftTopTitle);
            mTitleLeftTopTv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(leftBtmTitle)) {
            mTitleLeftBottomTv.setVisibility(View.GONE);
        } else {
            mTitleLeftBottomTv.setText(leftBtmTitle);
            mTitleLeftBottomTv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(leftCenterTitle)) {
            mTitleLeftCenterTv.setVisibility(View.GONE);
        } else {
            mTitleLeftCenterTv.setText(leftCenterTitle);
            mTitleLeftCenterTv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(centerTitle)) {
            mTitleCenterTv.setVisibility(View.GONE);
        } else {
            mTitleCenterTv.setText(centerTitle);
            mTitleCenterTv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(positive)) {
            mPositiveBtn.setText(positive);
        } else {
            mPositiveBtn.setText(context.getString(R.string.shared_positive));
        }
        if (!TextUtils.isEmpty(negative)) {
            mNegativeBtn.setText(negative);
        } else {
            mNegativeBtn.setText(context.getString(R.string.shared_cancel));
        }
        // The single button reuses the positive text and its fallback.
        if (!TextUtils.isEmpty(positive)) {
            mSingleBtn.setText(positive);
        } else {
            mSingleBtn.setText(context.getString(R.string.shared_positive));
        }
        // The null check lets frame layouts without a close icon still work. The icon calls
        // cancel() and never reaches the bottom listener.
        if (mCloseIv != null) {
            mCloseIv.setOnClickListener(view -> cancel());
            mCloseIv.setVisibility(isHideCloseBtn ? View.GONE : View.VISIBLE);
        }
        mBtnLay.setVisibility(isHideBottomButtons ? View.GONE : View.VISIBLE);
        if (isSingleBtn) {
            mPositiveBtn.setVisibility(View.GONE);
            mNegativeBtn.setVisibility(View.GONE);
            mSingleBtn.setVisibility(View.VISIBLE);
        } else {
            mPositiveBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setVisibility(View.VISIBLE);
            mSingleBtn.setVisibility(View.GONE);
        }
        // The layout's own background is kept unless a drawable was set.
        if (null != bgResource) {
            totalLay.setBackground(bgResource);
        }
    }

    public void initEvent() {
        initPositiveEvent();
        initNegativeEvent();
        initSingleEvent();
    }

    public void initPositiveEvent() {
        UILog.iTag(TAG, "initPositiveEvent");
        // With no listener set, the button does nothing and does not dismiss. With a listener, the
        // dialog dismisses after onPositiveClick unless clickConfirmNoDismiss is set.
        mPositiveBtn.setOnClickListener(view -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
                if(!clickConfirmNoDismiss) {
                    this.dismiss();
                }
            }
        });
    }

    public void initNegativeEvent() {
        UILog.iTag(TAG, "initNegativeEvent");
        // Mirrors the positive button. The interface's default onNegativeClick is empty, so a
        // plain lambda listener only gets the dismiss.
        mNegativeBtn.setOnClickListener(view -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegativeClick();
                if(!clickCancelNoDismiss) {
                    this.dismiss();
                }
            }
        });
    }

    public void initSingleEvent() {
        // Keeps a listener already on the single button, such as one a subclass set in
        // initChildView, since that runs before this.
        if (mSingleBtn.hasOnClickListeners()) return;
        // With a listener, the single button calls onPositiveClick and never dismisses by itself.
        // With no listener, it just dismisses unless clickConfirmNoDismiss is set.
        mSingleBtn.setOnClickListener(view -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            } else if(!clickConfirmNoDismiss) {
                this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        try {
            /* 防止dialog引起的闪退 */
            super.show();
            refreshView();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public MyBaseDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    /**
     * Only onPositiveClick is abstract, which is why callers can pass a lambda.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        default void onNegativeClick() {
        }
    }

    public String getLeftBtmTitle() {
        return leftBtmTitle;
    }

    public MyBaseDialog setLeftBtmTitle(String leftBtmTitle) {
        this.leftBtmTitle = leftBtmTitle;
        return this;
    }

    public String getLeftCenterTitle() {
        return leftCenterTitle;
    }

    public MyBaseDialog setLeftCenterTitle(String leftCenterTitle) {
        this.leftCenterTitle = leftCenterTitle;
        return this;
    }

    public String getLeftTopTitle() {
        return leftTopTitle;
    }

    public MyBaseDialog setLeftTopTitle(String leftTopTitle) {
        this.leftTopTitle = leftTopTitle;
        return this;
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public MyBaseDialog setCenterTitle(String title) {
        this.centerTitle = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public MyBaseDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegative() {
        return negative;
    }

    public MyBaseDialog setNegative(String negative) {
        this.negative = negative;
        return this;
    }

    public boolean isSingleBtn() {
        return isSingleBtn;
    }

    public MyBaseDialog setSingleBtn(boolean singleBtn) {
        isSingleBtn = singleBtn;
        return this;
    }

    public MyBaseDialog setHideBottomButtons(boolean hideBottomButtons) {
        isHideBottomButtons = hideBottomButtons;
        return this;
    }

    public MyBaseDialog setHideCloseBtn(boolean isHide) {
        isHideCloseBtn = isHide;
        return this;
    }

    public Drawable getBgResource() {
        return bgResource;
    }

    /**
     * Unlike the other setters, this one returns nothing, so it cannot be chained.
     */
    public void setBgResource(Drawable bgResource) {
        this.bgResource = bgResource;
    }

    public MyBaseDialog setClickConfirmNoDismiss(boolean clickConfirmNoDismiss) {
        this.clickConfirmNoDismiss = clickConfirmNoDismiss;
        return this;
    }

    public MyBaseDialog setClickCancelNoDismiss(boolean clickCancelNoDismiss) {
        this.clickCancelNoDismiss = clickCancelNoDismiss;
        return this;
    }

    protected void hideLeftTopLoading() {
        // Uses the loading view found in initView, so it needs onCreate to have run.
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
    }


    protected void showLeftTopLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.show();
    }
}
