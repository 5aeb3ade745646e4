/*
 * Paints a CompoundButton as a pill-shaped track with a thumb placed by thumbPosition. setChecked
 * moves the thumb: it animates from wherever the thumb is when the view is attached and animation
 * is allowed, and jumps otherwise. The NoEvent setters clear the listener held by CompoundButton
 * around the call and restore it from the listener field, so no checked-change callback fires.
 * setCheckedImmediately sets immediate for just that one call. onDraw reads only thumbPosition and
 * the enabled state.
 */
package cn.elrimex.elevatorexpert.component.button.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a track with a round thumb that slides to the right (blue track) when checked
 * and to the left (grey track) when not. A tap toggles it and tells the
 * OnCheckedChangeListener; the NoEvent setters change it without telling the listener.
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = 0xFF1296DB;
    private static final int COLOR_OFF = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Copy of the listener, so the NoEvent setters can put it back after clearing the one
     * CompoundButton holds.
     */
    private OnCheckedChangeListener listener;
    private ValueAnimator animator;
    private long animationDuration = 250;
    /**
     * Thumb position, 0 (left, off) to 1 (right, on).
     */
    private float thumbPosition;
    /**
     * True only during setCheckedImmediately, to make that setChecked jump instead of animate.
     */
    private boolean immediate;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        // Place the thumb at rest on the side of whatever checked state the super constructor
        // left.
        thumbPosition = isChecked() ? 1f : 0f;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        // Must be worked out before super.setChecked, which changes isChecked().
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // the super constructor calls this before the fields exist
        if (paint == null || !changed && animator == null) return;
        // Past the early return, either the state changed or an animation is running and must be
        // redirected to the new target.
        float target = checked ? 1f : 0f;
        if (animator != null) animator.cancel();
        // Jump instead of animating when asked, when the duration is 0 or less, or while the view
        // has no window token (not attached).
        if (immediate || animationDuration <= 0 || getWindowToken() == null) {
            animator = null;
            thumbPosition = target;
            invalidate();
            return;
        }
        // Starting from the current thumbPosition rather than 0 or 1 lets a toggle mid-slide
        // reverse smoothly from where the thumb is.
        animator = ValueAnimator.ofFloat(thumbPosition, target).setDuration(animationDuration);
        animator.addUpdateListener(a -> {
            thumbPosition = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setCheckedNoEvent(boolean checked) {
        // Calling super's setter skips the override above, so the listener field keeps the
        // listener for restoring.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedImmediately(boolean checked) {
        immediate = true;
        setChecked(checked);
        immediate = false;
    }

    public void setCheckedImmediatelyNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setCheckedImmediately(checked);
        super.setOnCheckedChangeListener(listener);
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The preferred size is 48 x 28 dp; resolveSize lets an exact or smaller parent spec win.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        // The track colour switches at the halfway point of the slide, not at the end.
        paint.setColor(thumbPosition >= 0.5f ? COLOR_ON : COLOR_OFF);
        paint.setAlpha(isEnabled() ? 255 : 110);
        canvas.drawRoundRect(track, h / 2f, h / 2f, paint);
        float radius = h / 2f - h / 12f;
        // The thumb centre travels from h/2 to w - h/2 past track.left. With w 144, h 84 the
        // radius is 42 - 7 = 35 and the centre moves from 42 to 102 px.
        float cx = track.left + h / 2f + (w - h) * thumbPosition;
        paint.setColor(Color.WHITE);
        paint.setAlpha(isEnabled() ? 255 : 180);
        canvas.drawCircle(cx, track.centerY(), radius, paint);
    }
}
