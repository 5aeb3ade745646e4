// Stand-in for the DSP collection's IIR filter package (biz.source_code.dsp), written from this project's calls.
package biz.source_code.dsp.filter;

/**
 * Transfer function H(z) = (b[0] + b[1]z^-1 + ...) / (a[0] + a[1]z^-1 + ...), with a[0] = 1.
 */
public class IirFilterCoefficients {
    public double[] a;
    public double[] b;
}
