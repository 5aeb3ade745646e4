/*
 * Loads two arrays from the PCM file at outPath through JTransformUtil.readPCMFile and stores
 * data[0] as pcmData and data[1] as simpleData in the shared PcmContainer. It then returns every
 * 1000th value of data[0] as a series; the incoming series only supplies its point count.
 * PcmFilter later reads simpleData from the same container, so this call must come first. Only the
 * three-argument constructor sets the container and the path.
 */
package com.talnoria.eqe.filter;

import com.talnoria.eqe.component.JTransformUtil;

import java.io.IOException;

import org.achartengine.model.XYSeries;

public class FrequencyFilter extends IFilter {
    private double[] range;
    private PcmContainer pcmContainer;
    private String outPath;

    public FrequencyFilter(double[] range) {
        this.range = range;
    }

    public FrequencyFilter(double[] range, PcmContainer pcmContainer, String outPath) {
        this.range = range;
        this.pcmContainer = pcmContainer;
        this.outPath = outPath;
    }

    @Override
    public XYSeries doFilter(XYSeries series, double interval) {
        int count = series.getItemCount();
        try {
            double[][] data = JTransformUtil.readPCMFile(outPath);
            double[] pcmFftData = data[0];

            //将PcmData读入内存
            pcmContainer.setPcmData(pcmFftData);
            //将pcmSimpleData读入内存
            pcmContainer.setSimpleData(data[1]);
            //计算频率坐标范围
            double sampleRate = 32000;
            double[] xAxis = new double[pcmFftData.length]; //换算X轴频率坐标
            int fftLen = xAxis.length;
            for (int i = 0; i < fftLen; i++) {
                // This reduces to i / 32000, so index 1000 sits at 0.03125.
                xAxis[i] = (i * (fftLen / sampleRate) / fftLen);
            }

            XYSeries frequencySeries = new XYSeries("Frequency", 0, count);
            for (int i = 0; i < pcmFftData.length; i += 1000) {
                frequencySeries.add(xAxis[i], pcmFftData[i]);
            }
            return frequencySeries;
        } catch (IOException e) {
            // An IOException from reading the file is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
