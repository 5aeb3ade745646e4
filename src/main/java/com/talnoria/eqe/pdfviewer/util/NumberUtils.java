/*
 * Clamps input into [min, max]; the min test runs first, so min wins if min exceeds max.
 */
package com.talnoria.eqe.pdfviewer.util;

public class NumberUtils {

    private NumberUtils() {
    }

    public static int limit(int input, int min, int max) {
        if (input <= min) return min;
        if (input >= max) return max;
        else return input;
    }
}
