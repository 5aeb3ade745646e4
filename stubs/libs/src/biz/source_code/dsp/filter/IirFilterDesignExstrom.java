// Stand-in for the DSP collection's IIR filter package (biz.source_code.dsp), written from this project's calls.
package biz.source_code.dsp.filter;

/**
 * Butterworth IIR filter design: the poles of the analogue Butterworth prototype are moved to the
 * wanted band (low/high/band-pass/band-stop transform on pre-warped frequencies) and mapped to the
 * z plane with the bilinear transform z = (1 + s) / (1 - s).
 */
public class IirFilterDesignExstrom {

    private IirFilterDesignExstrom() {
    }

    /**
     * @param filterPassType the band to let through
     * @param filterOrder    order of the prototype (band filters get twice as many poles)
     * @param fcf1           cut-off frequency, or lower band edge, relative to the sampling rate (0 to 0.5)
     * @param fcf2           upper band edge relative to the sampling rate; used by band filters only
     * @throws IllegalArgumentException when the order or frequencies do not make a filter
     */
    public static IirFilterCoefficients design(FilterPassType filterPassType, int filterOrder, double fcf1, double fcf2) {
        if (filterPassType == null) {
            throw new IllegalArgumentException("No filter pass type.");
        }
        if (filterOrder < 1) {
            throw new IllegalArgumentException("Invalid filter order " + filterOrder + ".");
        }
        boolean band = filterPassType == FilterPassType.bandpass || filterPassType == FilterPassType.bandstop;
        if (!(fcf1 > 0 && fcf1 < 0.5)) {
            throw new IllegalArgumentException("Invalid cut-off frequency " + fcf1 + ".");
        }
        if (band && !(fcf2 > fcf1 && fcf2 < 0.5)) {
            throw new IllegalArgumentException("Invalid upper band edge " + fcf2 + ".");
        }

        int n = filterOrder;
        int m = band ? 2 * n : n;
        double[][] poles = new double[m][];
        double[][] zeros = new double[m][];
        // pre-warped analogue frequencies for the bilinear transform
        double w1 = Math.tan(Math.PI * fcf1);
        double w2 = band ? Math.tan(Math.PI * fcf2) : 0;
        double w0 = Math.sqrt(w1 * w2);
        double bw = w2 - w1;
        double[] reference;
        for (int k = 0; k < n; k++) {
            double angle = Math.PI * (2 * k + n + 1) / (2 * n);
            double[] p = {Math.cos(angle), Math.sin(angle)};
            switch (filterPassType) {
                case lowpass:
                    poles[k] = bilinear(scale(p, w1));
                    zeros[k] = new double[]{-1, 0};
                    break;
                case highpass:
                    poles[k] = bilinear(div(new double[]{w1, 0}, p));
                    zeros[k] = new double[]{1, 0};
                    break;
                case bandpass: {
                    // s^2 - p bw s + w0^2 = 0
                    double[][] s = quadraticRoots(scale(p, bw), w0 * w0);
                    poles[2 * k] = bilinear(s[0]);
                    poles[2 * k + 1] = bilinear(s[1]);
                    zeros[2 * k] = new double[]{1, 0};
                    zeros[2 * k + 1] = new double[]{-1, 0};
                    break;
                }
                default: {
                    // bandstop: s^2 - (bw / p) s + w0^2 = 0, zeros at s = +-j w0
                    double[][] s = quadraticRoots(div(new double[]{bw, 0}, p), w0 * w0);
                    poles[2 * k] = bilinear(s[0]);
                    poles[2 * k + 1] = bilinear(s[1]);
                    zeros[2 * k] = bilinear(new double[]{0, w0});
                    zeros[2 * k + 1] = bilinear(new double[]{0, -w0});
                    break;
                }
            }
        }
        switch (filterPassType) {
            case highpass:
                reference = new double[]{-1, 0};
                break;
            case bandpass: {
                double centre = 2 * Math.atan(w0);
                reference = new double[]{Math.cos(centre), Math.sin(centre)};
                break;
            }
            default:
                reference = new double[]{1, 0};
                break;
        }

        double[][] aC = expand(poles);
        double[][] bC = expand(zeros);
        // unit gain at the reference frequency
        double[] zInv = div(new double[]{1, 0}, reference);
        double gain = abs(evaluate(aC, zInv)) / abs(evaluate(bC, zInv));
        IirFilterCoefficients coeffs = new IirFilterCoefficients();
        coeffs.a = new double[m + 1];
        coeffs.b = new double[m + 1];
        for (int i = 0; i <= m; i++) {
            coeffs.a[i] = aC[i][0];
            coeffs.b[i] = bC[i][0] * gain;
        }
        return coeffs;
    }

    /**
     * Coefficients of prod(1 - r z^-1) over the roots, lowest power of z^-1 first.
     */
    private static double[][] expand(double[][] roots) {
        double[][] c = new double[roots.length + 1][2];
        c[0][0] = 1;
        for (int i = 0; i < roots.length; i++) {
            for (int k = i + 1; k >= 1; k--) {
                double[] t = mul(roots[i], c[k - 1]);
                c[k][0] -= t[0];
                c[k][1] -= t[1];
            }
        }
        return c;
    }

    private static double[] evaluate(double[][] c, double[] x) {
        double[] sum = {0, 0};
        for (int i = c.length - 1; i >= 0; i--) {
            sum = mul(sum, x);
            sum[0] += c[i][0];
            sum[1] += c[i][1];
        }
        return sum;
    }

    /**
     * Both roots of s^2 - b s + c = 0 for complex b and real c.
     */
    private static double[][] quadraticRoots(double[] b, double c) {
        double[] d = mul(b, b);
        d[0] -= 4 * c;
        double[] r = sqrt(d);
        return new double[][]{
                {(b[0] + r[0]) / 2, (b[1] + r[1]) / 2},
                {(b[0] - r[0]) / 2, (b[1] - r[1]) / 2}};
    }

    private static double[] bilinear(double[] s) {
        return div(new double[]{1 + s[0], s[1]}, new double[]{1 - s[0], -s[1]});
    }

    private static double[] scale(double[] x, double f) {
        return new double[]{x[0] * f, x[1] * f};
    }

    private static double[] mul(double[] x, double[] y) {
        return new double[]{x[0] * y[0] - x[1] * y[1], x[0] * y[1] + x[1] * y[0]};
    }

    private static double[] div(double[] x, double[] y) {
        double d = y[0] * y[0] + y[1] * y[1];
        return new double[]{(x[0] * y[0] + x[1] * y[1]) / d, (x[1] * y[0] - x[0] * y[1]) / d};
    }

    private static double abs(double[] x) {
        return Math.hypot(x[0], x[1]);
    }

    private static double[] sqrt(double[] x) {
        double r = Math.sqrt(abs(x));
        double phi = Math.atan2(x[1], x[0]) / 2;
        return new double[]{r * Math.cos(phi), r * Math.sin(phi)};
    }
}
