/*
 * Offers null-safe equality and ordering, plus copies between primitive and boxed long and int
 * arrays.
 */
package cn.elrimex.elevatorexpert.util;

/**
 * 通用基本数据类型、值的操作
 */

public class ObjectUtils {
    // Check if two objects are equals
    public static boolean isEquals(Object actual, Object expected){
        // Two nulls count as equal; otherwise the first object's equals decides.
        return actual == null ? expected == null : actual.equals(expected);
    }

    /**
     * 基础数据类型数组与包装类型数组互相转换
     */
    public static Long[] transformLongArray(long[] params){
        Long[] paramsLong = new Long[params.length];
        for(int i = 0; i < params.length; i++){
            paramsLong[i] = params[i];
        }
        return paramsLong;
    }

    public static long[] transformLongArray(Long[] params){
        long[] paramsLong = new long[params.length];
        for(int i = 0; i < params.length; i++){
            // Unboxing throws NullPointerException for a null element, so the input array must
            // hold no nulls; the same holds for the int version.
            paramsLong[i] = params[i];
        }
        return paramsLong;
    }

    public static Integer[] transformIntArray(int[] params){
        Integer[] paramsInteger = new Integer[params.length];
        for(int i = 0; i < params.length; i++){
            paramsInteger[i] = params[i];
        }
        return paramsInteger;
    }

    public static int[] transformIntArray(Integer[] params){
        int[] paramsInt = new int[params.length];
        for(int i = 0; i < params.length; i++){
            paramsInt[i] = params[i];
        }
        return paramsInt;
    }

    /**
     * 比较两个object对象的大小，一方为空时，不为空的大
     */
    @SuppressWarnings("unchecked")
    public static <V> int compare(V t1, V t2) {

        // Null sorts before any value, e.g. compare(null, 5) gives -1 and compare(5, null) gives
        // 1; for two non-null values, t1 must implement Comparable or the cast throws
        // ClassCastException.
        if (t1 == null) {
            return t2 == null ? 0 : -1;
        }
        if (t2 == null) {
            return 1;
        }


        return ((Comparable<V>) t1).compareTo(t2);

    }
}
