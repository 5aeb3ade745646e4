/*
 * Shows a logo that slides up while fading in over one second, then opens MainActivity after 1.5
 * seconds and finishes. The delayed launch and onDestroy share one Handler, so leaving the splash
 * early cancels the pending launch.
 */
package cn.elrimex.elevatorexpert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.elrimex.elevatorexpert.R;

public class SplashActivity extends AppCompatActivity {

    public static final String TAG = "SplashActivity";

    private TextView ivSplash;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * activity.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        startTimer();
        startAnimation();
    }

    private void initView() {
        ivSplash = findViewById(R.id.splash_logo_iv);
    }

    private void startTimer() {
        handler.postDelayed(() -> {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, including the delayed launch.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startAnimation() {

        // The values are offsets from the view's own position. In onCreate the view is not laid
        // out yet, so getY is usually 0 and the logo starts 200 pixels below its place.
        TranslateAnimation animation = new TranslateAnimation(
                ivSplash.getX(), ivSplash.getX(),
                ivSplash.getY() + 200, ivSplash.getY()
        );
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);
        animation.setFillAfter(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(1000);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);

        ivSplash.startAnimation(animationSet);
    }

}
