package com.talnoria.eqe.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 计算设备的加速度与减速度
 */
public class Accel {

    /**
     * 计算最大加速度
     *
     * @param accel x轴加速度数据
     * @param velocity 筛选后的X轴加速度
     * @param maxVelocity Y轴形变数据
     * @param startIndex 规定计算行程开始的索引值
     * @param endIndex 规定计算行程结束的索引值
     */
    public static double[] accel(double[] accel, double[] velocity, double maxVelocity, int startIndex, int endIndex) {
        // a is the peak |accel| in [startIndex, endIndex), and direction restores its sign, so
        // result[0] is the signed peak.
        double a = 0;
        //正反向
        double direction = 1;
        List<Double> tempData = new ArrayList<>();
        for (int j = startIndex; j < endIndex; j++) {
            if (Math.abs(accel[j]) > a) {
                a = Math.abs(accel[j]);
                direction = accel[j] / a;//目的是获取方向正反
            }
            // Only samples whose |velocity| lies strictly between 5% and 95% of |maxVelocity| count
            // toward the percentile.
            if(Math.abs(velocity[j]) > Math.abs(maxVelocity)*0.05 && Math.abs(velocity[j]) < Math.abs(maxVelocity)*0.95)
            {
                tempData.add(Math.abs(accel[j]));
            }
        }

        double A = 0;
        if(tempData.size()>=2)
        {
            Collections.sort(tempData);
            // 95th percentile by rank: 20 values give round(19.0)-1, which is index 18. With fewer
            // than 2 values, A stays 0.
            A = tempData.get((int) Math.round( (tempData.size()*0.95))-1);
        }

        return new double[]{a * direction,A};
    }

    /**
     * 计算最大减速度
     * @param velocity 筛选后的X轴加速度
     * @param maxVelocity Y轴形变数据
     * @param startIndex 规定计算行程开始的索引值
     * @param endIndex 规定计算行程结束的索引值
     */
    public static double[] decel(double[] accel, double[] velocity, double maxVelocity, int startIndex, int endIndex) {
        double d = 0;
        //正反向
        double direction = 1;
        List<Double> tempData = new ArrayList<>();
        // Walks backwards from startIndex-1 down to endIndex+1, so startIndex must exceed
        // endIndex. Otherwise nothing runs and both results are 0.
        for (int j = startIndex - 1; j > endIndex; --j) {
            if (Math.abs(accel[j]) > d) {
                d = Math.abs(accel[j]);
                direction = accel[j] / d;

            }
            if(Math.abs(velocity[j]) > Math.abs(maxVelocity)*0.05 && Math.abs(velocity[j]) < Math.abs(maxVelocity)*0.95)
            {
                tempData.add(Math.abs(accel[j]));
            }
        }
        double D = 0;
        if(tempData.size()>=2)
        {
            Collections.sort(tempData);
            // Same 95th-percentile rank as in accel.
            D = tempData.get((int) Math.round( (tempData.size()*0.95))-1);
        }

        return new double[]{d * direction,D};
    }
}
