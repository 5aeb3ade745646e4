package com.talnoria.eqe.component;

import org.jtransforms.fft.DoubleFFT_1D;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * FFT helpers for the vibration and noise curves, on JTransforms.
 */
public class JTransformUtil {

    /**
     * Magnitudes below this count as silence, so that log10 stays finite.
     */
    private static final double FLOOR = 1e-6;

    /**
     * Full complex spectrum of a real signal: re at 2k, im at 2k + 1.
     */
    private static double[] spectrum(double[] data) {
        double[] fft = new double[data.length * 2];
        System.arraycopy(data, 0, fft, 0, data.length);
        if (data.length > 0) {
            new DoubleFFT_1D(data.length).realForwardFull(fft);
        }
        return fft;
    }

    /**
     * Spectrum of a block of audio samples (full scale 1.0): 20·log10|X(k)| for the bins below
     * half the sampling rate, so a full-scale sine over 8192 samples peaks at about 72 dB.
     */
    public static double[] pcmFft(double[] data) {
        double[] fft = spectrum(data);
        double[] result = new double[data.length / 2];
        for (int k = 0; k < result.length; k++) {
            double magnitude = Math.hypot(fft[2 * k], fft[2 * k + 1]);
            result[k] = 20 * Math.log10(Math.max(magnitude, FLOOR));
        }
        return result;
    }

    /**
     * Amplitude spectrum in dB (20·log10 of the sine amplitude each bin holds), centred: index i
     * is the frequency (i - n/2) / n of the sampling rate, so zero is at n/2.
     */
    public static double[] zfft(double[] data) {
        int n = data.length;
        double[] fft = spectrum(data);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            int k = (i + n / 2) % n;
            double amplitude = Math.hypot(fft[2 * k], fft[2 * k + 1]) / n * (k == 0 ? 1 : 2);
            result[i] = 20 * Math.log10(Math.max(amplitude, FLOOR));
        }
        return result;
    }

    /**
     * Reads a recording of 16-bit little-endian mono samples, as AudioRecord writes them.
     *
     * @return [0] the raw sample values, [1] the same samples scaled to full scale 1.0
     */
    public static double[][] readPCMFile(String path) throws IOException {
        File file = new File(path);
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            int count = bytes.length / 2;
            double[] samples = new double[count];
            double[] scaled = new double[count];
            for (int i = 0; i < count; i++) {
                short value = (short) ((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] << 8));
                samples[i] = value;
                scaled[i] = value / 32768.0;
            }
            return new double[][]{samples, scaled};
        }
    }
}
