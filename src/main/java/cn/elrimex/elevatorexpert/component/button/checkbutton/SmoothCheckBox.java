/*
 * Draws a round check box whose state is checked and whose tick drawing is governed by
 * tickProgress. A click, toggle() or setChecked(x, true) flips the state. Only a change to checked
 * with animation starts a ValueAnimator, which raises tickProgress from 0 to 1 over 300 ms and
 * redraws on each frame. Every other path sets tickProgress straight to 1 or 0. onDraw paints the
 * circle from checked, then draws the leading share of the tick path given by tickProgress.
 */
package cn.elrimex.elevatorexpert.component.button.checkbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Round check box. Checking it fills the circle and draws the tick stroke by stroke; unchecking
 * clears it.
 */
public class SmoothCheckBox extends View implements Checkable {

    private static final int COLOR_CHECKED = 0xFF1296DB;
    private static final int COLOR_UNCHECKED = 0xFFBDBDBD;
    private static final long ANIMATION_DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private final Path drawnTick = new Path();
    private boolean checked;
    /**
     * Part of the tick drawn, 0 to 1.
     */
    private float tickProgress;
    private ValueAnimator animator;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> setChecked(!checked, true));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        // Cancel any running tick animation first, so its later frames cannot overwrite the
        // tickProgress set below.
        if (animator != null) animator.cancel();
        this.checked = checked;
        // Only checking animates; unchecking, or a call without animation, sets the tick fully on
        // or off at once.
        if (checked && animate) {
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(a -> {
                tickProgress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            tickProgress = checked ? 1f : 0f;
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 22 dp, e.g. 66 px at density 3; resolveSize lets an exact or
        // smaller parent spec win.
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The radius comes from the shorter side and the stroke is a sixth of it. Both circles are
        // inset by half the stroke so the ring stays inside the view: a 66 px view gives r 33,
        // stroke 5.5, circle radius 30.25.
        float r = Math.min(w, h) / 2f;
        float stroke = r / 6f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? COLOR_CHECKED : Color.WHITE);
        canvas.drawCircle(w / 2f, h / 2f, r - stroke / 2f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(checked ? COLOR_CHECKED : COLOR_UNCHECKED);
        canvas.drawCircle(w / 2f, h / 2f, r - stroke / 2f, paint);
        // An unchecked box, or an animation still at 0, has no tick to draw.
        if (tickProgress <= 0f) return;
        tickPath.reset();
        tickPath.moveTo(w / 2f - r * 0.5f, h / 2f);
        tickPath.lineTo(w / 2f - r * 0.12f, h / 2f + r * 0.38f);
        tickPath.lineTo(w / 2f + r * 0.52f, h / 2f - r * 0.32f);
        // PathMeasure gives the two-stroke tick's total length, and getSegment copies its first
        // tickProgress share into drawnTick. At 0.5 that is about 0.74r of 1.49r, i.e. the short
        // stroke (0.54r) and part of the long one.
        PathMeasure measure = new PathMeasure(tickPath, false);
        drawnTick.reset();
        measure.getSegment(0, measure.getLength() * tickProgress, drawnTick, true);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPath(drawnTick, paint);
    }
}
