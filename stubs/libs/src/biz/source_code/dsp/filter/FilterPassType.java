// Stand-in for the DSP collection's IIR filter package (biz.source_code.dsp), written from this project's calls.
package biz.source_code.dsp.filter;

/**
 * The band a filter lets through.
 */
public enum FilterPassType {
    lowpass, highpass, bandpass, bandstop
}
