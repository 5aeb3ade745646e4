package cn.elrimex.elevatorexpert.util;

import android.os.CountDownTimer;

/**
 * 倒计时, e.g. the 60 s wait before a new captcha can be asked for.
 */
public class TimeCount extends CountDownTimer {

    public interface TimeCountListener {
        /**
         * every interval while counting
         */
        void start(long millisUntilFinished);

        void finish();
    }

    private final TimeCountListener listener;

    public TimeCount(long millisInFuture, long countDownInterval, TimeCountListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.start(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.finish();
    }
}
