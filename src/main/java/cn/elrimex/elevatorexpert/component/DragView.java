/*
 * An image view the user can drag around inside its parent, kept fully within the parent's bounds.
 * Sizes are cached in onMeasure and refreshed on each press. Moves under 10 pixels on both axes
 * are ignored so that a tap stays a tap, and isDrag reports whether the last gesture moved the
 * view.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import cn.elrimex.elevatorexpert.logs.UILog;

public class DragView extends AppCompatImageView {

    private float downX;
    private float downY;
    private int screenWidth;
    private int screenHeight;
    /**
     * Measured size of this view, used to keep the right and bottom edges in step when clamping.
     */
    private int width;
    private int height;
    private boolean isDrag = false;
    private Context context;

    public boolean isDrag() {
        return isDrag;
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The parent is assumed to be a ViewGroup; its size, not the screen's, bounds the drag.
        screenWidth = ((ViewGroup) getParent()).getWidth();
        screenHeight = ((ViewGroup) getParent()).getHeight();
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns it in pixels.
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still gets every event for pressed state and clicks, but its return value
        // is ignored.
        super.onTouchEvent(event);
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDrag = false;
                    downX = event.getX();
                    downY = event.getY();
                    screenWidth = ((ViewGroup) getParent()).getWidth();
                    screenHeight = ((ViewGroup) getParent()).getHeight();
                    break;

                case MotionEvent.ACTION_MOVE:
                    UILog.eTag("kid", "ACTION_MOVE");
                    // event.getX is relative to this view, and layout moves the view along with
                    // the finger, so the offset from the press point is the step since the last
                    // layout.
                    float moveX = event.getX() - downX;
                    float moveY = event.getY() - downY;
                    //这里修改允许滑动的误差范围，范围ACTION_DOWN给人的感觉比较好时候
                    if (Math.abs(moveX) > 10 || Math.abs(moveY) > 10) {
                        UILog.eTag("kid", "Drag");
                        isDrag = true;
                        int left = (int) (getLeft() + moveX);
                        int top = (int) (getTop() + moveY);
                        int right = left + width;
                        int bottom = top + height;
                        // Example: with a parent 1000 wide and a view 200 wide, a computed left of
                        // 850 gives right 1050, so right becomes 1000 and left becomes 800.
                        if (left < 0) {
                            left = 0;
                            right = left + width;
                        } else if (right > screenWidth) {
                            right = screenWidth;
                            left = right - width;
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + height;
                        } else if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - height;
                        }
                        layout(left, top, right, bottom);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;
                case MotionEvent.ACTION_UP:
                    setPressed(false);
                    break;
            }
            // While the view is enabled every event is consumed, so the rest of the gesture keeps
            // arriving here.
            return true;
        }
        return false;
    }
}
