/*
 * Computes digital Butterworth filter coefficients from an order, a cutoff and a low- or high-pass
 * choice. Cut is a fraction of the Nyquist frequency, since it is multiplied by PI to get the
 * angle. computeB builds the numerator from binomial coefficients and scales it with computeScale.
 * computeA places one pole per order, multiplies the pole factors out with binomialMult and keeps
 * the real parts. Both methods read only the constructor fields, so they can be called in any
 * order.
 */
package com.talnoria.eqe.filter;

public class ButterworthFilter {

    int order;
    /**
     * 截止频率
     **/
    float cut;
    /***
     *高通还是低通
     **/
    boolean low;

    public ButterworthFilter(int order, float cut, boolean low) {
        this.order = order;
        this.cut = cut;
        this.low = low;
    }

    public static void main(String[] args) {
        ButterworthFilter filter = new ButterworthFilter(2, 0.05f, true);
        double[] b = filter.computeB();
        double[] a = filter.computeA();
        for (int i = 0; i < b.length; i++) {
            System.out.println(b[i]);
        }
        for (int i = 0; i < a.length; i++) {
            System.out.println(a[i]);
        }

    }

    /**
     * Numerator gain: sin_half to the power order, divided by the product of 1 +
     * sin(theta)·sin((2i+1)·PI/(2·order)) over the first order/2 poles, with one extra term for
     * odd orders. For main's values (order 2, cut 0.05) theta is 0.15708, the product is 1.11062,
     * sin_half is 0.07846 and the result is about 0.005543.
     */
    private float computeScale() {
        float scale = 1.0f;
        double theta = cut * Math.PI;
        //sin(theta_c)
        double sin_tc_2 = Math.sin(theta);
        double factor=Math.PI/(2*order);
        for (int i = 0; i < this.order / 2; i++) {
            scale *= (1.0 + sin_tc_2 * Math.sin((2 * i + 1) * factor));
        }
        //sin(theta_c / 2) for low-pass, cos(theta_c / 2) for high-pass
        double sin_half = low ? Math.sin(theta / 2.0) : Math.cos(theta / 2.0);
        if (this.order % 2 == 1) {
            scale *= (low ? Math.cos(theta / 2.0) : Math.sin(theta / 2.0)) + sin_half;
        }
        return (float) Math.pow(sin_half, this.order) / scale;
    }

    public double[] computeB() {
        double b[] = new double[order + 1];
        // b[i] is order choose i, filled by the recurrence and mirrored; for order 4 this gives 1,
        // 4, 6, 4, 1.
        b[0] = 1;
        b[1] = order;
        for (int i = 2; i < order / 2 + 1; i++) {
            b[i] = ((order - i + 1) * b[i - 1]) / i;
            b[order - i] = b[i];
        }
        b[order - 1] = order;
        b[order] = 1;

        // High-pass flips the sign of every odd-index coefficient, which turns 1, 2, 1 into 1, -2,
        // 1 for order 2.
        if (!low) {
            for (int i = 1; i < order + 1; i += 2) {
                b[i] = -b[i];
            }
        }

        float scale = computeScale();

        for (int i = 0; i < order + 1; i++) {
            b[i] *= scale;
        }
        return b;
    }

    public double[] computeA() {
        //array for coefficients
        //it gets processed into the transfer function
        double[] polekoefs = new double[2 * order];
        double sin_tc_2 = Math.sin(cut * Math.PI);
        double cos_tc_2 = Math.cos(cut * Math.PI);

        //Fill the array
        for (int i = 0; i < order; ++i) {
            //Get the pole angle
            double alpha = (2 * i + 1) * Math.PI / (2 * order);

            double x = 1 + sin_tc_2 * Math.sin(alpha);

            //add pole to array
            polekoefs[2 * i] = -cos_tc_2 / x;
            polekoefs[2 * i + 1] = -sin_tc_2 * Math.cos(alpha) / x;
        }

        double[] a = binomialMult(polekoefs);

        // A[i] is the real part of product coefficient i-1. Poles i and order-1-i have opposite
        // cos(alpha), so they are conjugates and the imaginary parts cancel. Writing A[2] needs an
        // order of at least 2.
        double[] A = new double[order + 1];
        A[0] = 1;
        A[1] = a[0];
        A[2] = a[2];

        for (int i = 3; i < order + 1; i++) {
            A[i] = a[2 * i - 2];
        }
        return A;
    }

    /**
     * Expands the product of (z + p) over the complex poles given as real, imaginary pairs. The
     * leading 1 is implied, and pair k holds the sum of products of k+1 poles. The inner loop runs
     * downward so each step reads the lower coefficient from the previous round before it is
     * overwritten.
     */
    private static double[] binomialMult(double[] coefs) {
        int n = coefs.length / 2;
        double[] poly = new double[2 * n];

        //Multiply out the complex binomials one after another (real, imaginary pairs)
        for (int i = 0; i < n; i++) {
            for (int j = i; j > 0; j--) {
                poly[2 * j] += coefs[2 * i] * poly[2 * (j - 1)] - coefs[2 * i + 1] * poly[2 * (j - 1) + 1];
                poly[2 * j + 1] += coefs[2 * i] * poly[2 * (j - 1) + 1] + coefs[2 * i + 1] * poly[2 * (j - 1)];
            }
            poly[0] += coefs[2 * i];
            poly[1] += coefs[2 * i + 1];
        }
        return poly;
    }
}
