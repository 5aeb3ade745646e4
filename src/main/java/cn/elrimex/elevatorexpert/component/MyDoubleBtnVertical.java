/*
 * A two-block vertical toggle where one block, top or bottom, carries the selected styling.
 * change(true) gives the first block bg1, pic1No and white text, and the second block bg2No, pic2
 * and blue text. change(false) applies the mirror image. Only the two-argument constructor reads
 * attributes, inflates double_btn_vertical and applies the first styling. isTop records which side
 * change last styled; setTop overwrites it without restyling.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;

public class MyDoubleBtnVertical extends LinearLayout {

    private Context context;
    private View view;
    private LinearLayout layout1, layout2;
    private ImageView img1, img2;
    private TextView tv1, tv2;

    private int bg1, bg2, pic1, pic2;
    /**
     * Alternate resource ids each block switches to when the other side is chosen; -1 when the
     * attribute is absent.
     */
    private int bg1No, bg2No, pic1No, pic2No;
    private String text1, text2;
    private boolean isTop;

    public MyDoubleBtnVertical(Context context) {
        super(context);
    }

    public MyDoubleBtnVertical(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // isTop is false if absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.myDoubleBtn1);
        bg1 = a.getResourceId(R.styleable.myDoubleBtn1_verticalBg1, -1);
        bg1No = a.getResourceId(R.styleable.myDoubleBtn1_verticalBg1No, -1);
        bg2 = a.getResourceId(R.styleable.myDoubleBtn1_verticalBg2, -1);
        bg2No = a.getResourceId(R.styleable.myDoubleBtn1_verticalBg2No, -1);

        pic1 = a.getResourceId(R.styleable.myDoubleBtn1_verticalPic1, -1);
        pic1No = a.getResourceId(R.styleable.myDoubleBtn1_verticalPic1No, -1);
        pic2 = a.getResourceId(R.styleable.myDoubleBtn1_verticalPic2, -1);
        pic2No = a.getResourceId(R.styleable.myDoubleBtn1_verticalPic2No, -1);

        text1 = a.getString(R.styleable.myDoubleBtn1_verticalLabel1);
        text2 = a.getString(R.styleable.myDoubleBtn1_verticalLabel2);
        isTop = a.getBoolean(R.styleable.myDoubleBtn1_verticalOnTop, false);
        a.recycle();

        // The layout's children are attached to this view, so the six lookups search its own tree.
        view = LayoutInflater.from(context).inflate(R.layout.double_btn_vertical, this);
        layout1 = view.findViewById(R.id.double_btn_view1);
        img1 = view.findViewById(R.id.double_btn_img1);
        tv1 = view.findViewById(R.id.double_btn_tv1);
        layout2 = view.findViewById(R.id.double_btn_view2);
        img2 = view.findViewById(R.id.double_btn_img2);
        tv2 = view.findViewById(R.id.double_btn_tv2);

        initViews();
    }

    public MyDoubleBtnVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        tv1.setText(text1);
        tv2.setText(text2);
        // change skips when the state is unchanged, so the flag is flipped first and change then
        // styles the side that XML chose (the bottom one when isTop is false or absent).
        isTop = !isTop;
        change(!isTop);
    }

    /**
     * Returns early when top matches isTop, so repeated calls cost nothing. isTop is updated
     * before styling so it matches what is shown.
     */
    public void change(boolean top) {
        if (isTop == top) return;
        isTop = top;
        if (top) {
            layout1.setBackgroundResource(bg1);
            // When the top is chosen, its image is the No variant, while the bottom image is the
            // plain one; the else branch reverses this.
            img1.setImageDrawable(getResources().getDrawable(pic1No));
            tv1.setTextColor(Color.WHITE);

            layout2.setBackgroundResource(bg2No);
            img2.setImageDrawable(getResources().getDrawable(pic2));

            tv2.setTextColor(getResources().getColor(R.color.btn_blue1));
        } else {
            layout1.setBackgroundResource(bg1No);
            img1.setImageDrawable(getResources().getDrawable(pic1));
            tv1.setTextColor(getResources().getColor(R.color.btn_blue1));

            layout2.setBackgroundResource(bg2);
            img2.setImageDrawable(getResources().getDrawable(pic2No));

            tv2.setTextColor(Color.WHITE);
        }
    }

    /**
     * This class sets no click listeners on the blocks; callers reach the blocks through these
     * getters.
     */
    public LinearLayout getLayout1() {
        return layout1;
    }

    public LinearLayout getLayout2() {
        return layout2;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Only stores the flag. For example, setTop(true) while the bottom is styled makes a later
     * change(true) return early and leave the bottom styled.
     */
    public void setTop(boolean top) {
        isTop = top;
    }

    public interface MyDoubleBtnClickListener {
        void onclick(boolean clickTop);
    }
}
