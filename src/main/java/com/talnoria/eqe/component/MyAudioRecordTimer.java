package com.talnoria.eqe.component;

import com.talnoria.eqe.filter.PcmContainer;
import com.talnoria.eqe.filter.PcmFilter;

import org.achartengine.model.XYSeries;

/**
 * Live microphone view of the noise screen: each time 8192 samples (48 kHz, about 0.17 s) are in,
 * the listener gets the waveform of that block (its first WAVE_POINTS raw samples against their
 * index) and its spectrum, computed as PcmFilter does for a saved recording. Nothing is written.
 */
public class MyAudioRecordTimer extends MyAudioRecord {
    private static final int FFT_LENGTH = 8192;
    private static final int WAVE_POINTS = 900;

    public interface AudioRecordListener {
        void onRecordDecibel(XYSeries xySeries, XYSeries xyFftSeries);
    }

    private final AudioRecordListener listener;
    private final double[] block = new double[FFT_LENGTH];
    private int filled = 0;

    public MyAudioRecordTimer(AudioRecordListener listener) {
        super(null, null);
        this.listener = listener;
    }

    @Override
    public synchronized void start() {
        filled = 0;
        super.start();
    }

    @Override
    protected void onSamples(short[] buffer, int length) {
        for (int i = 0; i < length; i++) {
            block[filled++] = buffer[i];
            if (filled == FFT_LENGTH) {
                publish();
                filled = 0;
            }
        }
    }

    private void publish() {
        XYSeries wave = new XYSeries("X");
        double[] scaled = new double[FFT_LENGTH];
        for (int i = 0; i < FFT_LENGTH; i++) {
            if (i < WAVE_POINTS) {
                wave.add(i, block[i]);
            }
            scaled[i] = block[i] / 32768.0;
        }
        PcmContainer container = new PcmContainer();
        container.setSimpleData(scaled);
        XYSeries spectrum = new PcmFilter(0, container).doFilter(null, 0);
        listener.onRecordDecibel(wave, spectrum);
    }
}
