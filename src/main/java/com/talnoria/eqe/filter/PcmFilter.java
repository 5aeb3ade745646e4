/*
 * Computes a spectrum of 8192 samples of the container's simpleData, starting at startPoint
 * seconds, with JTransformUtil.pcmFft, and plots each bin against log10 of its frequency.
 * simpleData must already be set, as FrequencyFilter.doFilter does.
 */
package com.talnoria.eqe.filter;

import com.talnoria.eqe.component.JTransformUtil;

import org.achartengine.model.XYSeries;

public class PcmFilter extends IFilter {
    private PcmContainer pcmContainer;
    private double startPoint;

    public PcmFilter(double startPoint, PcmContainer pcmContainer) {
        this.pcmContainer = pcmContainer;
        this.startPoint = startPoint;
    }

    @Override
    public XYSeries doFilter(XYSeries series, double interval) {
        //时域的PCM音频信号
        double[] pcmData = pcmContainer.getSimpleData();
        //频率曲线
        XYSeries frequencySeries = new XYSeries("Frequency", 0, 8192);

        int fftLen = 8192;
        //采样间隔
        double sampleInterval = 2.0833333333333333e-05;
        // For startPoint 0.5 this rounds to sample 24000.
        int startIndex = (int) Math.round(startPoint / sampleInterval);

        // If fewer than 8192 samples follow startIndex, the result is a single (0, 0) point
        // instead of a spectrum.
        if (pcmData.length - startIndex < fftLen) {
            frequencySeries.add(0, 0);
            return frequencySeries;
        }
        double[] fftData = new double[fftLen];
        for (int i = startIndex; i < startIndex + fftLen; i += 1) {
            // This fills fftData[0..8191].
            fftData[i - startIndex] = pcmData[i];
        }

        double[] pcmFftData = JTransformUtil.pcmFft(fftData);

        fftLen = pcmFftData.length;
        double[] xAxis = new double[pcmFftData.length]; //换算X轴频率坐标
        for (int i = 0; i < fftLen; i++) {
            xAxis[i] = (i * 5.859);
        }
        // Bin 0 is skipped because log10(0) is negative infinity; bin 1 plots at log10(5.859),
        // about 0.768.
        for (int i = 1; i < pcmFftData.length; i++) {
            frequencySeries.add(Math.log10(xAxis[i]), pcmFftData[i]);
        }

        return frequencySeries;
    }
}
