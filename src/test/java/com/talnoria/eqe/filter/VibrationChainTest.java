package com.talnoria.eqe.filter;

import static org.junit.Assert.assertEquals;

import org.achartengine.model.XYSeries;
import org.junit.Test;

/**
 * The vibration chain: acceleration in mg sampled every 4 ms, resting on 1 g, is filtered and
 * integrated into speed (m/s) and distance (m).
 */
public class VibrationChainTest {
    private static final double INTERVAL = 0.004;

    private interface Acceleration {
        double at(double t);
    }

    private static XYSeries record(double seconds, Acceleration acceleration) {
        XYSeries series = new XYSeries("Z");
        for (int i = 0; i * INTERVAL < seconds; i++) {
            series.add(i * INTERVAL, 1000 + acceleration.at(i * INTERVAL));
        }
        return series;
    }

    @Test
    public void constantAccelerationGivesSpeedAndDistance() {
        // at rest for 1 s, then 100 mg (0.98 m/s²) up to 3 s
        XYSeries z = record(3, t -> t < 1 ? 0 : 100);
        XYSeries speed = new SpeedFilter().doFilter(z, INTERVAL, false);
        XYSeries distance = new DistanceFilter().doFilter(z, INTERVAL, false);

        int last = speed.getItemCount() - 1;
        double moving = speed.getX(last) - 1;
        assertEquals(0, speed.getY(10), 1e-3);
        assertEquals(0.98 * moving, speed.getY(last), 0.02 * 0.98 * moving);
        assertEquals(0.49 * moving * moving, distance.getY(last), 0.03 * 0.49 * moving * moving);
    }

    @Test
    public void sineVibrationGivesSpeedAmplitude() {
        // 50 mg at 250/128 Hz for 20 periods: speed swings 2a/ω peak to peak
        double omega = 2 * Math.PI * 250 / 128;
        XYSeries z = record(10.24, t -> 50 * Math.sin(omega * t));
        XYSeries speed = new SpeedFilter().doFilter(z, INTERVAL, true);

        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < speed.getItemCount(); i++) {
            if (speed.getX(i) > 1) {
                min = Math.min(min, speed.getY(i));
                max = Math.max(max, speed.getY(i));
            }
        }
        double expected = 2 * 50 * 0.0098 / omega;
        assertEquals(expected, max - min, 0.03 * expected);
    }
}
