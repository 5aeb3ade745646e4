/*
 * A row of five text buttons inflated from my_buttons_lay, configured by ButtonsLay XML attributes
 * for the labels and for how many buttons to show. A smaller count hides the trailing buttons and
 * shrinks the visible ones to wrap their text. Labels from XML only override when non-empty. Every
 * click is reported to a single BtnClickListener with the button's index from 0 to 4.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.logs.UILog;

import com.xuexiang.xutil.display.DensityUtils;

import java.util.Arrays;
import java.util.List;

public class ButtonsLay extends ConstraintLayout {

    private static final String TAG = "ButtonsLay";
    private ConstraintLayout mConstraintLayout;
    /**
     * Holds a copy of the inflated layout's constraints; edits made here take effect only through
     * applyTo.
     */
    private ConstraintSet mConstraintSet = new ConstraintSet();
    private TextView mBtn0;
    private TextView mBtn1;
    private TextView mBtn2;
    private TextView mBtn3;
    private TextView mBtn4;
    private String btnStr0;
    private String btnStr1;
    private String btnStr2;
    private String btnStr3;
    private String btnStr4;
    private int btnSize;
    private BtnClickListener btnClickListener;

    public ButtonsLay(Context context) {
        super(context);
    }

    public ButtonsLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.my_buttons_lay, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonsLay);
        btnStr0 = a.getString(R.styleable.ButtonsLay_btnLayText0);
        btnStr1 = a.getString(R.styleable.ButtonsLay_btnLayText1);
        btnStr2 = a.getString(R.styleable.ButtonsLay_btnLayText2);
        btnStr3 = a.getString(R.styleable.ButtonsLay_btnLayText3);
        btnStr4 = a.getString(R.styleable.ButtonsLay_btnLayText4);
        // Defaults to 5, meaning all buttons are shown with the layout as inflated.
        btnSize = a.getInteger(R.styleable.ButtonsLay_btnLayCount, 5);
        a.recycle();
        initView();
        initEvent();
    }

    private void initView() {
        mConstraintLayout = findViewById(R.id.my_buttons_lay);
        // Cloning must happen after inflation and before updateBtnShow, which edits this set and
        // applies it back.
        mConstraintSet.clone(mConstraintLayout);
        mBtn0 = findViewById(R.id.my_btn_lay_btn0);
        mBtn1 = findViewById(R.id.my_btn_lay_btn1);
        mBtn2 = findViewById(R.id.my_btn_lay_btn2);
        mBtn3 = findViewById(R.id.my_btn_lay_btn3);
        mBtn4 = findViewById(R.id.my_btn_lay_btn4);
        updateBtnShow();
        updateView();
    }

    private void updateBtnShow() {
        List<TextView> btnList = Arrays.asList(mBtn0, mBtn1, mBtn2, mBtn3, mBtn4);
        // A count of 5 or more leaves the layout untouched; only a smaller count changes it.
        if (btnSize >= btnList.size()) return;
        UILog.wTag(TAG, "updateBtnShow " + btnSize);
        for (int i = 0; i < btnList.size(); i++) {
            UILog.wTag(TAG, "updateBtnShow " + i + " " + btnSize);
            // For example, with btnSize 3, buttons 0 to 2 get 10 dp horizontal and 5 dp vertical
            // padding and wrap-content height, while buttons 3 and 4 become GONE.
            if (i < btnSize) {
                btnList.get(i).setPadding(
                        DensityUtils.dip2px(10),
                        DensityUtils.dip2px(5),
                        DensityUtils.dip2px(10),
                        DensityUtils.dip2px(5)
                );
                mConstraintSet.constrainHeight(btnList.get(i).getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
                // Applied inside the loop, once per visible button, each time pushing every change
                // made to the set so far.
                mConstraintSet.applyTo(mConstraintLayout);
            } else {
                btnList.get(i).setVisibility(GONE);
            }
        }
    }

    private void updateView() {
        // Empty or missing attributes keep whatever text the inflated layout already has.
        if (!TextUtils.isEmpty(btnStr0)) mBtn0.setText(btnStr0);
        if (!TextUtils.isEmpty(btnStr1)) mBtn1.setText(btnStr1);
        if (!TextUtils.isEmpty(btnStr2)) mBtn2.setText(btnStr2);
        if (!TextUtils.isEmpty(btnStr3)) mBtn3.setText(btnStr3);
        if (!TextUtils.isEmpty(btnStr4)) mBtn4.setText(btnStr4);
    }

    private void initEvent() {
        mBtn0.setOnClickListener(view -> {
            // Indexes are fixed to the button position, not to how many buttons are visible; GONE
            // buttons receive no clicks.
            if (getBtnClickListener() != null) btnClickListener.click(0);
        });
        mBtn1.setOnClickListener(view -> {
            if (getBtnClickListener() != null) btnClickListener.click(1);
        });
        mBtn2.setOnClickListener(view -> {
            if (getBtnClickListener() != null) btnClickListener.click(2);
        });
        mBtn3.setOnClickListener(view -> {
            if (getBtnClickListener() != null) btnClickListener.click(3);
        });
        mBtn4.setOnClickListener(view -> {
            if (getBtnClickListener() != null) btnClickListener.click(4);
        });
    }

    public BtnClickListener getBtnClickListener() {
        return btnClickListener;
    }

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public interface BtnClickListener {
        void click(int index);
    }

    /**
     * Unlike updateView, sets all five texts unconditionally, including on hidden buttons.
     */
    public void setBtnText(String str0, String str1, String str2, String str3, String str4) {
        mBtn0.setText(str0);
        mBtn1.setText(str1);
        mBtn2.setText(str2);
        mBtn3.setText(str3);
        mBtn4.setText(str4);
    }
}
