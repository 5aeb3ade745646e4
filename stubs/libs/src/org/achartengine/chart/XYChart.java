// Stand-in for the AChartEngine charting library (org.achartengine), written from this project's calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.NumberFormat;

/**
 * Draws a dataset as lines on X/Y axes with grid, labels and titles, as its renderer says, and
 * converts between screen and data coordinates.
 */
public class XYChart {
    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final Rect mPlot = new Rect();
    /**
     * minX, maxX, minY, maxY drawn last (or asked for since).
     */
    private final double[] mRange = {0, 1, 0, 1};

    /**
     * Unlike AChartEngine, where XYChart is abstract and line charts are drawn by its LineChart
     * subclass, this stub is built directly and draws the lines itself.
     */
    public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return mDataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * The axis range as the renderer and data now give it: minX, maxX, minY, maxY.
     */
    public double[] getRange() {
        updateRange();
        return mRange.clone();
    }

    public Rect getPlotArea() {
        return new Rect(mPlot);
    }

    /**
     * @return the data x and y at a screen point, in the plot area of the last drawing
     */
    public double[] toRealPoint(float screenX, float screenY) {
        updateRange();
        double x = mRange[0] + (screenX - mPlot.left) * (mRange[1] - mRange[0]) / Math.max(1, mPlot.width());
        double y = mRange[2] + (mPlot.bottom - screenY) * (mRange[3] - mRange[2]) / Math.max(1, mPlot.height());
        return new double[]{x, y};
    }

    public float toScreenX(double x) {
        return (float) (mPlot.left + (x - mRange[0]) * mPlot.width() / (mRange[1] - mRange[0]));
    }

    public float toScreenY(double y) {
        return (float) (mPlot.bottom - (y - mRange[2]) * mPlot.height() / (mRange[3] - mRange[2]));
    }

    /**
     * Min/max of every series: minX, maxX, minY, maxY (NaN with no points).
     */
    public double[] dataRange() {
        double[] r = {Double.NaN, Double.NaN, Double.NaN, Double.NaN};
        for (XYSeries series : mDataset.getSeries()) {
            if (series.getItemCount() == 0) {
                continue;
            }
            r[0] = Double.isNaN(r[0]) ? series.getMinX() : Math.min(r[0], series.getMinX());
            r[1] = Double.isNaN(r[1]) ? series.getMaxX() : Math.max(r[1], series.getMaxX());
            r[2] = Double.isNaN(r[2]) ? series.getMinY() : Math.min(r[2], series.getMinY());
            r[3] = Double.isNaN(r[3]) ? series.getMaxY() : Math.max(r[3], series.getMaxY());
        }
        return r;
    }

    private void updateRange() {
        double[] data = dataRange();
        double[] set = {mRenderer.getXAxisMin(), mRenderer.getXAxisMax(), mRenderer.getYAxisMin(), mRenderer.getYAxisMax()};
        for (int i = 0; i < 4; i++) {
            mRange[i] = !Double.isNaN(set[i]) ? set[i] : !Double.isNaN(data[i]) ? data[i] : i % 2;
        }
        for (int i = 0; i < 4; i += 2) {
            if (!(mRange[i + 1] > mRange[i])) {
                mRange[i + 1] = mRange[i] + 1;
            }
        }
    }

    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        XYMultipleSeriesRenderer r = mRenderer;
        int[] margins = r.getMargins();
        mPlot.set(x + margins[1], y + margins[0], x + width - margins[3], y + height - margins[2]);
        updateRange();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        if (r.getMarginsColor() != Color.TRANSPARENT) {
            paint.setColor(r.getMarginsColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        paint.setColor(r.getBackgroundColor());
        canvas.drawRect(mPlot, paint);

        // grid and labels
        paint.setTextSize(r.getLabelsTextSize());
        double[] xTicks = ticks(mRange[0], mRange[1], r.getXLabels());
        for (double tick : xTicks) {
            float sx = toScreenX(tick);
            if (r.isShowGrid()) {
                paint.setColor(r.getGridColor());
                canvas.drawLine(sx, mPlot.top, sx, mPlot.bottom, paint);
            }
            paint.setColor(r.getXLabelsColor());
            paint.setTextAlign(r.getXLabelsAlign());
            canvas.drawText(label(r.getLabelFormat(), tick, xTicks), sx, mPlot.bottom + r.getLabelsTextSize() * 4 / 3, paint);
        }
        double[] yTicks = ticks(mRange[2], mRange[3], r.getYLabels());
        for (double tick : yTicks) {
            float sy = toScreenY(tick);
            if (r.isShowGrid()) {
                paint.setColor(r.getGridColor());
                canvas.drawLine(mPlot.left, sy, mPlot.right, sy, paint);
            }
            paint.setColor(r.getYLabelsColor());
            paint.setTextAlign(r.getYLabelsAlign());
            float lx = r.getYLabelsAlign() == Paint.Align.LEFT ? mPlot.left + 4 : mPlot.left - 4;
            canvas.drawText(label(r.getyLabelFormat(), tick, yTicks), lx, sy + r.getLabelsTextSize() / 3, paint);
        }

        // axes
        paint.setStrokeWidth(1);
        paint.setColor(r.getXAxisColor());
        canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, paint);
        paint.setColor(r.getYAxisColor());
        canvas.drawLine(mPlot.left, mPlot.top, mPlot.left, mPlot.bottom, paint);

        // titles
        paint.setColor(r.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r.getChartTitleTextSize());
        canvas.drawText(r.getChartTitle(), x + width / 2f, y + Math.max(r.getChartTitleTextSize(), margins[0] / 2f), paint);
        paint.setTextSize(r.getAxisTitleTextSize());
        float xTitleY = Math.min(mPlot.bottom + r.getLabelsTextSize() * 4 / 3 + r.getAxisTitleTextSize() * 6 / 5, y + height - 2);
        canvas.drawText(r.getXTitle(), mPlot.centerX(), xTitleY, paint);
        canvas.save();
        float yTitleX = x + r.getAxisTitleTextSize();
        canvas.rotate(-90, yTitleX, mPlot.centerY());
        canvas.drawText(r.getYTitle(), yTitleX, mPlot.centerY(), paint);
        canvas.restore();

        // series and their annotations
        XYSeries[] series = mDataset.getSeries();
        int count = r.getSeriesRendererCount();
        canvas.save();
        canvas.clipRect(mPlot);
        for (int i = 0; i < series.length && count > 0; i++) {
            // When there are fewer series renderers than series, this stub reuses them in turn,
            // and it draws no series when there are none; AChartEngine's ChartFactory instead
            // throws IllegalArgumentException when the dataset and renderer have different numbers
            // of series.
            XYSeriesRenderer sr = r.getSeriesRendererAt(i % count);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(sr.getColor());
            paint.setStrokeWidth(sr.getLineWidth());
            canvas.drawPath(linePath(series[i]), paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            paint.setColor(sr.getAnnotationsColor());
            paint.setTextSize(sr.getAnnotationsTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            synchronized (series[i]) {
                for (int a = 0; a < series[i].getAnnotationCount(); a++) {
                    String[] lines = series[i].getAnnotationAt(a).split("\n");
                    float ax = toScreenX(series[i].getAnnotationX(a));
                    float ay = toScreenY(series[i].getAnnotationY(a));
                    for (int l = 0; l < lines.length; l++) {
                        canvas.drawText(lines[l], ax, ay + (l - lines.length + 1) * sr.getAnnotationsTextSize(), paint);
                    }
                }
            }
        }
        canvas.restore();

        if (r.isShowLegend()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(r.getLegendTextSize());
            paint.setTextAlign(Paint.Align.LEFT);
            float lx = mPlot.left;
            float ly = y + height - r.getLegendTextSize() / 2;
            for (int i = 0; i < series.length && count > 0; i++) {
                paint.setColor(r.getSeriesRendererAt(i % count).getColor());
                canvas.drawCircle(lx + r.getPointSize(), ly - r.getLegendTextSize() / 3, r.getPointSize(), paint);
                lx += r.getPointSize() * 3;
                canvas.drawText(series[i].getTitle(), lx, ly, paint);
                lx += paint.measureText(series[i].getTitle()) + r.getLegendTextSize();
            }
        }
    }

    /**
     * The series as one line; points falling in the same pixel column become one vertical stroke
     * from their lowest to their highest value, and lines wholly beside the plot are skipped.
     */
    private Path linePath(XYSeries series) {
        Path path = new Path();
        synchronized (series) {
            int n = series.getItemCount();
            float column = Float.NaN;
            float prevX = 0;
            float low = 0;
            float high = 0;
            float last = 0;
            for (int i = 0; i < n; i++) {
                float sx = toScreenX(series.getX(i));
                float sy = toScreenY(series.getY(i));
                if (i == 0) {
                    path.moveTo(sx, sy);
                } else if ((int) sx == (int) column) {
                    low = Math.min(low, sy);
                    high = Math.max(high, sy);
                    last = sy;
                    prevX = sx;
                    continue;
                } else {
                    if (high - low > 1) {
                        path.lineTo(column, low);
                        path.lineTo(column, high);
                        path.lineTo(column, last);
                    }
                    boolean beside = (sx < mPlot.left && prevX < mPlot.left) || (sx > mPlot.right && prevX > mPlot.right);
                    if (beside) {
                        path.moveTo(sx, sy);
                    } else {
                        path.lineTo(sx, sy);
                    }
                }
                column = sx;
                prevX = sx;
                low = sy;
                high = sy;
                last = sy;
            }
            if (high - low > 1) {
                path.lineTo(column, low);
                path.lineTo(column, high);
                path.lineTo(column, last);
            }
        }
        return path;
    }

    /**
     * About count values between min and max at a step of 1, 2 or 5 times a power of ten.
     */
    private static double[] ticks(double min, double max, int count) {
        double raw = (max - min) / Math.max(1, count);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double step = (norm < 1.5 ? 1 : norm < 3 ? 2 : norm < 7 ? 5 : 10) * magnitude;
        double first = Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step + 1e-9) + 1;
        double[] ticks = new double[Math.max(0, Math.min(n, 1000))];
        for (int i = 0; i < ticks.length; i++) {
            ticks[i] = first + i * step;
        }
        return ticks;
    }

    private static String label(NumberFormat format, double value, double[] ticks) {
        if (format != null) {
            return format.format(value);
        }
        double step = ticks.length > 1 ? ticks[1] - ticks[0] : 1;
        int decimals = Math.max(0, (int) Math.ceil(-Math.log10(step) - 1e-9));
        return String.format(java.util.Locale.ROOT, "%." + decimals + "f", Math.abs(value) < step / 2 ? 0 : value);
    }
}
