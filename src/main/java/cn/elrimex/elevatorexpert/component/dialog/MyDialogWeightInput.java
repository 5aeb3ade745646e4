/*
 * Collects a person weight and a car weight from two text fields and confirms them only when they
 * pass range checks. The confirm handler runs checkValueRange first. If a check fails, a toast is
 * shown and the dialog stays open; otherwise dealPositiveClick runs and the dialog closes.
 * dealPositiveClick gives the raw field strings to the input listener when one is set, and falls
 * back to the base class's no-argument listener.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.ToastUtils;

public class MyDialogWeightInput extends MyBaseDialog {

    private static final String TAG = "MyDialogWeightInput";

    private EditText mPWeightEt;
    private EditText mLWeightEt;
    /**
     * Kept apart from the base listener; when both are set, only this one is notified.
     */
    public OnClickBottomListener onInputClickBottomListener; // 需要传入input 值的监听

    public MyDialogWeightInput(Context context) {
        super(context);
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_input_dialog_weight;
    }

    @Override
    protected int getChildBottomLayout() {
        return R.layout.my_dialog_bottom;
    }

    @Override
    protected void initChildBottomView(View childBottomView) {
        super.initChildBottomView(childBottomView);
        TextView viewById = childBottomView.findViewById(R.id.dialog_bottom_tv);
        viewById.setText(R.string.balance_para_dialog_tip);

    }

    @Override
    protected void initChildView(View view) {
        mPWeightEt = view.findViewById(R.id.person_input_edit_tv);
        mLWeightEt = view.findViewById(R.id.lift_input_edit_tv);
    }

    public interface OnClickBottomListener {
        default void onNegativeClick() {

        }
        /**
         * Receives the raw text of both fields, which has already passed checkValueRange.
         */
        void onPositiveClick(String pWeight, String lWeight);
    }

    /**
     * 初始化确认btn事件
     */
    @Override
    public void initPositiveEvent() {
        // A failed check returns early, so neither the listener call nor the dismiss happens.
        View.OnClickListener onClickListener = v -> {
            if(!checkValueRange()){ return;} ;
            dealPositiveClick();
            dismiss();
        };
        // Binds to whichever confirm button the base layout uses.
        if (isSingleBtn()) {
            mSingleBtn.setOnClickListener(onClickListener);
        } else {
            mPositiveBtn.setOnClickListener(onClickListener);
        }
    }

    /**
     * 初始化取消btn事件
     */
    @Override
    public void initNegativeEvent() {
        // Only dismisses; neither listener's onNegativeClick is called here.
        mNegativeBtn.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * 检验输入的称重
     */
    private boolean checkValueRange() {
        UILog.iTag(TAG,"checkValueRange: 检验input范围");
        String pstr = getPersonInput();
        String lstr = getLiftInput();
        // Checks run in order (empty, decimal format, then the numeric rules), and the first
        // failure shows its own toast and stops.
        if (TextUtils.isEmpty(pstr)||TextUtils.isEmpty(lstr)) {
            ToastUtils.show(R.string.lift_check_share_input_tip);
            return false;
        }
        if (!DataUtil.isDecimal(pstr)||!DataUtil.isDecimal(lstr)) {
            ToastUtils.show(R.string.shared_please_input_number);
            return false;
        }


        float pValue = Float.parseFloat(pstr);//人重
        float lValue = Float.parseFloat(lstr);//厢重
        if (pValue <= 0 || lValue <= 0) {
            ToastUtils.show(R.string.balance_para_weight_tip1);
            return false;
        }
        // Person weight must be at least 2% of car weight: with a car of 1000, a person of 15
        // fails and 20 passes.
        if (pValue < lValue * 0.02) {
            ToastUtils.show(R.string.balance_para_weight_tip2);
            return false;
        }
        // Person weight may equal car weight but not exceed it.
        if (pValue > lValue) {
            ToastUtils.show(R.string.balance_para_weight_tip3);
            return false;
        }
        // Car weight must be at least 200: person 5 and car 150 pass the 2% test (5 ≥ 3) and the
        // person ≤ car test, then fail here.
        if (lValue < 200) {
            ToastUtils.show(R.string.balance_para_weight_tip4);
            return false;
        }
        return true;
    }

    /**
     * 处理确定事件
     */
    public void dealPositiveClick() {
        // With no listener at all, confirming just closes the dialog.
        if (onInputClickBottomListener == null && onClickBottomListener == null) return;
        if (onInputClickBottomListener != null) {
            onInputClickBottomListener.onPositiveClick(getPersonInput(), getLiftInput());
        } else {
            onClickBottomListener.onPositiveClick();
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Both getters read these same fields, so each field is rewritten with its own text before
        // focus moves to the person field.
        mPWeightEt.setText(TextUtils.isEmpty(getPersonInput()) ? "" : getPersonInput());
        mLWeightEt.setText(!TextUtils.isEmpty(getLiftInput()) ? getLiftInput() : "");
        mPWeightEt.setFocusable(true);
        mPWeightEt.setFocusableInTouchMode(true);
        mPWeightEt.requestFocus();
    }

    public String getPersonInput() {
        return mPWeightEt.getText().toString();
    }

    public String getLiftInput() {
        return mLWeightEt.getText().toString();
    }


    public MyDialogWeightInput setOnClickBottomListener(OnClickBottomListener listener) {
        onInputClickBottomListener = listener;
        return this;
    }
}
