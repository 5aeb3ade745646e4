/*
 * Plays one fixed-frequency tone through a shared mono, 16-bit, 44.1 kHz streaming AudioTrack. A
 * worker thread fills a buffer and writes it each time it fills. The volatile isPlaying flag is
 * the only signal between callers and that thread, so changing the tone takes stopPlaying, then
 * startPlaying.
 */
package cn.elrimex.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class SineWavePlayer {

    private static volatile SineWavePlayer instance; // 单例实例
    private static final int SAMPLE_RATE = 44100; // 采样率
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private AudioTrack audioTrack;
    private volatile boolean isPlaying = false;
    private Thread playThread; // 播放线程

    // 私有化构造函数
    private SineWavePlayer() {
    }

    // 获取单例实例的方法，使用双重检查锁定模式
    public static SineWavePlayer getInstance() {
        if (instance == null) {
            synchronized (SineWavePlayer.class) {
                if (instance == null) {
                    instance = new SineWavePlayer();
                }
            }
        }
        return instance;
    }

    // 开始播放正弦波
    public void startPlaying(final int frequency) {
        Log.e("SineWavePlayer", "startPlaying:" + frequency);
        if (isPlaying) {
            return; // 正在播放中，直接返回
        }
        isPlaying = true;

        // getMinBufferSize returns a size in bytes, but it is used below as a count of 16-bit
        // samples, so each write is twice that minimum size.
        final int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, CHANNEL_CONFIG,
                AUDIO_FORMAT, bufferSize, AudioTrack.MODE_STREAM);

        audioTrack.play(); // 开始播放

        playThread = new Thread(() -> {
            short[] buffer = new short[bufferSize];
            double time = 0;
            int i = 0;

            // 停止时丢弃未填满的缓冲区
            while (isPlaying) {
                // The angle is recomputed from the sample count; at 440 Hz each step adds
                // 2π·440/44100 ≈ 0.0627 rad, about 100 samples per cycle.
                double angle = 2.0 * Math.PI * frequency * time / SAMPLE_RATE; // 角度
                buffer[i] = (short) (Math.sin(angle) * Short.MAX_VALUE); // 计算正弦波样本值
                i++;
                time++;
                if (i >= buffer.length) {
                    // In stream mode this write blocks until the track accepts the data, which
                    // paces the loop to playback speed.
                    audioTrack.write(buffer, 0, buffer.length); // 写入音频数据到AudioTrack
                    i = 0;
                }
            }
        });

        playThread.start(); // 启动播放线程
    }

    // 停止播放
    public void stopPlaying() {
        if (!isPlaying) {
            return; // 已经停止播放，直接返回
        }
        isPlaying = false;

        try {
            if (playThread != null) {
                playThread.join(); // 等待播放线程执行完毕
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // This runs only after the join, so the track is never released while the thread could
        // still be writing to it.
        if (audioTrack != null) {
            audioTrack.stop(); // 停止AudioTrack播放
            audioTrack.release(); // 释放AudioTrack资源
            audioTrack = null;
        }
    }
}
