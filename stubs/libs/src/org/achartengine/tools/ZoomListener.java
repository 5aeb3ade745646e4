// Stand-in for the AChartEngine charting library (org.achartengine), written from this project's calls.
package org.achartengine.tools;

/**
 * Told when a chart zooms or its zoom is reset.
 */
public interface ZoomListener {

    void zoomApplied(ZoomEvent e);

    void zoomReset();
}
