/*
 * Wraps a click listener so each tap disables the view briefly, damping repeated taps.
 */
package cn.elrimex.elevatorexpert.scanCode.util;

import android.view.View;

public class ClickUtils {
    /**
     * 快速点击
     *
     * @param view
     * @param listener
     */
    public static void fastClickChecked(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
            view.setOnClickListener(v -> {
                listener.onClick(v);
                v.setClickable(false);
                // Clickability returns after 500 ms, posted on the view's own message queue.
                view.postDelayed(() -> view.setClickable(true),500);
            });

    }
}
