// Stand-in for ColorPicker (com.github.gzuliyujiang.colorpicker), written from this project's calls.
package com.github.gzuliyujiang.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar from black (left) to the full-brightness colour of the set hue and saturation (right).
 * A touch picks the brightness under the finger and reports that shade.
 */
public class BrightnessGradientView extends View {

    private final Paint barPaint = new Paint();
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 0f, 1f};
    private OnColorChangedListener listener;

    public BrightnessGradientView(Context context) {
        this(context, null);
    }

    public BrightnessGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        pointerPaint.setColor(Color.GRAY);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** The bar takes the colour's hue and saturation, the pointer its brightness; reports the colour. */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int bright = Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
        barPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, Color.BLACK, bright, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
        float x = hsv[2] * getWidth();
        float half = pointerPaint.getStrokeWidth();
        canvas.drawRect(x - half, half / 2, x + half, getHeight() - half / 2, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        float x = Math.max(0f, Math.min(event.getX(), getWidth()));
        hsv[2] = getWidth() == 0 ? 1f : x / getWidth();
        invalidate();
        if (listener != null) {
            listener.onColorChanged(Color.HSVToColor(hsv));
        }
        return true;
    }
}
