/*
 * Returns the peak absolute sample in [startIndex, endIndex), or 0 when the range is empty.
 */
package com.talnoria.eqe.report;

public class Noice {
    //噪声
    public static double noice(double[] s,int startIndex,int endIndex)
    {
        double n = 0;
        for (int j = startIndex; j < endIndex; j++) {
            if (Math.abs(s[j]) > n) {
                n = Math.abs(s[j]);
            }
        }
        return n;
    }
}
