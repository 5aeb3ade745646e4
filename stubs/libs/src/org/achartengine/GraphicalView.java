// Stand-in for the AChartEngine charting library (org.achartengine), written from this project's calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.XYChart;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view showing a chart. A drag pans and a pinch zooms (as the renderer allows); zoomIn,
 * zoomOut and zoomReset zoom from code. A cross-hair, when shown, marks the touched x with the
 * value of the first series there; the x it marks is kept as the x position unless saving is off.
 */
public class GraphicalView extends View {
    /**
     * A fixed zoom rate for zoomIn and zoomOut; AChartEngine instead takes this rate from the
     * renderer's zoom rate setting, which defaults to 1.5.
     */
    private static final float ZOOM_RATE = 1.5f;
    private final XYChart mChart;
    private final Paint mPaint = new Paint();
    private final List<ZoomListener> mButtonZoomListeners = new CopyOnWriteArrayList<>();
    private final List<ZoomListener> mPinchZoomListeners = new CopyOnWriteArrayList<>();
    private float mLastX;
    private float mLastY;
    private float mLastDistance;
    private boolean mShowCross;
    private double mCrossX;
    private double mXPosition;
    private boolean mSaveXPosition = true;
    private boolean mInit = true;

    /**
     * This stub takes only an XYChart, whereas AChartEngine's GraphicalView accepts any
     * AbstractChart.
     */
    public GraphicalView(Context context, XYChart chart) {
        super(context);
        mChart = chart;
    }

    public XYChart getChart() {
        return mChart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
        if (mInit) {
            mCrossX = mXPosition;
            mInit = false;
        }
        if (mShowCross) {
            drawCross(canvas);
        }
    }

    private void drawCross(Canvas canvas) {
        XYMultipleSeriesRenderer r = mChart.getRenderer();
        Rect plot = mChart.getPlotArea();
        float sx = mChart.toScreenX(mCrossX);
        if (!(sx >= plot.left && sx <= plot.right)) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(r.getXAxisColor());
        canvas.drawLine(sx, plot.top, sx, plot.bottom, mPaint);
        String text = format(r.getLabelFormat(), mCrossX);
        XYSeries[] series = mChart.getDataset().getSeries();
        if (series.length > 0) {
            synchronized (series[0]) {
                int nearest = -1;
                for (int i = 0; i < series[0].getItemCount(); i++) {
                    if (nearest < 0 || Math.abs(series[0].getX(i) - mCrossX) < Math.abs(series[0].getX(nearest) - mCrossX)) {
                        nearest = i;
                    }
                }
                if (nearest >= 0) {
                    double y = series[0].getY(nearest);
                    float sy = mChart.toScreenY(y);
                    canvas.drawLine(plot.left, sy, plot.right, sy, mPaint);
                    text += ", " + format(r.getyLabelFormat(), y);
                }
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(r.getLabelsColor());
        mPaint.setTextSize(r.getLabelsTextSize());
        boolean left = sx > plot.centerX();
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        canvas.drawText(text, left ? sx - 6 : sx + 6, plot.top + r.getLabelsTextSize(), mPaint);
    }

    private static String format(NumberFormat format, double value) {
        return (format != null ? format : new DecimalFormat("0.###")).format(value);
    }

    public void setShowCross(boolean showCross) {
        mShowCross = showCross;
        postInvalidate();
    }

    /**
     * Moves the cross-hair to a screen x.
     */
    public void setTouchPointX(float x) {
        mCrossX = mChart.toRealPoint(x, 0)[0];
        if (mSaveXPosition) {
            mXPosition = mCrossX;
        }
        postInvalidate();
    }

    /**
     * The data x the cross-hair last marked while saving was on.
     */
    public double getxPosition() {
        return mXPosition;
    }

    public void setxPosition(double xPosition) {
        mXPosition = xPosition;
        mCrossX = xPosition;
        postInvalidate();
    }

    /**
     * Whether moving the cross-hair changes the x position (off while the x axis shows something
     * else than the position's unit).
     */
    public void setSaveXPosition(boolean saveXPosition) {
        mSaveXPosition = saveXPosition;
    }

    /**
     * With init set, the next drawing puts the cross-hair back on the x position.
     */
    public void setInit(boolean init) {
        mInit = init;
        postInvalidate();
    }

    public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
        if (onButtons) {
            mButtonZoomListeners.add(listener);
        }
        if (onPinch) {
            mPinchZoomListeners.add(listener);
        }
    }

    public void zoomIn() {
        zoomExternal(ZOOM_RATE);
    }

    public void zoomOut() {
        zoomExternal(1 / ZOOM_RATE);
    }

    private void zoomExternal(float rate) {
        XYMultipleSeriesRenderer r = mChart.getRenderer();
        if (r.isZoomEnabled() && r.isExternalZoomEnabled()) {
            zoom(rate);
            ZoomEvent event = new ZoomEvent(rate > 1, rate);
            for (ZoomListener listener : mButtonZoomListeners) {
                listener.zoomApplied(event);
            }
            postInvalidate();
        }
    }

    /**
     * Fits the axes to the data, then lets the listeners set their own range.
     */
    public void zoomReset() {
        double[] data = mChart.dataRange();
        XYMultipleSeriesRenderer r = mChart.getRenderer();
        if (!Double.isNaN(data[0])) {
            r.setXAxisMin(data[0]);
            r.setXAxisMax(data[1]);
            r.setYAxisMin(data[2]);
            r.setYAxisMax(data[3]);
        }
        for (ZoomListener listener : mButtonZoomListeners) {
            listener.zoomReset();
        }
        postInvalidate();
    }

    /**
     * Divides the visible span of both axes by rate, keeping their centres.
     */
    private void zoom(float rate) {
        double[] range = mChart.getRange();
        XYMultipleSeriesRenderer r = mChart.getRenderer();
        double cx = (range[0] + range[1]) / 2;
        double hx = (range[1] - range[0]) / 2 / rate;
        double cy = (range[2] + range[3]) / 2;
        double hy = (range[3] - range[2]) / 2 / rate;
        r.setXAxisMin(cx - hx);
        r.setXAxisMax(cx + hx);
        r.setYAxisMin(cy - hy);
        r.setYAxisMax(cy + hy);
    }

    private void pan(float dx, float dy) {
        double[] range = mChart.getRange();
        Rect plot = mChart.getPlotArea();
        XYMultipleSeriesRenderer r = mChart.getRenderer();
        double rx = dx * (range[1] - range[0]) / Math.max(1, plot.width());
        double ry = dy * (range[3] - range[2]) / Math.max(1, plot.height());
        r.setXAxisMin(range[0] - rx);
        r.setXAxisMax(range[1] - rx);
        r.setYAxisMin(range[2] + ry);
        r.setYAxisMax(range[3] + ry);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        XYMultipleSeriesRenderer r = mChart.getRenderer();
        if (r.isClickEnabled()) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mLastDistance = 0;
                if (!r.isInScroll() && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mLastDistance = distance(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                mLastDistance = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && mLastDistance > 0) {
                    float d = distance(event);
                    if (r.isZoomEnabled() && d > 0) {
                        float rate = d / mLastDistance;
                        zoom(rate);
                        ZoomEvent zoomEvent = new ZoomEvent(rate > 1, rate);
                        for (ZoomListener listener : mPinchZoomListeners) {
                            listener.zoomApplied(zoomEvent);
                        }
                    }
                    mLastDistance = d;
                } else if (event.getPointerCount() == 1) {
                    if (r.isPanEnabled()) {
                        pan(event.getX() - mLastX, event.getY() - mLastY);
                    }
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
