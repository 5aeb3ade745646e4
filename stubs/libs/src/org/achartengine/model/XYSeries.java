// Stand-in for the AChartEngine charting library (org.achartengine), written from this project's calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A titled list of (x, y) points with running min/max and text annotations. Safe to fill from one
 * thread while a chart reads it on another.
 */
public class XYSeries {
    private String mTitle;
    private double[] mX;
    private double[] mY;
    private int mCount;
    private double mMinX;
    private double mMaxX;
    private double mMinY;
    private double mMaxY;
    private final List<String> mAnnotations = new ArrayList<>();
    private final List<double[]> mAnnotationPoints = new ArrayList<>();

    public XYSeries(String title) {
        this(title, 0, 16);
    }

    /**
     * @param scaleNumber     the Y scale the series belongs to (this stand-in draws one scale)
     * @param initialCapacity number of points to make room for
     */
    public XYSeries(String title, int scaleNumber, int initialCapacity) {
        mTitle = title;
        mX = new double[Math.max(initialCapacity, 16)];
        mY = new double[mX.length];
        resetRange();
    }

    private void resetRange() {
        mMinX = Double.MAX_VALUE;
        mMaxX = -Double.MAX_VALUE;
        mMinY = Double.MAX_VALUE;
        mMaxY = -Double.MAX_VALUE;
    }

    public synchronized String getTitle() {
        return mTitle;
    }

    public synchronized void setTitle(String title) {
        mTitle = title;
    }

    public synchronized void add(double x, double y) {
        if (mCount == mX.length) {
            mX = Arrays.copyOf(mX, mCount * 2);
            mY = Arrays.copyOf(mY, mCount * 2);
        }
        mX[mCount] = x;
        mY[mCount] = y;
        mCount++;
        mMinX = Math.min(mMinX, x);
        mMaxX = Math.max(mMaxX, x);
        mMinY = Math.min(mMinY, y);
        mMaxY = Math.max(mMaxY, y);
    }

    public synchronized void clear() {
        mCount = 0;
        resetRange();
        mAnnotations.clear();
        mAnnotationPoints.clear();
    }

    public synchronized double getX(int index) {
        checkIndex(index);
        return mX[index];
    }

    public synchronized double getY(int index) {
        checkIndex(index);
        return mY[index];
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= mCount) {
            throw new IndexOutOfBoundsException("Index: " + index + ", size: " + mCount);
        }
    }

    public synchronized int getItemCount() {
        return mCount;
    }

    public synchronized double getMinX() {
        return mMinX;
    }

    public synchronized double getMaxX() {
        return mMaxX;
    }

    public synchronized double getMinY() {
        return mMinY;
    }

    public synchronized double getMaxY() {
        return mMaxY;
    }

    /**
     * Adds a text shown at (x, y); a "\n" starts a new line.
     */
    public synchronized void addAnnotation(String annotation, double x, double y) {
        mAnnotations.add(annotation);
        mAnnotationPoints.add(new double[]{x, y});
    }

    public synchronized int getAnnotationCount() {
        return mAnnotations.size();
    }

    public synchronized String getAnnotationAt(int index) {
        return mAnnotations.get(index);
    }

    public synchronized double getAnnotationX(int index) {
        return mAnnotationPoints.get(index)[0];
    }

    public synchronized double getAnnotationY(int index) {
        return mAnnotationPoints.get(index)[1];
    }
}
