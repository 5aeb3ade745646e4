/*
 * Base for a two-option segmented switch built from two text views, with the selected side drawn
 * on the bg_white background. Titles, the starting side and up to four image resource ids come
 * from myComfortBox XML attributes. Subclasses supply the layout and their own wiring through
 * getLayout, getComponents and init. A tap changes isLeft, repaints and then notifies a
 * TextListener, but only when the selection actually changes.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;

public abstract class BaseBoxView extends LinearLayout {

    protected Context context;
    protected String str1;
    protected String str2;
    protected boolean isLeft;
    protected int leftImg;
    protected int rightImg;
    //多一个图标
    protected int rightImg2;
    protected int rightImg3;
    protected TextView tv1;
    protected TextView tv2;
    private TextListener textListener;

    public BaseBoxView(Context context) {
        super(context);
    }

    public BaseBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.myComfortBox);
        str1 = a.getString(R.styleable.myComfortBox_comfortTitle1);
        str2 = a.getString(R.styleable.myComfortBox_comfortTitle2);
        isLeft = a.getBoolean(R.styleable.myComfortBox_comfortIsLeft, true);
        // Resource ids default to -1 when the attribute is absent, so subclasses can test for that
        // value.
        leftImg = a.getResourceId(R.styleable.myComfortBox_comfortLeftImg, -1);
        rightImg = a.getResourceId(R.styleable.myComfortBox_comfortRightImg, -1);
        rightImg2 = a.getResourceId(R.styleable.myComfortBox_comfortRightImg2, -1);
        rightImg3 = a.getResourceId(R.styleable.myComfortBox_comfortRightImg3, -1);
        a.recycle();
        // getLayout, getComponents and init run from this superclass constructor, before any field
        // initializers declared in a subclass have run.
        LayoutInflater.from(context).inflate(getLayout(), this);
        tv1 = (TextView) findViewById(R.id.box_tv1);
        tv2 = (TextView) findViewById(R.id.box_tv2);
        getComponents();
        initViews();
        init();
    }

    public BaseBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        tv1.setText(str1);
        tv2.setText(str2);
        // If either title is empty, the texts are still set, but no side is highlighted and no
        // click listeners are attached, so taps and change() have no effect.
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) return;
        changeWithOutEvent();
        tv1.setOnClickListener(view -> {
            // Tapping the side that is already selected returns early and fires no callback.
            if (isLeft) return;
            isLeft = true;
            changeWithOutEvent();
            TextListener listener = getTextListener();
            if (null != listener) {
                listener.leftClick();
            }
        });
        tv2.setOnClickListener(view -> {
            if (!isLeft) return;
            isLeft = false;
            changeWithOutEvent();
            TextListener listener = getTextListener();
            if (null != listener) {
                listener.rightClick();
            }
        });
    }

    /**
     * Repaints both halves from isLeft without notifying the listener; setLeft only changes the
     * flag, so call this after it to update the look.
     */
    public void changeWithOutEvent() {
        if (isLeft) {
            tv1.setBackgroundResource(R.drawable.bg_white);
            tv2.setBackground(null);
        } else {
            tv1.setBackground(null);
            tv2.setBackgroundResource(R.drawable.bg_white);
        }
    }

    /**
     * Goes through performClick, so the listener fires just as for a real tap, and only if the
     * side changes.
     */
    public void change(boolean left) {
        if (left) {
            tv1.performClick();
        } else {
            tv2.performClick();
        }
    }

    public boolean isLeft() {
        return isLeft;
    }

    public void setLeft(boolean left) {
        isLeft = left;
    }

    public TextListener getTextListener() {
        return textListener;
    }

    public void setTextListener(TextListener textListener) {
        this.textListener = textListener;
    }

    public abstract int getLayout();

    public abstract void getComponents();

    public abstract void init();

    public interface TextListener {
        void leftClick();

        void rightClick();
    }

    public void updateTitle1(String str) {
        tv1.setText(str);
    }
}
