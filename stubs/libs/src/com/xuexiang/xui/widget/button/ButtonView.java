// Stand-in for the XUI library (com.xuexiang.xui), written from this project's calls.
package com.xuexiang.xui.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button: centred text on a rounded background that darkens when pressed and greys out
 * when disabled (a background given in the layout is kept).
 */
public class ButtonView extends AppCompatTextView {

    public ButtonView(Context context) {
        this(context, null);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(6 * getResources().getDisplayMetrics().density);
            background.setColor(new ColorStateList(
                    new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}},
                    new int[]{Color.parseColor("#BDBDBD"), Color.parseColor("#1B6FA8"), Color.parseColor("#299EE3")}));
            setBackground(background);
            setTextColor(Color.WHITE);
        }
    }
}
