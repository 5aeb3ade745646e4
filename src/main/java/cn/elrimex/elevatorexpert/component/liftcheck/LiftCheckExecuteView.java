/*
 * Execution-step display. While a check runs, two images spin forever in opposite directions, and
 * three text lines show a rolling log with the newest entry on top. initViews builds both
 * animators once; startAnimation and stopAnimation only start and cancel them. updateExecuteLog
 * may be called from any thread because it posts its work to the UI thread.
 */
package cn.elrimex.elevatorexpert.component.liftcheck;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.TimeUtils;

import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xutil.XUtil;

public class LiftCheckExecuteView extends ConstraintLayout {
    private static final String TAG = "LiftCheckExecuteView";
    private TextView mLogTv1;
    private TextView mLogTv2;
    private TextView mLogTv3;
    private AppCompatImageView mIv1;
    private AppCompatImageView mIv2;
    private ObjectAnimator animator1;
    private ObjectAnimator animator2;
    /**
     * Milliseconds for one full 360-degree turn of each image.
     */
    private static final int ANIMATION_DURATION = 6000;
    private OnStartBtnClickListener mListener;

    public void setOnStartBtnClickListener(OnStartBtnClickListener listener){
        this.mListener = listener;
    }
    public LiftCheckExecuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.lift_check_execute_view,this);
        mIv1 = findViewById(R.id.lift_check_execute_iv1);
        mIv2 = findViewById(R.id.lift_check_execute_iv2);
        mLogTv1 = findViewById(R.id.lift_check_execute_iv_tv1);
        mLogTv2 = findViewById(R.id.lift_check_execute_iv_tv2);
        mLogTv3 = findViewById(R.id.lift_check_execute_iv_tv3);

        initAnimation();
    }

    private void initAnimation() {
        // Turns from 30 to 390 degrees. 390 looks the same as 30, so each repeat starts where the
        // last one ended and the spin has no jump.
        animator1 = ObjectAnimator.ofFloat(mIv1,"rotation",30,30+360);//顺转
        animator1.setDuration(ANIMATION_DURATION);
        animator1.setRepeatCount(ValueAnimator.INFINITE);//-1无限循环
        animator1.setInterpolator(new LinearInterpolator());//设置线性插值器，转动匀速

        // Turns from 330 down to -30, the same seamless loop in the other direction.
        animator2 = ObjectAnimator.ofFloat(mIv2,"rotation",330,330-360);//逆转
        animator2.setDuration(ANIMATION_DURATION);
        animator2.setRepeatCount(ValueAnimator.INFINITE);//-1无限循环
        animator2.setInterpolator(new LinearInterpolator());//设置线性插值器，转动匀速
    }
    public void startAnimation() {
        Log.i(TAG, "开始图片旋转动画");
        animator1.start();
        animator2.start();
    }
    public void stopAnimation() {
        Log.i(TAG, "停止图片旋转动画");
        animator1.cancel();
        animator2.cancel();

        // cancel leaves each image at whatever angle it had reached, so the start angles 30 and
        // 330 are restored here to match the first frame of the next run.
        mIv1.setRotation(30);
        mIv2.setRotation(330);
    }

    /**
     * 更新日志--在UI线程中执行
     * @param log 第一行日志
     */
    @SuppressLint("SetTextI18n")
    public void updateExecuteLog(String log){
        XUtil.runOnUiThread(()->{
            // Empty or null entries are dropped, and an entry equal to the top line is skipped.
            // Only the top line is compared, so A, B, A logs all three.
            if (TextUtils.isEmpty(log)) {
                Log.i(TAG, "日志为空暂不处理");
                return;
            }
            // Read before any line moves, so each flag describes the old contents.
            boolean isTv1HasText = !TextUtils.isEmpty(mLogTv1.getText());
            boolean isTv2HasText = !TextUtils.isEmpty(mLogTv2.getText());

            if (TextUtils.equals(log, mLogTv1.getText())) {
                Log.i(TAG, "新日志与当前tv1的日志相同，暂不处理");
                return;
            }
            // Lines shift from the bottom up: the middle line moves to the bottom before the top
            // line overwrites the middle. For example, top A, middle 'B 10:00:00' and new entry C
            // give bottom 'B 10:00:00', middle A stamped with the current time, and top C. The
            // stamp marks when an entry left the top line, not when it arrived.
            if (isTv2HasText) {
                mLogTv3.setText(mLogTv2.getText());
            }
            if (isTv1HasText) {
                mLogTv2.setText(mLogTv1.getText() + " " + TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_HH_MM_SS));
            }
            mLogTv1.setText(log);
        });
    }

    /**
     * Not posted to the UI thread, so call it on that thread. An update already posted can still
     * land after the clear.
     */
    public void clearLog(){
        mLogTv1.setText("");
        mLogTv2.setText("");
        mLogTv3.setText("");
    }
    
    public interface OnStartBtnClickListener {
        void onStartBtnClick(ButtonView startBv);
    }

}
