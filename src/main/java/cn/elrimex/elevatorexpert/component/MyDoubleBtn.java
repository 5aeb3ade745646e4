/*
 * Two button blocks from the double_btn layout, each given a background, an image and a label from
 * XML attributes. Only the two-argument constructor reads the attributes, inflates the layout and
 * styles the blocks; the other constructors leave every view field null.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;

public class MyDoubleBtn extends LinearLayout {

    private Context context;
    private View view;
    private LinearLayout layout1, layout2;
    private ImageView img1, img2;
    private TextView tv1, tv2;

    /**
     * Drawable resource ids taken from XML; the three int ids per side are read in one pass and
     * applied later in initViews.
     */
    private int bg1, bg2, pic1, pic2;
    private String text1, text2;

    public MyDoubleBtn(Context context) {
        super(context);
    }

    public MyDoubleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // A missing resource attribute reads as -1.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.myDoubleBtn);
        bg1 = a.getResourceId(R.styleable.myDoubleBtn_doubleBg1, -1);
        bg2 = a.getResourceId(R.styleable.myDoubleBtn_doubleBg2, -1);

        pic1 = a.getResourceId(R.styleable.myDoubleBtn_doublePic1, -1);
        pic2 = a.getResourceId(R.styleable.myDoubleBtn_doublePic2, -1);

        text1 = a.getString(R.styleable.myDoubleBtn_doubleLabel1);
        text2 = a.getString(R.styleable.myDoubleBtn_doubleLabel2);
        a.recycle();

        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // lookups below search this view's own tree.
        view = LayoutInflater.from(context).inflate(R.layout.double_btn, this);
        layout1 = view.findViewById(R.id.double_btn_view1);
        img1 = view.findViewById(R.id.double_btn_img1);
        tv1 = view.findViewById(R.id.double_btn_tv1);
        layout2 = view.findViewById(R.id.double_btn_view2);
        img2 = view.findViewById(R.id.double_btn_img2);
        tv2 = view.findViewById(R.id.double_btn_tv2);

        // Runs last because it needs both the attribute fields and the looked-up views.
        initViews();
    }

    public MyDoubleBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        layout1.setBackgroundResource(bg1);
        img1.setImageDrawable(getResources().getDrawable(pic1));
        tv1.setText(text1);
        // setOnClickListener makes each block clickable, even though the handlers here have empty
        // bodies.
        layout1.setOnClickListener(view -> {

        });

        layout2.setBackgroundResource(bg2);
        img2.setImageDrawable(getResources().getDrawable(pic2));
        tv2.setText(text2);
        layout2.setOnClickListener(view -> {

        });
    }
}
