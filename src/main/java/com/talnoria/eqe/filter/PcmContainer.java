/*
 * Shared holder that FrequencyFilter fills with two arrays from the PCM file and from which
 * PcmFilter reads simpleData.
 */
package com.talnoria.eqe.filter;

public class PcmContainer {
    private double[] pcmData;
    private double[] simpleData;

    public double[] getPcmData() {
        return pcmData;
    }

    public void setPcmData(double[] pcmData) {
        this.pcmData = pcmData;
    }

    public double[] getSimpleData() {
        return simpleData;
    }

    public void setSimpleData(double[] simpleData) {
        this.simpleData = simpleData;
    }
}
