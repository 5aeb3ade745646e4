// Stand-in for the AChartEngine charting library (org.achartengine), written from this project's calls.
package org.achartengine.tools;

/**
 * One zoom step: the rate is the factor the magnification changed by (above 1 when zooming in,
 * below 1 when zooming out).
 */
public class ZoomEvent {
    private final boolean mZoomIn;
    private final float mZoomRate;

    public ZoomEvent(boolean zoomIn, float zoomRate) {
        mZoomIn = zoomIn;
        mZoomRate = zoomRate;
    }

    public boolean isZoomIn() {
        return mZoomIn;
    }

    public float getZoomRate() {
        return mZoomRate;
    }
}
