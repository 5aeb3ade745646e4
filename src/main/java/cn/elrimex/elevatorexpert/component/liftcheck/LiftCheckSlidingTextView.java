/*
 * Shows a vertical stack of text lines that slides in from the right edge of its parent and slides
 * out to the left when the texts change. showTexts picks the path from the view's visibility. When
 * hidden, it renders the texts and slides them in at once. When visible, it saves the new list in
 * pendingTexts and slides out, and the end of that animation renders the saved list and slides it
 * back in. renderTexts records currentTexts, and showTexts compares against it to skip repeated
 * identical requests.
 */
package cn.elrimex.elevatorexpert.component.liftcheck;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiftCheckSlidingTextView extends FrameLayout {

    private static final String TAG = "LiftCheckSlidingTextVie";
    private static final int ANIM_DURATION = 300;

    /**
     * Holds one inflated TextView per string and is emptied and refilled on every render.
     */
    private LinearLayout container;
    /**
     * List to show once the running slide-out finishes; the slide-out's end listener reads it.
     */
    List<String> pendingTexts = new ArrayList<>();


    public LiftCheckSlidingTextView(Context context) {
        super(context); init(context);
    }

    public LiftCheckSlidingTextView(Context context, AttributeSet attrs) {
        super(context, attrs); init(context);
    }

    public LiftCheckSlidingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); init(context);
    }

    private void init(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(container);

        // Starting hidden makes the first showTexts call render and slide in directly.
        setVisibility(INVISIBLE);
    }

    /**
     * Null or empty text is ignored, so this overload never clears the view.
     */
    public void showTexts(String text) {
        if (!TextUtils.isEmpty(text)) {
            showTexts(Collections.singletonList(text));
        }
    }


    public void showTexts(List<String> texts) {
        // List.equals compares element by element, so resending the same contents while shown
        // causes no animation.
        if (currentTexts != null && currentTexts.equals(texts) &&
                getVisibility() == View.VISIBLE) {
            return;
        }

        if (getVisibility() == View.VISIBLE) {
            pendingTexts = texts;
            slideOutToLeft();
        } else {
            renderTexts(texts);
            slideInFromRight();
        }
    }


    /**
     * Null until the first render, so the first showTexts call never matches it.
     */
    private List<String> currentTexts = null;

    final void renderTexts(List<String> texts) {
        // Old lines are removed first; an empty list leaves the container empty.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String text : texts) {
            TextView tv = (TextView) inflater.inflate(R.layout.lift_check_slid_text_view, container, false);
            tv.setText(text);
            container.addView(tv);
        }

        this.currentTexts = texts;
    }

    final void slideInFromRight() {
        // The animation is posted so the parent's width is read on a later pass of the message
        // queue rather than inside the caller.
        post(() -> {
            setVisibility(VISIBLE);
            int screenWidth = ((View) getParent()).getWidth();
            // 初始在右边完全隐藏
            TranslateAnimation anim = new TranslateAnimation(screenWidth, 0, 0, 0);
            anim.setDuration(ANIM_DURATION);
            // Keeps the final translation applied after the animation ends.
            anim.setFillAfter(true);
            startAnimation(anim);
        });
    }

    private void slideOutToLeft() {
        post(() -> {
            int screenWidth = ((View) getParent()).getWidth();
            // Moves from offset 0 to minus the parent width, for example -1080, which puts the
            // view fully off the left edge.
            TranslateAnimation anim = new TranslateAnimation(0, -screenWidth, 0, 0);
            anim.setDuration(ANIM_DURATION);
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationEnd(Animation animation) {
                    // Marks the view hidden while it sits off screen; slideInFromRight sets it
                    // visible again.
                    setVisibility(INVISIBLE);
                    if (pendingTexts != null) {
                        List<String> next = pendingTexts;
                        renderTexts(next);
                        slideInFromRight();
                    }
                }
                @Override public void onAnimationRepeat(Animation animation) {}
            });
            startAnimation(anim);
        });
    }
}
