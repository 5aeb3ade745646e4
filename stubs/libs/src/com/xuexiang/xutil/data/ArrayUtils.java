// Stand-in for XUtil (com.xuexiang.xutil), written from this project's calls.
package com.xuexiang.xutil.data;

import java.util.Arrays;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * The bytes from index from (inclusive) to to (exclusive), padded with zeros past the end of
     * the array; null for a null array.
     */
    public static byte[] copyOfRange(byte[] array, int from, int to) {
        return array == null ? null : Arrays.copyOfRange(array, from, to);
    }
}
