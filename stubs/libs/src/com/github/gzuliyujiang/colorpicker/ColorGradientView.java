// Stand-in for ColorPicker (com.github.gzuliyujiang.colorpicker), written from this project's calls.
package com.github.gzuliyujiang.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A hue (left to right) by saturation (top full, bottom none) panel at full brightness. A touch
 * picks the colour under the finger and marks it with the pointer.
 */
public class ColorGradientView extends View {

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint huePaint = new Paint();
    private final Paint saturationPaint = new Paint();
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 1f, 1f};
    private Drawable pointer;
    private OnColorChangedListener listener;

    public ColorGradientView(Context context) {
        this(context, null);
    }

    public ColorGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        pointerPaint.setColor(Color.BLACK);
    }

    public void setPointerDrawable(int resId) {
        pointer = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** Moves the pointer to the colour's hue and saturation and reports the colour. */
    public void setColor(int color) {
        float[] given = new float[3];
        Color.colorToHSV(color, given);
        hsv[0] = given[0];
        hsv[1] = given[1];
        invalidate();
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        saturationPaint.setShader(new LinearGradient(0, 0, 0, h, 0x00FFFFFF, Color.WHITE, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), saturationPaint);
        float x = hsv[0] / 360f * getWidth();
        float y = (1f - hsv[1]) * getHeight();
        if (pointer != null) {
            int half = pointer.getIntrinsicWidth() / 2;
            pointer.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
            pointer.draw(canvas);
        } else {
            canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, pointerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        float x = Math.max(0f, Math.min(event.getX(), getWidth()));
        float y = Math.max(0f, Math.min(event.getY(), getHeight()));
        hsv[0] = getWidth() == 0 ? 0f : Math.min(x / getWidth() * 360f, 359.99f);
        hsv[1] = getHeight() == 0 ? 1f : 1f - y / getHeight();
        invalidate();
        if (listener != null) {
            listener.onColorChanged(Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f}));
        }
        return true;
    }
}
