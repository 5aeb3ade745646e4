// Stand-in for the XUI library (com.xuexiang.xui), written from this project's calls.
package com.xuexiang.xui.widget.picker.widget;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.xuexiang.xui.widget.picker.widget.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog offering one list of options; submit reports the chosen index.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private List<T> mOptions1Items = new ArrayList<>();
    private NumberPicker mWheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    /**
     * The options, shown by their toString().
     */
    public void setPicker(List<T> options1Items) {
        mOptions1Items = options1Items;
    }

    @Override
    protected View createWheels(Context context) {
        mWheel = new NumberPicker(context);
        mWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        int count = mOptions1Items.size();
        if (count > 0) {
            String[] texts = new String[count];
            for (int i = 0; i < count; i++) {
                texts[i] = String.valueOf(mOptions1Items.get(i));
            }
            mWheel.setMinValue(0);
            mWheel.setMaxValue(count - 1);
            mWheel.setDisplayedValues(texts);
            mWheel.setValue(Math.max(0, Math.min(mPickerOptions.option1, count - 1)));
        }
        return mWheel;
    }

    @Override
    protected boolean onSubmit(View submit) {
        if (mOptions1Items.isEmpty()) {
            return false;
        }
        mPickerOptions.option1 = mWheel.getValue();
        // The second and third indexes are always 0 because this stub has one wheel, whereas XUI's
        // OptionsPickerView can show three linked wheels.
        return mPickerOptions.optionsSelectListener != null
                && mPickerOptions.optionsSelectListener.onOptionsSelect(submit, mWheel.getValue(), 0, 0);
    }
}
