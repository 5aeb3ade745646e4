/*
 * A two-option switch made of a left and a right TextView, with exactly one marked selected. All
 * three constructors go through init, which reads the optional texts and starting side, inflates
 * my_switch_view and wires the clicks. A click goes through change, which updates the state and
 * notifies the listener only when the side actually moves. changeNoRunMethod applies a side
 * without notifying anyone.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;

public class MySwitchView extends ConstraintLayout {

    private Context context;
    private TextView leftTv;
    private TextView rightTv;
    private String leftText;
    private String rightText;
    /**
     * Defaults to true when the XML attribute is missing. The one-argument constructor passes no
     * attrs, so it stays false and the right side starts selected.
     */
    private boolean isLeft;

    private MySwitchViewListener switchViewListener;

    public MySwitchView(Context context) {
        super(context);
        init(context, null);
    }

    public MySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MySwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // attrs is null from the one-argument constructor; the texts then stay null and the labels
        // are set to null.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.mySwitchView);
            leftText = array.getString(R.styleable.mySwitchView_switchLeftText);
            rightText = array.getString(R.styleable.mySwitchView_switchRightText);
            isLeft = array.getBoolean(R.styleable.mySwitchView_switchIsLeft, true);
            array.recycle();
        }


        View root = LayoutInflater.from(context).inflate(R.layout.my_switch_view, this, true);
        leftTv = root.findViewById(R.id.left_tv);
        rightTv = root.findViewById(R.id.right_tv);

        leftTv.setOnClickListener(v -> change(true));
        rightTv.setOnClickListener(v -> change(false));

        setLeftText(leftText);
        setRightText(rightText);

        // Applies the starting side without going through change, so no listener call is made
        // during construction.
        changeNoRunMethod(isLeft);
    }

    public void setLeftText(String text) {
        leftTv.setText(text);
    }

    public void setRightText(String text) {
        rightTv.setText(text);
    }

    public void change(boolean leftChoose) {
        // Clicking the side that is already selected does nothing, and no callback is made.
        if (isLeft == leftChoose) return;

        changeNoRunMethod(leftChoose);
        // 有监听
        if (switchViewListener != null) {
            switchViewListener.clickLeft(leftChoose);
        }
    }

    /**
     * Has no equality check, so it reapplies the selected state even when the side is unchanged;
     * leftTv and rightTv are always set to opposite values.
     */
    public void changeNoRunMethod(boolean leftChoose) {
        isLeft = leftChoose;
        leftTv.setSelected(isLeft);
        rightTv.setSelected(!isLeft);
    }

    public void setSwitchViewListener(MySwitchViewListener switchViewListener) {
        this.switchViewListener = switchViewListener;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public interface MySwitchViewListener {
        void clickLeft(boolean isLeft);
    }
}
