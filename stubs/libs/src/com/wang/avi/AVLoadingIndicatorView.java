// Stand-in for AVLoadingIndicatorView (com.wang.avi), written from this project's calls.
package com.wang.avi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A busy indicator: three dots that pulse in turn while the view is shown.
 */
public class AVLoadingIndicatorView extends View {

    private static final int DOT_COLOR = 0xFF4A90E2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float phase;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * Only View itself reads the attributes here; the library's own layout attributes, such as
     * app:indicatorName and app:indicatorColor, are ignored. Every instance therefore draws the
     * same three blue pulsing dots, whereas the library draws the indicator and colour named in
     * the layout.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(DOT_COLOR);
        animator.setDuration(750);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    /** Makes the indicator visible and animated. */
    public void show() {
        setVisibility(VISIBLE);
    }

    /** Removes the indicator from the layout and stops its animation. */
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // also called from View's constructor, before the animator exists, but never attached then
        if (isAttachedToWindow()) {
            updateAnimation();
        }
    }

    private void updateAnimation() {
        boolean animate = isShown();
        if (animate && !animator.isStarted()) {
            animator.start();
        } else if (!animate && animator.isStarted()) {
            animator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 3f;
        float maxRadius = Math.min(cell, getHeight()) / 2f * 0.8f;
        for (int i = 0; i < 3; i++) {
            float t = (phase + i / 3f) % 1f;
            float scale = 0.4f + 0.6f * Math.abs(1f - 2f * t);
            canvas.drawCircle(cell * (i + 0.5f), getHeight() / 2f, maxRadius * scale, paint);
        }
    }
}
