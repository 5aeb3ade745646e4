/*
 * Computes elevator-ride figures from three-axis acceleration samples and a separate noise
 * channel. analysis optionally Butterworth-filters the axes using settings stored in VntMMKV,
 * subtracts an offset taken from the leading samples, and passes a second-filtered Z to Vel.vel to
 * get a velocity series. It then detects or accepts the run's start and end indices and derives
 * noise, acceleration, velocity, distance and per-axis peak-to-peak values, returned in one
 * 18-element array. analysisLimit repeats the preprocessing and returns only the detected start
 * and end indices, and every figure is rounded to three decimals.
 */
package cn.elrimex.elevatorexpert.vnt;

import android.content.Context;
import android.util.Log;

import cn.elrimex.elevatorexpert.vnt.mmkv.VntMMKV;

import com.talnoria.eqe.report.Accel;
import com.talnoria.eqe.report.ButterworthTest;
import com.talnoria.eqe.report.Dist;
import com.talnoria.eqe.report.Limit;
import com.talnoria.eqe.report.Noice;
import com.talnoria.eqe.report.Vel;
import com.talnoria.eqe.report.Vibrate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Report {

    //传值 加速度 速度 距离 频谱 极差 0位峰
    public static double[] analysis(double[] x, double[] y, double[] z, double[] a4, double sampleRate, boolean isel, Context context, int start, int end) {
        int length = x.length;
        double[] result = null;

        //巴特沃斯滤波
        if("1".equals(VntMMKV.get("BUTTER_ENABLE"))){
            int passType = Integer.parseInt(VntMMKV.get("BUTTER_PASSTYPE"));
            int filterOrder = Integer.parseInt(VntMMKV.get("BUTTER_FILTERORDER"));
            double bandpass = Double.parseDouble(VntMMKV.get("BUTTER_BANDPASS"));
            double bandstop = Double.parseDouble(VntMMKV.get("BUTTER_BANDSTOP"));
            x = ButterworthTest.butterworth(x, length,passType,filterOrder,bandpass,bandstop);
            y = ButterworthTest.butterworth(y, length,passType,filterOrder,bandpass,bandstop);
            z = ButterworthTest.butterworth(z, length,passType,filterOrder,bandpass,bandstop);
        }

        //均值筛选所用的点数
        int P = (int) (sampleRate / sampleRate * 128);
        // p keeps a copy of Z after the optional Butterworth pass but before offset removal; only
        // the manual-range branch reads it.
        double[] p = new double[length];
        for (int i = 0; i < z.length; i++) {
            p[i] = z[i];
        }
        //均值筛选
        double sum_x = 0;
        double sum_y = 0;
        double sum_z = 0;
        // The offset is the mean of each axis's first P samples and is subtracted from every
        // sample; recordings of P + 1 samples or fewer are left unshifted. When the Butterworth
        // step was skipped, x, y and z are the caller's arrays, so the caller sees these changes.
        if (length > P + 1) {
            for (int i = 0; i < P; i++) {
                sum_x += x[i];
                sum_y += y[i];
                sum_z += z[i];
            }
            for (int m = 0; m < length; m++) {
                x[m] -= sum_x / P;
                y[m] -= sum_y / P;
                z[m] -= sum_z / P;
            }
        }
        // This default Butterworth pass is applied only to Z. It feeds the velocity series and the
        // acceleration figures, while the X, Y and automatic-range Z peak values use the arrays
        // without it.
        double[] filteredZ = ButterworthTest.butterworth(z,length);
        //得到速度
        result = Vel.vel(filteredZ, length, sampleRate, isel);
        // Locale.ROOT forces a dot decimal separator so the text parses back through new Double.
        // Rounding is HALF_EVEN, e.g. 1.23456 becomes "1.235", and -0.5 becomes "-.500", which
        // parses as -0.5.
        DecimalFormat df = new DecimalFormat(".000", DecimalFormatSymbols.getInstance(Locale.ROOT));

        //最大速度
        double maxVel = new Double(df.format(Vel.maxVel(result, length)));

        //得到开始结束的位置，未指定范围（-1）时使用计算结果
        int limitStart = Limit.limit4(result, maxVel, length, sampleRate);
        int limitEnd = Limit.limit5(result, maxVel, length, sampleRate);
        boolean manualRange;
        if (start == -1 && end == -1) {
            end = limitEnd;
            start = limitStart;
            manualRange = false;
        } else {
            // Only end is clamped and start is used as given; with length 1000, an end of 1200
            // becomes 999.
            if (end >= length - 1) {
                end = length - 1;
            }
            manualRange = true;
        }

//        作息图 数据处理
        int i0 = Limit.limit0(sampleRate, result, start);
        int i1 = Limit.limit3(length, sampleRate, result, end);
        int vibStart = Limit.limit1(result, length, sampleRate, i0);
        int vibEnd = Limit.limit2(result, sampleRate, i1);
        // If the vibration window comes out inverted, it falls back to the i0..i1 span.
        if (vibStart > vibEnd) {
            vibStart = i0;
            vibEnd = i1;
        }
        //噪声
        double preform1 = new Double(df.format(Noice.noice(a4, vibStart, vibEnd)));

        //起始加速度 结束加速度
        double af0 = new Double(df.format(Accel.accel(filteredZ, result, maxVel, i0, start)[0]));
        double tf0 = new Double(df.format(Accel.decel(filteredZ, result, maxVel, i1, end)[0]));

        //起始加速度 结束加速度
        double af1 = new Double(df.format(Accel.accel(filteredZ, result, maxVel, i0, start)[1]));
        double tf1 = new Double(df.format(Accel.decel(filteredZ, result, maxVel, i1, end)[1]));

        //速度百分95
        double perVel95 = new Double(df.format(Vel.v95(result, maxVel, start, end)));

        //最大位移
        double maxDist = new Double(df.format(Dist.maxDist(result, sampleRate, i0, i1)));

        //最大峰峰值
        List<Double> pkpk = Vibrate.pkPk(x, vibStart, vibEnd);

        //单位换算
        float unit = VntMMKV.get("unit").equals("0") ?  1 : 0.0098f;

        //最大峰峰值X
        double maxPkPk_x = new Double(df.format(Vibrate.maxPkPk(pkpk) * unit));

        //百分95峰峰值X
        double percent95PkPk_x = new Double(df.format(Vibrate.a95PkPk(pkpk) * unit));

        //0为峰值
        double peakAt0_x = new Double(df.format(Vibrate.pk0(x, length) * unit));

        //最大峰峰值Y
        List<Double> pkpk_y = Vibrate.pkPk(y, vibStart, vibEnd);
        // Y uses the same vibStart..vibEnd window as X, while every zero-peak value reads the
        // whole series from index 0 to length.
        double maxPkPk_y = new Double(df.format(Vibrate.maxPkPk(pkpk_y)  * unit));

        //百分95峰峰值Y
        double percent95PkPk_y = new Double(df.format(Vibrate.a95PkPk(pkpk_y)  * unit));

        //0为峰值Y
        double peakAt0_y = new Double(df.format(Vibrate.pk0(y, length)  * unit));

        List<Double> pkpk_z;

        //指定范围时，用范围内均值校正未经二次滤波的Z轴数据
        if (manualRange) {
            // With a manual range, Z is re-centred on its own mean inside start..end using p, so
            // neither offset removal nor the second filter pass affects it. For example, range
            // values 2, 4, 6 have mean 4 and become -2, 0, 2, while samples outside the range are
            // copied unchanged.
            double sum = 0;
            for (int k = start; k <= end; k++) {
                sum += p[k];
            }
            double mean = sum / (end - start + 1);
            double[] pz = new double[length];
            for (int k = 0; k < pz.length; k++) {
                if (k >= start && k <= end) {
                    pz[k] = p[k] - mean;
                } else {
                    pz[k] = p[k];
                }
            }

            pkpk_z = Vibrate.pkPk(pz, start, end);
        } else {
            // In the automatic case, Z peak-to-peak uses start..end rather than the vibration
            // window.
            pkpk_z = Vibrate.pkPk(z, start, end);
        }

        //最大峰峰值Z
        double max = new Double(df.format(Vibrate.maxPkPk(pkpk_z) * unit));
        //百分95峰峰值Z
        double up95 = new Double(df.format(Vibrate.a95PkPk(pkpk_z) * unit));
        //0为峰值Z
        double zero = new Double(df.format(Vibrate.pk0(z, length) * unit));

        //百分95峰峰值Z（未换算单位）
        double percent95_x = new Double(df.format(Vibrate.a95PkPk(pkpk_z)));
        return new double[]{
                //噪音
                preform1,
                //起始加速度、结束加速度
                af0, tf0, af1, tf1,
                //最大速度，百分95速度，最大位移，
                maxVel, perVel95, maxDist,
                //x峰峰值，百分95峰峰值，0位峰，y 同样
                maxPkPk_x, percent95PkPk_x, peakAt0_x, maxPkPk_y, percent95PkPk_y, peakAt0_y,
                //z 同样
                max, up95, zero,
                //z 百分95峰峰值（未换算单位）
                percent95_x
        };
    }

    /**
     * Returns 0 for null or empty input instead of dividing by zero; e.g. {1, 2, 3} gives 6 / 3 =
     * 2.
     */
    public static double calculateAverage(double[] numbers) {
        double sum = 0;
        if (numbers == null || numbers.length == 0) {
            return sum;
        }
        for (double num : numbers) {
            sum += num;
        }
        return sum / numbers.length;
    }

    //计算运行的开始、结束位置
    public static double[] analysisLimit(double[] x, double[] y, double[] z, double[] a4, double sampleRate, boolean isel) {
        // Preprocesses as analysis does except for how the offset window is sized and indexed,
        // then returns {limit4, limit5} as doubles.
        double[] result = null;
        int length = x.length;
        // Logs the whole Z series at error level on every call.
        Log.e("analysis", Arrays.toString(z));
        //巴特沃斯滤波
        if("1".equals(VntMMKV.get("BUTTER_ENABLE"))){
            int passType = Integer.parseInt(VntMMKV.get("BUTTER_PASSTYPE"));
            int filterOrder = Integer.parseInt(VntMMKV.get("BUTTER_FILTERORDER"));
            double bandpass = Double.parseDouble(VntMMKV.get("BUTTER_BANDPASS"));
            double bandstop = Double.parseDouble(VntMMKV.get("BUTTER_BANDSTOP"));
            x = ButterworthTest.butterworth(x, length,passType,filterOrder,bandpass,bandstop);
            y = ButterworthTest.butterworth(y, length,passType,filterOrder,bandpass,bandstop);
            z = ButterworthTest.butterworth(z, length,passType,filterOrder,bandpass,bandstop);
        }
        // 均值筛选
        double sum_x = 0;
        double sum_y = 0;
        double sum_z = 0;
        // Here P depends on sampleRate: a value of 0.002 gives 0.004 / 0.002 * 128 = 256, and
        // 0.004 gives 128.
        int P = (int) (0.004 / sampleRate * 128);
        if (length > P + 1) {
            // The offset is averaged over samples 1 through P and subtracted from index 1 onward,
            // so index 0 keeps its original value.
            for (int i = 1; i < P + 1; i++) {
                sum_x += x[i];
                sum_y += y[i];
                sum_z += z[i];
            }
            for (int m = 1; m < length; m++) {
                x[m] -= sum_x / P;
                y[m] -= sum_y / P;
                z[m] -= sum_z / P;
            }
        }
        //得到速度
        result = Vel.vel(ButterworthTest.butterworth(z, length), length, sampleRate, isel);
        DecimalFormat df = new DecimalFormat(".000", DecimalFormatSymbols.getInstance(Locale.ROOT));
        double maxVel = new Double(df.format(Vel.maxVel(result, length)));
        return new double[]{Limit.limit4(result, maxVel, length, sampleRate), Limit.limit5(result, maxVel, length, sampleRate)};
    }

}
