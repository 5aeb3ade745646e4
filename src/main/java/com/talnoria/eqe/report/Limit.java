package com.talnoria.eqe.report;

/**
 * 筛选上下限的方法
 */
public class Limit {

    /**
     * 小于某一值，即y轴数据为0的情况下，获取x轴开始的数据的索引值
     *
     * @param vt 时间间隔
     * @param y   Y轴数据
     * @param startX 定义开始的索引值
     * @return 返回 limit0 为条件值的索引
     */
    public static int limit0(double vt, double[] y, int startX) {
        // Scans backward from startX for the first |y| below 0.1, then moves back 1/vt samples
        // (vt=0.01 gives 100). Index 0 is never checked.
        int limit0 = 1;
        for (int i = startX; i > 0; i--) {
            if (Math.abs(y[i]) < 0.1) {
                limit0 = i-(int) (1 / vt);
                break;
            }
        }
        // A negative result, or no match, gives 1.
        return limit0<0?1:limit0;
    }

    /**
     * 形变最大的情况、及y轴=x轴-0.5，x轴开始积分的索引值
     *
     * @param endX 积分的结束x坐标索引值
     * @param y  Y轴数据 * 换算比
     * @param ratio   换算比
     * @param limit0 为条件值的索引
     * @return 返回 limit1 为条件值的索引
     */
    public static int limit1(double[] y, int endX, double ratio, int limit0) {
        // Adds up y*ratio from limit0 until |sum| exceeds 0.5. If it never does, limit0 is
        // returned.
        int limit1 = limit0;
        double sum = 0;
        for (int j = limit0; j < endX; j++) {
            sum = sum + y[j] * ratio;

            if (Math.abs(sum) > 0.5) {
                limit1 = j;
                break;
            }
        }
        return limit1;
    }

    /**
     * 回弹的情况
     *
     * @param y  Y轴数据 * 换算比
     * @param ratio   换算比
     * @param startX 为条件值的索引
     * @return 返回 limit2 为条件值的索引
     */
    public static int limit2(double[] y, double ratio, int startX) {
        int limit2 = startX;
        double sum = 0;
        // The same sum, taken backwards from startX and never including index 0. Returns startX if
        // 0.5 is never exceeded.
        for (int j = startX; j > 0; j--) {
            sum = sum + y[j] * ratio;
            if (Math.abs(sum) > 0.5) {
                limit2 = j;
                break;
            }
        }
        return limit2;
    }

    /**
     * @param len 时间轴长度
     * @param vt 时间间隔
     * @param z   数据
     * @param ii   开始的坐标
     */
    public static int limit3(int len, double vt, double[] z, int ii) {
        // Forward scan from ii for the first |z| below 0.1, then moves ahead 1/vt samples.
        // Defaults to len-1.
        int limit3 = len - 1;
        for (int i = ii; i < len - 1; i++) {
            if (Math.abs(z[i]) < 0.1) {
                limit3 = i + (int) (1 / vt);
                if (limit3 >= len) limit3 = len - 1;
                break;
            }
        }
        return limit3;
    }

    /**
     * 确认加速开始的位置
     * @param y 加速度数据
     * @param max 加速度最大值
     * @param len 长度
     * @param vt 时间间隔
     */
    public static int limit4(double[] y,double max,int len,double vt)
    {
        // The first index where |y| exceeds 95% of |max|, moved ahead 1/vt samples. Returns 1 if
        // none.
        int limit = 1;
        for (int j=0;j<len;j++)
        {
            if (Math.abs(y[j]) > Math.abs(max) * 0.95) {
                limit = j + (int) (1 / vt);
                //如果index超过阈值，重新赋值为固定值
                if (limit >= len) limit = len - 1;
                break;
            }
        }
        return limit;
    }

    /**
     * 确认减速开始的位置
     * @param y 加速度数据
     * @param min 加速度最额小值
     * @param len 长度
     * @param vt 时间间隔
     */
    public static int limit5(double[] y,double min,int len,double vt)
    {
        // The last such index, found scanning backwards without checking indexes 0 and 1, moved
        // back 1/vt samples. A negative result becomes 1; returns len-1 if none.
        int limit = len - 1;
        for (int j= len -1;j>1;--j)
        {
            if (Math.abs(y[j]) > Math.abs(min) * 0.95) {
                limit = j - (int) (1 / vt);
                //如果index超过阈值，重新赋值为固定值
                if (limit < 0) limit =  1;
                break;
            }
        }
        return limit;
    }
}
