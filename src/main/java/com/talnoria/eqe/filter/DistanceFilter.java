package com.talnoria.eqe.filter;

import com.talnoria.eqe.report.ButterworthTest;

import org.achartengine.model.XYSeries;

public class DistanceFilter extends IFilter {

    @Override
    public XYSeries doFilter(XYSeries series, double interval, boolean isVibration) {

        XYSeries filterSeries = new XYSeries("DISTANCE");
        int series_total = series.getItemCount();
        // Baseline length in samples: interval 0.001 gives 0.004 / 0.001 × 128 = 512.
        int cal = (int) (0.004 / interval * 128);

        double[] dataA = new double[series_total];
        double sum = 0;

        // The offset is removed only when there are more than cal + 1 points; otherwise sum stays
        // 0. Index 0 is skipped, so dataA[0] stays 0.
        if (series_total > cal + 1) {
            for (int i = 1; i < cal + 1; i++) {
                sum = sum + series.getY(i);
            }
        }

        for (int i = 1; i < series_total; i++) {
            dataA[i] = (series.getY(i) - sum / cal);
        }

        double[] water = ButterworthTest.butterworth(dataA, series_total);

        double avg = 0;

        // For vibration, the mean of the filtered data is subtracted before integrating.
        if (isVibration) {
            for (int i = 0; i < series_total; i++) {
                avg = avg + water[i];
            }
        }

        double speed = 0;
        double distance = 0;
        // Integrates twice with the rectangle rule: acceleration to speed, then speed to distance.
        for (int i = 0; i < series_total; i++) {
            speed = speed + (water[i] - avg / series_total) * interval;
            distance = distance + speed * interval;

            filterSeries.add(series.getX(i), distance);
        }

        return optimize(filterSeries);
    }
}
