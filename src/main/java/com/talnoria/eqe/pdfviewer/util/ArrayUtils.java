/*
 * Static helpers for int page arrays: collapsing runs of repeated pages, mapping each original
 * position to its collapsed index, and formatting an array for display.
 */
package com.talnoria.eqe.pdfviewer.util;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Drops only consecutive repeats, e.g. [1,1,2,1] gives [1,2,1]; lastInt starts at -1, so a
     * first element of -1 is also dropped.
     */
    public static int[] deleteDuplicatedPages(int[] pages) {
        List<Integer> result = new ArrayList<>();
        int lastInt = -1;
        for (Integer page : pages) {
            if (lastInt != page) {
                result.add(page);
            }
            lastInt = page;
        }
        int[] copy = new int[result.size()];
        for (int i = 0; i < result.size(); i++) {
            copy[i] = result.get(i);
        }
        return copy;
    }

    /**
     * Gives each position the index its value has after collapsing runs, e.g. [1,1,2,1] gives
     * [0,0,1,2]; empty input returns an empty array.
     */
    public static int[] calculateIndexesInDuplicateArray(int[] originalUserPages) {
        int[] result = new int[originalUserPages.length];
        int index = 0;
        if (originalUserPages.length == 0) {
            return result;
        }
        result[0] = index;

        for (int i = 1; i < originalUserPages.length; i++) {
            int page = originalUserPages[i];

            if (page != originalUserPages[i - 1]) {
                index++;
            }
            result[i] = index;
        }
        return result;
    }

    /**
     * Writes comma-separated values with no spaces, e.g. [3,5]; an empty array gives "[]".
     */
    public static String arrayToString(final int[] a) {
        StringBuilder b = new StringBuilder();
        b.append('[');
        for (int i = 0; i < a.length; i++) {
            b.append(a[i]);
            if (i != a.length - 1) {
                b.append(",");
            }
        }
        b.append(']');
        return b.toString();
    }
}
