// Stand-in for the AChartEngine charting library (org.achartengine), written from this project's calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series one chart draws; series i is drawn with the renderer's series renderer i.
 */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> mSeries = new ArrayList<>();

    public synchronized void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public synchronized void clear() {
        mSeries.clear();
    }

    public synchronized XYSeries[] getSeries() {
        return mSeries.toArray(new XYSeries[0]);
    }
}
