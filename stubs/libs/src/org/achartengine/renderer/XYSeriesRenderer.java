// Stand-in for the AChartEngine charting library (org.achartengine), written from this project's calls.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * How one series is drawn: line colour and width, point style and its annotations' text.
 */
public class XYSeriesRenderer {
    private int mColor = Color.BLUE;
    private float mLineWidth = 1;
    private PointStyle mPointStyle = PointStyle.POINT;
    private float mAnnotationsTextSize = 10;
    private int mAnnotationsColor = Color.LTGRAY;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    public void setPointStyle(PointStyle pointStyle) {
        mPointStyle = pointStyle;
    }

    public float getAnnotationsTextSize() {
        return mAnnotationsTextSize;
    }

    public void setAnnotationsTextSize(float textSize) {
        mAnnotationsTextSize = textSize;
    }

    public int getAnnotationsColor() {
        return mAnnotationsColor;
    }

    public void setAnnotationsColor(int color) {
        mAnnotationsColor = color;
    }
}
