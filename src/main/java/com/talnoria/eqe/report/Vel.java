/*
 * Velocity helpers: vel integrates samples into a running sum, maxVel finds its signed extreme,
 * and v95 takes a high percentile of its magnitude in a window.
 */
package com.talnoria.eqe.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Vel {
    /**
     * dir is f[i]/|f[i]|, so ±1; the first of equal magnitudes wins, and empty or all-zero input
     * gives 0.
     */
    public static double maxVel(double[] f, int num) {
        double maxVel = 0;
        double dir = 1;
        for (int i = 0; i < num; i++) {
            if (Math.abs(f[i]) > maxVel) {
                maxVel = Math.abs(f[i]);
                dir = f[i]/maxVel;
            }
        }
        return maxVel * dir;
    }

    /**
     * Rectangle rule: with f = {1, 1, 1} and period 0.5 the result is {0.5, 1.0, 1.5}, or all
     * zeros when the mean 1 is removed.
     */
    public static double[] vel(double[] f, int points, double peroid, boolean haveResidual) {
        // 进行一次积分
        double[] vel = new double[points];
        double residual = 0.0;
        if (haveResidual) {
            // 计算基线残差
            for (int i = 0; i < points; i++) {
                residual += f[i];
            }
        }
        residual /= points;
        double tvel = 0;
        for (int i = 0; i < points; i++) {
            tvel += (f[i] - residual) * peroid;
            vel[i] = tvel;
        }

        return vel;
    }

    /**
     * Over [pAc, pDe), 20 samples give index round(19.0)-1 = 18; an empty window returns |maxV|.
     */
    public static double v95(double[] vel, double maxV,
                                                   int pAc, int pDe) {
        if (pAc >= pDe) {
            return Math.abs(maxV);
        }
        List<Double> num = new ArrayList<Double>();
        for (int i = pAc; i < pDe; i++) {
            num.add(Math.abs(vel[i]));
        }
        Collections.sort(num);
        double perc = num.get((int) Math.round(num.size() * 0.95) - 1);

        return perc;

    }
}
