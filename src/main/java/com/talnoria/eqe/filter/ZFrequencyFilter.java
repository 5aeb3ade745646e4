/*
 * Builds a frequency series with JTransformUtil.zfft from the samples whose x lies in [range[0],
 * range[1]], skipping index 0 and dividing each y by 1000. The frequency axis runs from
 * -sampleRate/2 upward, and only non-negative frequencies are kept.
 */
package com.talnoria.eqe.filter;

import android.os.Build;

import com.talnoria.eqe.component.JTransformUtil;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.model.XYSeries;

public class ZFrequencyFilter extends IFilter {

    private double[] range;

    public ZFrequencyFilter(double[] range) {
        this.range = range;
    }

    @Override
    public XYSeries doFilter(XYSeries series, double interval) {
        int count = series.getItemCount();
        List<Double> arrayList = new ArrayList<>(count);
        for (int i = 1; i < count; i++) {
            double x = series.getX(i);
            double y = series.getY(i);
            if (x >= range[0] && x <= range[1]) {
                arrayList.add(y / 1000.0);
            }
        }
        double[] x;
        // Streams need API level 24 (N); older devices copy the list with a loop, which gives the
        // same array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            x = arrayList.stream().mapToDouble(Double::doubleValue).toArray();
        } else {
            x = new double[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                x[i] = arrayList.get(i);
            }
        }
        double[] result = JTransformUtil.zfft(x);
        //计算频率坐标范围
        double sampleRate = 1000 / (interval * 1000);
        double[] xAxis = new double[result.length];
        //取值左右区间
        for (int i = 0; i < xAxis.length; i++) {
            // With 500 results each bin is 0.5 wide and the axis starts at -125, so bins from
            // index 250 on are kept.
            xAxis[i] = i * (sampleRate / xAxis.length) - sampleRate / 2;
        }
        XYSeries frequencySeries = new XYSeries("Frequency", 0, count);
        for (int i = 0; i < result.length; i++) {
            if (xAxis[i] >= 0) {
                frequencySeries.add(xAxis[i], result[i]);
            }
        }
        return frequencySeries;
    }
}
