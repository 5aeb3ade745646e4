// Stand-in for the AChartEngine charting library (org.achartengine), written from this project's calls.
package org.achartengine.chart;

/**
 * How a series marks its values. POINT marks them with dots no wider than the line, so the line
 * alone shows them.
 */
public enum PointStyle {
    POINT
}
