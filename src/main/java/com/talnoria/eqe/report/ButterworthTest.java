/*
 * Runs sample arrays through a Butterworth IIR filter from the dsp library. A new filter is built
 * on every call, so no filter state carries over between calls. The first method uses a fixed
 * order-2 lowpass design and rescales its output. The second lets the caller choose the pass type,
 * order and both cutoff values.
 */
package com.talnoria.eqe.report;

import biz.source_code.dsp.filter.FilterPassType;
import biz.source_code.dsp.filter.IirFilter;
import biz.source_code.dsp.filter.IirFilterCoefficients;
import biz.source_code.dsp.filter.IirFilterDesignExstrom;

/**
 * 滤波
 */
public class ButterworthTest {

    /**
     * 低通滤波
     * @param inputValues
     * @param size
     */
    public static double[] butterworth(final double[] inputValues,int size) {
        /**
         * Coefficients for the filter. Filter type is defined within param
         * list.检验是否有记录中类似设置
         */
        final IirFilterCoefficients coeff = IirFilterDesignExstrom.design(FilterPassType.lowpass, 2, 0.04,
                0.32);
        // IirFilter keeps internal state across step() calls, so samples must be fed in time
        // order.
        final IirFilter filter = new IirFilter(coeff);

        int k = 0;
        double[] ax = new double[size];
        // Output always has length size: the loop stops once size samples are written, and if
        // inputValues is shorter, the remaining slots stay 0.
        for (final double rawVal : inputValues) {
            final double filtered = filter.step(rawVal);
            //加速度单位换算 单位：g -> mm/s^2-> mm/ms^2
            ax[k++] = filtered * 9.8 /1000;
            if (k == size) break;
        }
        return ax;
    }


    /**
     *滤波器算法
     * @param inputValues
     * @param size
     * @param filters 滤波类型 0:低通，1：高通，2：带通，3：带阻
     * @param filterLevels 滤波等级 默认为2
     * @param sampleRate_a 波截止频率1
     * @param sampleRate_b 波截止频率2
     */
    public static double[] butterworth(final double[] inputValues,int size,int filters,int filterLevels,double sampleRate_a,double sampleRate_b) {

        FilterPassType passType = FilterPassType.lowpass;
        // Any filters value other than 0 to 3 keeps the lowpass default.
        switch (filters)
        {
                case 0:
                    passType = FilterPassType.lowpass;
                    break;
                case 1:
                    passType = FilterPassType.highpass;
                    break;
                case 2:
                    passType = FilterPassType.bandpass;
                    break;
                case 3:
                        passType = FilterPassType.bandstop;
                    break;
        }

        int k = 0;

        double[] ax_filter = new double[size];
        try {

            // Cutoff or order values that the design rejects throw IllegalArgumentException; the
            // catch below then returns the array with any unfilled slots left at 0.
            final IirFilterCoefficients coeff = IirFilterDesignExstrom.design(passType, filterLevels, sampleRate_a,sampleRate_b);
            final IirFilter filter = new IirFilter(coeff);



            for (final double rawVal : inputValues) {
                final double filtered = filter.step(rawVal);
                ax_filter[k++] = filtered;
                if (k == size) break;
            }
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
            // 即截止频率改变产生了异常
        }

        return ax_filter;
    }


}
