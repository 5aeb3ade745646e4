/*
 * Bottom bar with a next-step button and a previous-step button, of which only one is flagged
 * visible at a time, starting with next. Taps are forwarded to a single OnBtoBtnClickListener. The
 * host decides what a step means and calls showNextBtn or showPreBtn to swap the pair.
 */
package cn.elrimex.elevatorexpert.component.liftcheck;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.ViewUtils;

public class LiftCheckBtoBtnView extends ConstraintLayout {
    private static final String TAG = "LiftCheckBtoBtnView";
    private AppCompatButton mNextBtn;
    private AppCompatButton mPreBtn;
    private OnBtoBtnClickListener mListener;

    public LiftCheckBtoBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.lift_check_bto_btn, this);
        mNextBtn = rootView.findViewById(R.id.lift_check_bto_btn_next);
        mPreBtn = rootView.findViewById(R.id.lift_check_bto_btn_pre);
        ViewUtils.setVisibility(mNextBtn,true);
        ViewUtils.setVisibility(mPreBtn,false);

        mNextBtn.setOnClickListener(this::onNextStepBtnClick);
        mPreBtn.setOnClickListener(this::onPreStepBtnClick);
    }
    /**
     * 下一步
     * @param v
     */
    private void onNextStepBtnClick(View v){
        // With no listener set, taps are dropped silently.
        if (mListener != null){
            mListener.onNextStepBtnClick();
        }
    }
    /**
     * 上一步
     * @param v
     */
    private void onPreStepBtnClick(View v){
        if (mListener != null){
            mListener.onPreStepBtnClick();
        }
    }

    /**
     * Callback pair for the two buttons. The clicked View that the private handlers receive is not
     * passed on.
     */
    public interface OnBtoBtnClickListener{
        void onNextStepBtnClick();
        void onPreStepBtnClick();
    }

    /**
     * 设置监听器
     * @param listener
     */
    public void setOnBtoBtnClickListener(OnBtoBtnClickListener listener){
        // Replaces any earlier listener; passing null stops forwarding.
        mListener = listener;
    }

    public void showNextBtn(){
        ViewUtils.setVisibility(mNextBtn,true);
        ViewUtils.setVisibility(mPreBtn,false);
    }

    public void showPreBtn(){
        // Flags next as hidden and previous as visible, the reverse of showNextBtn.
        ViewUtils.setVisibility(mNextBtn,false);
        ViewUtils.setVisibility(mPreBtn,true);
    }

    /**
     * 更新设置可用的下一步按钮的状态
     * @param enabled
     */
    public void setNextBtnEnabled(boolean enabled){
        // Only the next button has an enabled switch; this class never changes the previous
        // button's enabled state.
        mNextBtn.setEnabled(enabled);
    }

}
