/*
 * Vibration peaks: pkPk splits a window into half-waves and gives one peak-to-peak value per pair
 * of adjacent half-waves, which maxPkPk and a95PkPk reduce; pk0 gives the largest magnitude.
 */
package com.talnoria.eqe.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Vibrate {
    public static double maxPkPk(List<Double> vpk) {
        return Collections.max(vpk);
    }

    /**
     * Sorts the caller's list in place; 20 values give index 19, the largest, and one value gives
     * index 0.
     */
    public static double a95PkPk(List<Double> vpk) {
        Collections.sort(vpk);
        return vpk.get((int) (vpk.size() * 0.95));
    }

    public static double pk0(double[] f, int num) {
        double peakAbs = 0.0;
        for (int i = 0; i < num; i++) {
            if (Math.abs(f[i]) > peakAbs) {
                peakAbs = Math.abs(f[i]);
            }
        }
        return peakAbs;
    }

    /**
     * A reversed window, or fewer than three sign changes, yields [0.0], so the reducers always
     * get a non-empty list.
     */
    public static List<Double> pkPk(double[] f, int pAc, int pDe) {

        List<Double> vpk = new ArrayList<Double>();
        if (pAc >= pDe) {
            vpk.add(0.);
            return vpk;
        }
        List<Double> peak = new ArrayList<Double>();
        peak.add(0.);
        List<Integer> distance = new ArrayList<Integer>();

        // Split the signal at sign changes, marking each change with a zero entry
        for (int i = pAc; i < pDe - 1; i++) {
            // Exact zeros are skipped; the leading 0 entry can't trigger a change, so the first
            // sample never adds a marker.
            if (Math.abs(f[i]) > 0) {
                if (peak.get(peak.size() - 1) * f[i] < 0) {
                    peak.add(0.);
                    distance.add(peak.size() - 1);
                }
                peak.add(f[i]);
            }
        }

        if (distance.size() < 3) {
            vpk.add(0.);
            return vpk;
        }

        int len = distance.size() - 2;

        // Samples 1, -2, 3, -1 give markers 2, 4, 6; sublist [0, -2, 0, 3] yields 3 + 2 = 5.
        for (int i = 0; i < len; i++) {
            List<Double> P = new ArrayList<Double>();
            P = peak.subList(distance.get(i), distance.get(i + 2));
            double res1 = Collections.max(P);
            double res2 = Collections.min(P);
            vpk.add(Math.abs(res1) + Math.abs(res2));
        }

        return vpk;
    }
}
