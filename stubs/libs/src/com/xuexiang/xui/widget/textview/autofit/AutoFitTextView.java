// Stand-in for the XUI library (com.xuexiang.xui), written from this project's calls.
package com.xuexiang.xui.widget.textview.autofit;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that, while fitting is on, shrinks its text between the maximum (the text size it
 * was given) and the minimum (8sp) until the longest line fits its width.
 */
public class AutoFitTextView extends AppCompatTextView {
    private float mMinTextSize;
    private float mMaxTextSize;
    private boolean mEnableFit;

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        mMaxTextSize = Math.max(getTextSize(), mMinTextSize);
        mEnableFit = true;
    }

    public void enableFit() {
        setEnableFit(true);
    }

    public void setEnableFit(boolean enableFit) {
        mEnableFit = enableFit;
        refit();
    }

    /**
     * @return pixels
     */
    public float getMinTextSize() {
        return mMinTextSize;
    }

    /**
     * @return pixels
     */
    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    /**
     * A size set from code becomes the largest size fitting may use.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mMaxTextSize = getTextSize();
        refit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit();
    }

    private void refit() {
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (!mEnableFit || available <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        while (true) {
            paint.setTextSize(size);
            float widest = 0;
            for (String line : getText().toString().split("\n")) {
                widest = Math.max(widest, paint.measureText(line));
            }
            if (widest <= available || size <= mMinTextSize) {
                break;
            }
            size = Math.max(mMinTextSize, size - 1);
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
