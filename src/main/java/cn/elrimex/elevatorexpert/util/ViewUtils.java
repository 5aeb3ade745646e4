package cn.elrimex.elevatorexpert.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 控件显示
 */
public class ViewUtils {

    /**
     * VISIBLE when show, else GONE
     */
    public static void setVisibility(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Widens the view's touch area by the given pixels on each side, through its parent.
     */
    public static void expendTouchArea(final View view, final int expendSize) {
        if (view == null || !(view.getParent() instanceof View)) return;
        final View parent = (View) view.getParent();
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.left -= expendSize;
            rect.top -= expendSize;
            rect.right += expendSize;
            rect.bottom += expendSize;
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }
}
