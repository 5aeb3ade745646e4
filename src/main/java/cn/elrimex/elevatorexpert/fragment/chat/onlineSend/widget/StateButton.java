/*
 * Builds a StateListDrawable of three rounded GradientDrawables and sets it as the background. It
 * does so only when the layout gave no android:background, which is checked by looking that
 * attribute up in the Android namespace.
 */
package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import cn.elrimex.elevatorexpert.R;

/**
 * A button whose rounded background follows its state: the theme colour, darker while pressed and
 * grey while disabled. A background given in the layout is kept.
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            setBackground(createBackground(context));
        }
    }

    private StateListDrawable createBackground(Context context) {
        // 4 dp in pixels, e.g. 12 px at density 3.
        float radius = 4 * getResources().getDisplayMetrics().density;
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so the disabled entry comes first
        // and the empty set comes last as the fallback. A disabled button is therefore grey even
        // while pressed.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, shape(ContextCompat.getColor(context, R.color.colorGray), radius));
        drawable.addState(new int[]{android.R.attr.state_pressed}, shape(ContextCompat.getColor(context, R.color.chat_state_button_pressed), radius));
        drawable.addState(new int[]{}, shape(ContextCompat.getColor(context, R.color.xui_config_color_main_theme), radius));
        return drawable;
    }

    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        return shape;
    }
}
