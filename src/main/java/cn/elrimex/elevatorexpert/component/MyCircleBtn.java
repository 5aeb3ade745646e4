/*
 * A round button that shows a text label, an icon and a background, and switches all three between
 * a checked and an unchecked look. The two-argument constructor reads the myCircleBtn attributes,
 * inflates my_circle_btn, finds its children and draws once with refreshView. setChecked only
 * stores the flag, so callers must call refreshView afterwards to show the new state.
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

public class MyCircleBtn extends LinearLayout {

    private int imgChecked; //选中的图片
    private int imgUnChecked;   //未选中的图片
    private boolean canChecked; //能否选中
    private int bgChecked;  //选中时的背景
    private int bgUnChecked;    //未选中时的背景
    private int textColorChecked;   //选中时文字的颜色
    private int textColorUnChecked; //未选中时文字的颜色
    private String text;    //文字
    private boolean isChecked;  //是否选中
    private View view;
    private LinearLayout layout;
    private ImageView img;
    private TextView tv;
    private Context context;

    public MyCircleBtn(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads attributes and inflates, so only views built from XML have their
     * children set.
     */
    public MyCircleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.myCircleBtn);

        // Both flags default to false: unchecked and not checkable.
        imgChecked = typedArray.getResourceId(R.styleable.myCircleBtn_circleImgChecked, -1);
        imgUnChecked = typedArray.getResourceId(R.styleable.myCircleBtn_circleImgUnChecked, -1);
        bgChecked = typedArray.getResourceId(R.styleable.myCircleBtn_circleBgChecked, -1);
        bgUnChecked = typedArray.getResourceId(R.styleable.myCircleBtn_circleBgUnChecked, -1);
        textColorChecked = typedArray.getResourceId(R.styleable.myCircleBtn_circleTextColorChecked, -1);
        textColorUnChecked = typedArray.getResourceId(R.styleable.myCircleBtn_circleTextColorUnChecked, -1);
        text = typedArray.getString(R.styleable.myCircleBtn_circleText);
        isChecked = typedArray.getBoolean(R.styleable.myCircleBtn_circleIsChecked, false);
        canChecked = typedArray.getBoolean(R.styleable.myCircleBtn_circleCanChecked, false);

        // Recycled only after every attribute has been read.
        typedArray.recycle();

        // Passing this as parent attaches the layout, so view is this container and the lookups
        // search the inflated children.
        view = LayoutInflater.from(context).inflate(R.layout.my_circle_btn, this);
        layout = view.findViewById(R.id.circle_view);
        img = view.findViewById(R.id.circle_img);
        tv = view.findViewById(R.id.circle_text);

        // Runs last, because it needs both the attribute values and the child views found above.
        refreshView();
    }

    /**
     * Each call redraws the text, colour, background and icon from the current fields, so it can
     * be called again after setChecked.
     */
    public void refreshView() {
        tv.setText(text);

        // Checked gives white text with the checked background and image; unchecked gives a fixed
        // blue text with the unchecked resources.
        if (isChecked) {
            tv.setTextColor(Color.WHITE);
            layout.setBackgroundResource(bgChecked);
            img.setImageDrawable(getResources().getDrawable(imgChecked));
        } else {
            tv.setTextColor(Color.parseColor("#1296db"));
            layout.setBackgroundResource(bgUnChecked);
            img.setImageDrawable(getResources().getDrawable(imgUnChecked));
        }

        if (canChecked) {
            tv.setOnClickListener(view1 -> {

            });
        }
    }

    /**
     * Leaves every field unset, like the one-argument constructor.
     */
    public MyCircleBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Changes no views; call refreshView to redraw.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
