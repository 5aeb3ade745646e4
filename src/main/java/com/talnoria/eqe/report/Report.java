/*
 * Turns three axis waveforms and a separate noise waveform into 17 values, each rounded to three
 * decimals. The axes may be filtered using settings, then have an averaged start offset removed.
 * Axis 2 is filtered again and integrated to velocity, and boundary indices are found in that
 * velocity. Those indices choose the windows for the noise, acceleration, distance and vibration
 * figures. The static settingHelper is replaced on every call, so settings are read fresh each
 * time.
 */
package com.talnoria.eqe.report;

import android.content.Context;
import android.util.Log;

import com.talnoria.eqe.common.SettingHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class Report {

    private static SettingHelper settingHelper;

    public static double[] analysis(double[] axis0WaveData, double[] axis1WaveData, double[] axis2WaveData, double[] noiceWaveData, double interval, boolean  DCIntegralComponent, Context mContext){

        settingHelper = new SettingHelper(mContext);

        double[] axis0 = axis0WaveData;
        double[] axis1 = axis1WaveData;
        double[] axis2 = axis2WaveData;
        int waveDataLength = axis0WaveData.length;

        // Filtering runs only when BUTTER_ENABLE is exactly "1"; a missing or malformed parameter
        // then makes its parse throw.
        if("1".equals(settingHelper.get("BUTTER_ENABLE"))) {
            int passType = Integer.parseInt(settingHelper.get("BUTTER_PASSTYPE"));
            int filterOrder = Integer.parseInt(settingHelper.get("BUTTER_FILTERORDER"));
            double sampleRate = Double.parseDouble(settingHelper.get("BUTTER_BANDPASS"));
            double ButBandStop = Double.parseDouble(settingHelper.get("BUTTER_BANDSTOP"));
            axis0 = ButterworthTest.butterworth(axis0, waveDataLength, passType, filterOrder, sampleRate, ButBandStop);
            axis1 = ButterworthTest.butterworth(axis1, waveDataLength, passType, filterOrder, sampleRate, ButBandStop);
            axis2 = ButterworthTest.butterworth(axis2, waveDataLength, passType, filterOrder, sampleRate, ButBandStop);
        }

        Log.e("interval", interval+"");
        // Sample count for the offset average: 0.004/interval*128, truncated, so an interval of
        // 0.001 gives about 512.
        int siIndex = (int)(0.004/interval*128);

        // Remove the offset averaged over the first samples
        if (waveDataLength > siIndex + 1) {
            double h0avg = 0, h1avg = 0, h2avg = 0;
            for (int i = 1;i<=siIndex;i++) {
                h0avg = h0avg + axis0[i];
                h1avg = h1avg + axis1[i];
                h2avg = h2avg + axis2[i];
            }
            h0avg = h0avg / siIndex;
            h1avg = h1avg / siIndex;
            h2avg = h2avg / siIndex;
            // Subtraction is in place; with filtering off these arrays are the caller's own, so
            // the input arrays change too.
            for (int i = 1;i<waveDataLength;i++) {
                axis0[i] = axis0[i] - h0avg;
                axis1[i] = axis1[i] - h1avg;
                axis2[i] = axis2[i] - h2avg;
            }
        }

        // Only this refiltered copy feeds velocity and acceleration; axis2 itself is kept for its
        // vibration figures.
        double[] filteredAxis2 = ButterworthTest.butterworth(axis2, waveDataLength);

        double[] vel = Vel.vel(filteredAxis2, waveDataLength, interval, DCIntegralComponent);
        // Rounds HALF_EVEN with a US dot so the text parses back: 1.23456 becomes "1.235", 0.5
        // becomes ".500", read as 0.5.
        DecimalFormat df = new DecimalFormat(".000", DecimalFormatSymbols.getInstance(Locale.US));
        double maxV = new Double(df.format(Vel.maxVel(vel, waveDataLength)));

        // The peak indices are inputs to the boundary searches below, so they must be computed
        // first.
        int peakAcIndex = Limit.limit4(vel, maxV, waveDataLength, interval);
        int peakDeIndex = Limit.limit5(vel, maxV, waveDataLength, interval);
        int endOfAc = Limit.limit0(interval, vel, peakAcIndex);
        int beginOfDe = Limit.limit3(waveDataLength, interval, vel, peakDeIndex);
        int hv1 = Limit.limit1(vel, waveDataLength, interval, endOfAc);
        int hv2 = Limit.limit2(vel, interval, beginOfDe);
        // A reversed window falls back to the span from endOfAc to beginOfDe.
        if (hv1 > hv2) {
            hv1 = endOfAc;
            hv2 = beginOfDe;
        }

        double absept = new Double(df.format(Noice.noice(noiceWaveData, hv1, hv2)));

        // Element 0 of each result is used here; element 1 comes from a second call with the same
        // arguments.
        double[] ads = Accel.accel(filteredAxis2, vel, maxV, endOfAc, peakAcIndex);
        double aac1 = new Double(df.format(ads[0]));
        double[] des = Accel.decel(filteredAxis2, vel, maxV, beginOfDe, peakDeIndex);
        double dac1 = new Double(df.format(des[0]));

        double aac3 = new Double(df.format(Accel.accel(filteredAxis2, vel, maxV, endOfAc, peakAcIndex)[1]));
        double dac3 = new Double(df.format(Accel.decel(filteredAxis2, vel, maxV, beginOfDe, peakDeIndex)[1]));

        double hv4 = new Double(df.format(Vel.v95(vel, maxV, peakAcIndex, peakDeIndex)));
        double distance = new Double(df.format(Dist.maxDist(vel, interval, endOfAc, beginOfDe)));

        List<Double> maxPeakList = Vibrate.pkPk(axis0, hv1, hv2);
        // A unit of "0" keeps raw values; any other unit scales by the float 0.0098f widened to
        // double; a null unit throws here.
        double fv0 = new Double(df.format(Vibrate.maxPkPk(maxPeakList)
                * (settingHelper.get("unit").equals("0")?1:0.0098f)));
        double fv1 = new Double(df.format(Vibrate.a95PkPk(maxPeakList)
                * (settingHelper.get("unit").equals("0")?1:0.0098f)));
        double zv = new Double(df.format(Vibrate.pk0(axis0, waveDataLength)
                * (settingHelper.get("unit").equals("0")?1:0.0098f)));

        maxPeakList = Vibrate.pkPk(axis1, hv1, hv2);
        double fh0 = new Double(df.format(Vibrate.maxPkPk(maxPeakList)
                * (settingHelper.get("unit").equals("0")?1:0.0098f)));
        double fh1 = new Double(df.format(Vibrate.a95PkPk(maxPeakList)
                * (settingHelper.get("unit").equals("0")?1:0.0098f)));
        double zh = new Double(df.format(Vibrate.pk0(axis1, waveDataLength)
                * (settingHelper.get("unit").equals("0")?1:0.0098f)));

        // Axis 2 uses the span between the two peaks, not hv1..hv2; reassigning the list also
        // discards the copy a95PkPk sorted.
        maxPeakList = Vibrate.pkPk(axis2, peakAcIndex, peakDeIndex);

        double fv = new Double(df.format(Vibrate.maxPkPk(maxPeakList)
                * (settingHelper.get("unit").equals("0")?1:0.0098f)));
        double fs1 = new Double(df.format(Vibrate.a95PkPk(maxPeakList)
                * (settingHelper.get("unit").equals("0")?1:0.0098f)));

        double zr = new Double(df.format(Vibrate.pk0(axis2, waveDataLength)
                * (settingHelper.get("unit").equals("0")?1:0.0098f)));

        return new double[]{absept, aac1, dac1, aac3, dac3, maxV, hv4, distance, fv0, fv1, zv, fh0, fh1, zh, fv, fs1, zr};
    }
}
