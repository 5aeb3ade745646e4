package cn.elrimex.audio;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;

import com.talnoria.eqe.component.MyAudioRecord;

/**
 * The noise meter screen: the microphone level in dB as it is now, and its minimum, maximum and
 * average since the last reset. A tap on the screen resets them; the help button asks the host
 * to explain the reading. The microphone runs between onResume and onPause.
 */
public class AudioContext {

    public interface Listener {
        void call();
    }

    private final View view;
    private final Activity activity;
    private final Listener listener;
    private MyAudioRecord audioRecord;
    private TextView titleTv;
    private TextView levelTv;
    private TextView minTv;
    private TextView maxTv;
    private TextView averageTv;
    private double min;
    private double max;
    private double sum;
    private int count;

    public AudioContext(View view, Activity activity, Listener listener) {
        this.view = view;
        this.activity = activity;
        this.listener = listener;
    }

    public static int getLayoutId() {
        return R.layout.audio_noise_meter;
    }

    /**
     * The root of the layout, which takes the screen's touches.
     */
    public static int getViewId() {
        return R.id.audio_layout;
    }

    public void init() {
        titleTv = view.findViewById(R.id.audio_title_tv);
        levelTv = view.findViewById(R.id.audio_level_tv);
        minTv = view.findViewById(R.id.audio_min_tv);
        maxTv = view.findViewById(R.id.audio_max_tv);
        averageTv = view.findViewById(R.id.audio_average_tv);
        view.findViewById(R.id.audio_help_btn).setOnClickListener(v -> listener.call());
        view.setKeepScreenOn(true);
        reset();
        audioRecord = new MyAudioRecord(decibel -> activity.runOnUiThread(() -> show(decibel)), null);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    private void show(double decibel) {
        min = count == 0 ? decibel : Math.min(min, decibel);
        max = count == 0 ? decibel : Math.max(max, decibel);
        sum += decibel;
        count++;
        levelTv.setText(activity.getString(R.string.audio_db, decibel));
        minTv.setText(activity.getString(R.string.audio_db, min));
        maxTv.setText(activity.getString(R.string.audio_db, max));
        averageTv.setText(activity.getString(R.string.audio_db, sum / count));
    }

    private void reset() {
        count = 0;
        sum = 0;
        levelTv.setText(R.string.audio_no_level);
        minTv.setText(R.string.audio_no_level);
        maxTv.setText(R.string.audio_no_level);
        averageTv.setText(R.string.audio_no_level);
    }

    /**
     * A tap resets the readings; the touch is not consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            reset();
        }
        return false;
    }

    public void onResume() {
        audioRecord.start();
    }

    public void onPause() {
        audioRecord.stop();
    }

    public void onDestroy() {
        audioRecord.stop();
    }
}
