/*
 * Integrates samples with a fixed step and reports the largest excursion of the running sum,
 * keeping its sign.
 */
package com.talnoria.eqe.report;

public class Dist {
    /**
     * 计算行程
     */
    public static double maxDist(double[] doubles, double s,int startIndex,int endIndex) {
        double d = 0;
        //正反向
        double direction = 1;
        double sum = 0;
        // For example, doubles [1,-3] with s=1 give sums 1 and -2, so the result is -2. An empty
        // range returns 0.
        for (int j = startIndex; j < endIndex; j++) {
            sum += doubles[j] * s;
            if (Math.abs(sum) > Math.abs(d)) {
                d = Math.abs(sum);
                direction = sum / d;
            }
        }
        return d * direction;
    }
}
