// Stand-in for the DSP collection's IIR filter package (biz.source_code.dsp), written from this project's calls.
package biz.source_code.dsp.filter;

/**
 * Runs a signal through an IIR filter one sample at a time (direct form I); the filter keeps its
 * past inputs and outputs between calls.
 */
public class IirFilter {
    private final double[] a;
    private final double[] b;
    private final double[] inputs;
    private final double[] outputs;

    public IirFilter(IirFilterCoefficients coeffs) {
        a = coeffs.a;
        b = coeffs.b;
        inputs = new double[b.length];
        outputs = new double[a.length];
    }

    public double step(double in) {
        System.arraycopy(inputs, 0, inputs, 1, inputs.length - 1);
        inputs[0] = in;
        double out = 0;
        for (int i = 0; i < b.length; i++) {
            out += b[i] * inputs[i];
        }
        for (int i = 1; i < a.length; i++) {
            out -= a[i] * outputs[i - 1];
        }
        out /= a[0];
        System.arraycopy(outputs, 0, outputs, 1, outputs.length - 1);
        outputs[0] = out;
        return out;
    }
}
