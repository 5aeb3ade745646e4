package com.talnoria.eqe.component;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.talnoria.eqe.common.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone as 16-bit little-endian mono PCM at 48 kHz, the form
 * JTransformUtil.readPCMFile and PcmFilter read, into the curve folder's temp_PCM.pcm, and
 * reports the level of each block read in dB (10·log10 of the mean square sample).
 */
public class MyAudioRecord {
    public static final int SAMPLE_RATE = 48000;
    private static final int BLOCK = 2048;

    public interface AudioRecordListener {
        void onRecordDecibel(Double decibel);
    }

    private final AudioRecordListener listener;
    private final String pcmPath;
    private AudioRecord audioRecord;
    private Thread recordThread;
    private OutputStream out;
    private volatile boolean recording = false;

    public MyAudioRecord(AudioRecordListener listener) {
        this(listener, Constants.getCurvePath() + "temp_PCM.pcm");
    }

    /**
     * @param pcmPath where the samples go, or null to only measure them
     */
    public MyAudioRecord(AudioRecordListener listener, String pcmPath) {
        this.listener = listener;
        this.pcmPath = pcmPath;
    }

    /**
     * Starts a new recording; a file left by the previous one is replaced. Does nothing while
     * recording or when the microphone cannot be opened.
     */
    public synchronized void start() {
        if (recording) {
            return;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, BLOCK * 4));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            return;
        }
        try {
            out = pcmPath == null ? null : new BufferedOutputStream(new FileOutputStream(pcmPath));
        } catch (IOException e) {
            e.printStackTrace();
            out = null;
            new File(pcmPath).delete();
        }
        audioRecord.startRecording();
        recording = true;
        recordThread = new Thread(this::record, "MyAudioRecord");
        recordThread.start();
    }

    private void record() {
        short[] buffer = new short[BLOCK];
        while (recording) {
            int length = audioRecord.read(buffer, 0, buffer.length);
            if (length < 0) {
                break;
            }
            if (length > 0) {
                onSamples(buffer, length);
            }
        }
    }

    /**
     * Each block read: written to the file, and its level handed to the listener.
     */
    protected void onSamples(short[] buffer, int length) {
        if (out != null) {
            byte[] bytes = new byte[length * 2];
            for (int i = 0; i < length; i++) {
                bytes[2 * i] = (byte) buffer[i];
                bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
            }
            try {
                out.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onRecordDecibel(decibel(buffer, length));
        }
    }

    /**
     * 10·log10 of the mean square of the samples; silence gives 0.
     */
    static double decibel(short[] buffer, int length) {
        double sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (double) buffer[i] * buffer[i];
        }
        return sum <= length ? 0 : 10 * Math.log10(sum / length);
    }

    /**
     * Stops the recording and closes the file. Safe to call when not recording.
     */
    public synchronized void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            out = null;
        }
    }
}
