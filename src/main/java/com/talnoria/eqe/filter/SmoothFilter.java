/*
 * Removes the mean of samples 1 to baselineLength from the series, runs it through
 * ButterworthTest.butterworth, and returns every 15th filtered point at the original x values.
 */
package com.talnoria.eqe.filter;

import com.talnoria.eqe.report.ButterworthTest;

import org.achartengine.model.XYSeries;

public class SmoothFilter extends IFilter {
    @Override
    public XYSeries doFilter(XYSeries series, double interval) {
        XYSeries filterSeries = new XYSeries("SMOOTH");

        int count = series.getItemCount();
        // The baseline spans 0.512 seconds of samples: 128 at interval 0.004, 256 at 0.002.
        int baselineLength = (int) (0.004 / interval * 128);

        double centred[] = new double[count];
        double baselineSum = 0;

        // The offset is removed only with more than baselineLength + 1 points; centred[0] stays 0.
        if (count > baselineLength + 1) {
            for (int i = 1; i < baselineLength + 1; i++) {
                baselineSum = baselineSum + series.getY(i);
            }
        }
        // Every point from index 1 is shifted by the same mean, which is 0 for short series.
        for (int i = 1; i < count; i++) {
            centred[i] = series.getY(i) - (baselineSum / baselineLength);
        }

        double[] filtered = ButterworthTest.butterworth(centred, count);

        for (int i = 0; i < count; i++) {
            filterSeries.add(series.getX(i), filtered[i]);
        }
        return optimize(filterSeries);
    }

}
