// Stand-in for the XUI library (com.xuexiang.xui), written from this project's calls.
package com.xuexiang.xui.widget.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with two thumbs choosing a range of whole numbers from 0 to max; each thumb shows its
 * value above it.
 */
public class XRangeSlider extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mMax = 100;
    private int mSelectedMin;
    private int mSelectedMax = 100;
    private boolean mDraggingMin;

    public XRangeSlider(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no custom attributes from attrs; it only passes them to View. The maximum
     * and selection start at 100 and 0..100, and the colours and sizes are fixed in the code
     * below. XUI's XRangeSlider reads its styled attributes in this constructor.
     */
    public XRangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(14 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getMax() {
        return mMax;
    }

    /**
     * Also narrows the selection to fit.
     */
    public void setMax(int max) {
        mMax = Math.max(1, max);
        setStartingMinMax(mSelectedMin, mSelectedMax);
    }

    public int getSelectedMin() {
        return mSelectedMin;
    }

    public int getSelectedMax() {
        return mSelectedMax;
    }

    /**
     * Selects min..max, kept within 0..getMax() and in order.
     */
    public void setStartingMinMax(int min, int max) {
        mSelectedMax = Math.max(0, Math.min(max, mMax));
        mSelectedMin = Math.max(0, Math.min(min, mSelectedMax));
        invalidate();
    }

    /**
     * The text shown above a thumb.
     */
    protected String formatValue(int value) {
        return String.valueOf(value);
    }

    private float thumbRadius() {
        return 10 * mDensity;
    }

    private float toX(int value) {
        float left = getPaddingLeft() + thumbRadius() * 2;
        float right = getWidth() - getPaddingRight() - thumbRadius() * 2;
        return left + (right - left) * value / mMax;
    }

    private int toValue(float x) {
        float left = getPaddingLeft() + thumbRadius() * 2;
        float right = getWidth() - getPaddingRight() - thumbRadius() * 2;
        return Math.round((x - left) / Math.max(1, right - left) * mMax);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mPaint.getTextSize() * 2 + thumbRadius() * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() - getPaddingBottom() - thumbRadius() * 1.5f;
        float minX = toX(mSelectedMin);
        float maxX = toX(mSelectedMax);
        mPaint.setStrokeWidth(4 * mDensity);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(toX(0), y, toX(mMax), y, mPaint);
        mPaint.setColor(Color.parseColor("#299EE3"));
        canvas.drawLine(minX, y, maxX, y, mPaint);
        canvas.drawCircle(minX, y, thumbRadius(), mPaint);
        canvas.drawCircle(maxX, y, thumbRadius(), mPaint);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawText(formatValue(mSelectedMin), minX, y - thumbRadius() * 1.5f, mPaint);
        canvas.drawText(formatValue(mSelectedMax), maxX, y - thumbRadius() * 1.5f - mPaint.getTextSize(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int value = Math.max(0, Math.min(toValue(event.getX()), mMax));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the nearer thumb moves; on a tie the one that can move that way
                int toMin = Math.abs(value - mSelectedMin);
                int toMax = Math.abs(value - mSelectedMax);
                mDraggingMin = toMin < toMax || (toMin == toMax && value < mSelectedMin);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (mDraggingMin) {
                    setStartingMinMax(value, mSelectedMax);
                } else {
                    setStartingMinMax(mSelectedMin, Math.max(value, mSelectedMin));
                }
                return true;
            default:
                return true;
        }
    }
}
