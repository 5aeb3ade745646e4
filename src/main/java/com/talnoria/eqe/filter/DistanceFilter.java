/*
 * Turns an acceleration series into displacement. It subtracts the mean of samples 1 to
 * baselineLength, runs the result through ButterworthTest.butterworth, integrates twice by running
 * sums scaled by interval, and keeps every 15th point.
 */
package com.talnoria.eqe.filter;

import com.talnoria.eqe.report.ButterworthTest;

import org.achartengine.model.XYSeries;

public class DistanceFilter extends IFilter {

    @Override
    public XYSeries doFilter(XYSeries series, double interval, boolean isVibration) {

        XYSeries filterSeries = new XYSeries("DISTANCE");
        int series_total = series.getItemCount();
        // For interval 0.004 this is 128 samples; for 0.002 it is 256.
        int baselineLength = (int) (0.004 / interval * 128);

        double[] centred = new double[series_total];
        double sum = 0;

        // The offset is removed only when there are more than baselineLength + 1 points; otherwise sum stays
        // 0. Index 0 is skipped, so centred[0] stays 0.
        if (series_total > baselineLength + 1) {
            for (int i = 1; i < baselineLength + 1; i++) {
                sum = sum + series.getY(i);
            }
        }

        for (int i = 1; i < series_total; i++) {
            centred[i] = (series.getY(i) - sum / baselineLength);
        }

        double[] filtered = ButterworthTest.butterworth(centred, series_total);

        double avg = 0;

        // With isVibration the mean of the filtered signal is subtracted before integrating, so a
        // leftover constant offset does not grow into drift; otherwise avg stays 0.
        if (isVibration) {
            for (int i = 0; i < series_total; i++) {
                avg = avg + filtered[i];
            }
        }

        double speed = 0;
        double distance = 0;
        for (int i = 0; i < series_total; i++) {
            speed = speed + (filtered[i] - avg / series_total) * interval;
            distance = distance + speed * interval;

            filterSeries.add(series.getX(i), distance);
        }

        return optimize(filterSeries);
    }
}
