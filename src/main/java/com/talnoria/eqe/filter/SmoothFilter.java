package com.talnoria.eqe.filter;

import com.talnoria.eqe.report.ButterworthTest;

import org.achartengine.model.XYSeries;

public class SmoothFilter extends IFilter {
    @Override
    public XYSeries doFilter(XYSeries series, double interval) {
        XYSeries filterSeries = new XYSeries("SMOOTH");

        int energie = series.getItemCount();
        // Baseline length in samples, e.g. 512 for interval 0.001.
        int energie1 = (int) (0.004 / interval * 128);

        double energied[] = new double[energie];
        double energie3 = 0;

        // The offset is removed only with more than energie1 + 1 points; energied[0] stays 0.
        if (energie > energie1 + 1) {
            for (int i = 1; i < energie1 + 1; i++) {
                energie3 = energie3 + series.getY(i);
            }
        }
        for (int i = 1; i < energie; i++) {
            energied[i] = series.getY(i) - (energie3 / energie1);
        }

        double[] water = ButterworthTest.butterworth(energied, energie);

        for (int i = 0; i < energie; i++) {
            filterSeries.add(series.getX(i), water[i]);
        }
        // Returns every fifteenth filtered point, without integrating.
        return optimize(filterSeries);
    }

}
