/*
 * Integrates an acceleration series once to velocity. The baseline offset is removed, the signal
 * is filtered with ButterworthTest.butterworth, an optional mean is subtracted, and the running
 * sum times interval is kept at every 15th point.
 */
package com.talnoria.eqe.filter;

import com.talnoria.eqe.report.ButterworthTest;

import org.achartengine.model.XYSeries;

public class SpeedFilter extends IFilter {
    public static final int JUMP_SIZE = 51;

    @Override
    public XYSeries doFilter(XYSeries series, double interval, boolean isVibration) {
        XYSeries filterSeries = new XYSeries("SPEED");

        int baselineLength = (int) (0.004 / interval * 128);

        int end = series.getItemCount();
        double[] centred = new double[end];
        double baselineSum = 0;

        // The offset comes from samples 1 to baselineLength and is applied only when the series is long
        // enough.
        if (end > baselineLength + 1) {
            for (int i = 1; i < baselineLength + 1; i++) {
                baselineSum = baselineSum + series.getY(i);
            }
        }
        for (int i = 1; i < end; i++) {
            centred[i] = series.getY(i) - (baselineSum / baselineLength);
        }

        double[] filtered = ButterworthTest.butterworth(centred, end);

        double avg = 0;
        // isVibration removes the mean of the filtered signal, so a constant residual does not
        // build a steadily growing velocity.
        if (isVibration) {
            for (int i = 0; i < end; i++) {
                avg = avg + filtered[i];
            }
        }

        double velocity = 0;

        for (int i = 0; i < end; i++) {
            // A sample 2.0 above the mean at interval 0.004 adds 0.008 to velocity.
            velocity = velocity + (filtered[i] - avg / end) * interval;
            filterSeries.add(series.getX(i), velocity);
        }
        return optimize(filterSeries);
    }

}
