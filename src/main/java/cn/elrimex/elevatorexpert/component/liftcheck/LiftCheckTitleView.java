/*
 * Title bar with an icon, a title and an elapsed-time counter. startRecordTime starts a
 * java.util.Timer that fires each second, measures the time since the start and posts the
 * formatted text to the UI thread. closeTimer stops that timer. changeTimerShow only controls
 * whether the counter is visible.
 */
package cn.elrimex.elevatorexpert.component.liftcheck;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.TimeUtils;
import cn.elrimex.elevatorexpert.util.ViewUtils;

import com.xuexiang.xutil.XUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LiftCheckTitleView extends ConstraintLayout {

    private static final String TAG = "LiftCheckTitleView";

    private AppCompatImageView mTitleImg,mTimerImg;
    private TextView mTitleTv,mTimeTv;
    /**
     * Null while no count is running; a new Timer replaces it on each start.
     */
    private Timer recordTimer;


    public LiftCheckTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.lift_check_title_view,this,true);
        mTitleImg = findViewById(R.id.lift_check_title_iv);
        mTitleTv = findViewById(R.id.lift_check_title_tv);
        mTimerImg = findViewById(R.id.lift_check_time_iv);
        mTimeTv = findViewById(R.id.lift_check_time_tv);
    }

    public void updateTitleUI(int iconResId,String title){
        // A non-positive id keeps whatever icon was shown before.
        if (iconResId > 0){
            mTitleImg.setImageResource(iconResId);
        }
        mTitleTv.setText(title);
    }

    public void startRecordTime() {
        // Cancels any earlier timer so two tasks never write the counter text, and the count
        // restarts from zero.
        closeTimer();
        changeTimerShow(true);
        long initTime = System.currentTimeMillis();
        recordTimer = new Timer();
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Elapsed time comes from the start timestamp, not from counting ticks, so late
                // ticks do not add up to drift.
                long upDuration = System.currentTimeMillis() - initTime;
                // Timer runs its task on a background thread, so the text update is handed to the
                // UI thread.
                XUtil.runOnUiThread(() -> mTimeTv.setText(TimeUtils.getTime(upDuration, TimeUtils.SimpleDateFormatType.FORMAT_MM_SS)));
            }
        }, 0, 1000);
    }

    public void closeTimer() {
        if (recordTimer != null) {
            // Cancelling stops later runs, but the counter views stay visible until
            // changeTimerShow(false) is called.
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    public void changeTimerShow(boolean show) {
        ViewUtils.setVisibility(mTimerImg, show);
        ViewUtils.setVisibility(mTimeTv, show);
    }

    public String getTitle(){
        return mTitleTv.getText().toString();
    }
}
