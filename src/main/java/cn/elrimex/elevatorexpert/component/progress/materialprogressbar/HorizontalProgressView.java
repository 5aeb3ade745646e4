/*
 * Draws a rounded track across the full width, a rounded fill over the first progress percent of
 * it, and the rounded percentage as centred text. The view asks for a 16dp height and takes its
 * width from the parent.
 */
package cn.elrimex.elevatorexpert.component.progress.materialprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar filled to the given percentage, with the percentage written in the middle.
 */
public class HorizontalProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param progress percentage, kept within 0 to 100
     */
    public void setProgress(float progress) {
        // Clamped, so 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is 16dp in pixels, for example 32 at a density of 2. resolveSize still lets an
        // exact height or a smaller at-most limit win.
        int height = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float radius = h / 2f;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(0xFFE0E0E0);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The same rect is reused with its right edge cut to the percentage: a width of 200 at
        // 37.5 gives 75.
        rect.right = getWidth() * progress / 100f;
        paint.setColor(0xFF1296DB);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xFF212121);
        paint.setTextSize(h * 0.75f);
        // Rounding sets the shown number, so 37.5 shows as 38. Subtracting half of descent plus
        // the negative ascent centres the text vertically.
        canvas.drawText(Math.round(progress) + "%", getWidth() / 2f, h / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
