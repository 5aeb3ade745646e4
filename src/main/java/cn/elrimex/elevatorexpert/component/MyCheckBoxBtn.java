/*
 * A labelled check box built from the my_check_box layout, with its background and title read from
 * the myCheckBoxBtn XML attributes. Only the two-argument constructor reads those attributes and
 * inflates the children; the other constructors leave mCheckBox null, so the three accessors fall
 * back to doing nothing and reporting unchecked.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;

public class MyCheckBoxBtn extends ConstraintLayout {

    private int bgRes;
    private String text;
    private CheckBox mCheckBox;
    private TextView mTitleTv;
    private Context context;

    /**
     * Inflates nothing, so mCheckBox and mTitleTv stay null for views built this way.
     */
    public MyCheckBoxBtn(Context context) {
        super(context);
    }

    public MyCheckBoxBtn(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.myCheckBoxBtn);

        // -1 marks an unset background.
        bgRes = typedArray.getResourceId(R.styleable.myCheckBoxBtn_checkBtnBg, -1);
        text = typedArray.getString(R.styleable.myCheckBoxBtn_checkBtnText);

        // Every value is read before recycling, because the TypedArray cannot be used afterwards.
        typedArray.recycle();

        // Must run after context, bgRes and text are set, since initViews reads all three.
        initViews();
    }

    private void initViews() {
        // Inflating with this as parent attaches the layout and returns this view, so the
        // background set below lands on this container.
        View root = LayoutInflater.from(context).inflate(R.layout.my_check_box, this);
        mCheckBox = (CheckBox) root.findViewById(R.id.my_check_box_cb);
        mTitleTv = (TextView) root.findViewById(R.id.my_check_box_tittle);

        if (bgRes != -1) {
            root.setBackgroundResource(bgRes);
        }
        // text is null when the attribute is absent.
        mTitleTv.setText(text);
    }


    /**
     * Like the one-argument constructor, it skips attribute reading and inflation.
     */
    public MyCheckBoxBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports false when the children were never inflated.
     */
    public boolean isChecked() {
        if (mCheckBox != null) {
            return mCheckBox.isChecked();
        }
        return false;
    }

    public void setChecked(boolean checked) {
        if (mCheckBox != null) {
            mCheckBox.setChecked(checked);
        }
    }

    public void setChangeListener(CompoundButton.OnCheckedChangeListener changeListener) {
        if (mCheckBox != null) {
            mCheckBox.setOnCheckedChangeListener(changeListener);
        }
    }
}
