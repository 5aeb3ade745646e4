/*
 * Samples microphone loudness on a background thread: the constructor sizes a buffer to the
 * minimum for 8 kHz mono 16-bit PCM and creates the recorder, and run records, reads one buffer
 * every 500 ms and logs the mean of the squared samples until pause clears isRun, then stops and
 * releases the recorder.
 */
package cn.elrimex.elevatorexpert.activity;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.elrimex.elevatorexpert.logs.UILog;

public class RecordThread extends Thread {
    
    private static final String TAG = "RecordThread";
    
    /**
     * volatile so a pause called from another thread is seen by the loop in run.
     */
    private volatile boolean isRun = false;
    
    private static int SAMPLE_RATE_IN_HZ = 8000;
    
    private int bufferSize;
    private AudioRecord audioRecord;
    
    public RecordThread() {
        this.bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }
    
    @Override
    public void run() {
        super.run();
        audioRecord.startRecording();
        byte[] buffer = new byte[bufferSize];
        
        isRun = true;
        while (isRun) {
            //r是实际读取的数据长度，一般而言r会小于buffersize
            
            try {
                sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            int r = audioRecord.read(buffer, 0, bufferSize);
            long v = 0;
            // 将 buffer 内容取出，进行平方和运算
            for (int i = 0; i + 1 < r; i += 2) {
                // Joins each little-endian byte pair of the r bytes read into a 16-bit sample and
                // squares it; long holds the sum.
                short s = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                v += s * s;
            }
            
            // Mean square over the r/2 samples read, e.g. four samples of 100 give 40000 / 4 =
            // 10000.
            UILog.iTag(TAG, "音量--" + ((float) v / (r / 2)));
            
        }
        
        audioRecord.stop();
        audioRecord.release();
    }
    
    public void pause() {
        // The loop finishes its current sleep and read, then exits and stops and releases the
        // recorder.
        this.isRun = false;
    }
    
    @Override
    public void start() {
        if (!isRun) {
            super.start();
        }
    }
}
