package cn.elrimex.elevatorexpert.vnt.component.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.xuexiang.xui.widget.slider.XRangeSlider;

import java.util.Locale;

/**
 * Range slider of the time selection dialogs. Its values count hundredths of a second, so the
 * thumbs show them as seconds.
 */
public class MyXRangeSlider extends XRangeSlider {

    public MyXRangeSlider(Context context) {
        super(context);
    }

    public MyXRangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String formatValue(int value) {
        return String.format(Locale.ROOT, "%.2fs", value / 100.0);
    }
}
