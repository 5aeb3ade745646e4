/*
 * An image button that can be dragged across the screen and snaps to the nearer left or right
 * screen edge when released. The screen size from ScreenUtil bounds the drag: horizontal overruns
 * are corrected during the move and vertical ones on release. The accumulated vertical offset mDy
 * and the chosen side isLeft are reapplied in onLayout, so the position survives a layout pass. A
 * gesture with little total movement is passed on as a normal click.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.ScreenUtil;

public class DraggingButton extends AppCompatImageButton {

    private static final String TAG = "DraggingButton";
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Raw screen position of the press, compared on release with the last move position to tell a
     * tap from a drag.
     */
    private  int beginX = 0;
    private  int beginY = 0;
    private int screenWidth;
    private int screenHeight;
    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;
    /**
     * Running sums of the offsets applied; compound assignment with a float truncates the sum to
     * int each time.
     */
    private int mDx;
    private int mDy;
    private float mLastTouchX = 0;
    private float mLastTouchY = 0;
    private float mMoveX = 0;
    private float mMoveY = 0;
    /**
     * Starts false, so the first layout places the button against the right edge.
     */
    private boolean isLeft = false;

    public DraggingButton(Context context) {
        this(context, null);
    }

    public DraggingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    private void initData(Context context) {
        // 以屏幕尺寸作为拖动范围
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
    }

    boolean moveRight = false;
    boolean moveLeft = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                beginX=lastX;
                beginY=lastY;
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();

                break;

            case MotionEvent.ACTION_MOVE: {
                moveRight = false;
                moveLeft = false;
                float x = event.getX();
                float y = event.getY();
                // mLastTouchX is set only on press. Because the button moves with the finger, the
                // touch stays near the same view-relative point, and this difference is the step
                // since the last event.
                float movedX = (x - mLastTouchX);
                float movedY = (y - mLastTouchY);
                mLeft = getLeft() + movedX;
                mTop = getTop() + movedY;
                mRight = getRight() + movedX;
                mBottom = getBottom() + movedY;
                if (mLeft < 0) {
                    moveLeft = true;
                    mLeft = 0;
                    mRight = 0 + getWidth();
                }
                if (mRight > screenWidth) {
                    moveRight = true;
                    mRight = screenWidth;
                    mLeft = mRight - getWidth();
                }
                if (mTop < 0) {
                    mTop = 0;
                    mBottom = 0 + getHeight();
                }
                if (mBottom > screenHeight) {
                    mBottom = screenHeight;
                    mTop = mBottom - getHeight();
                }
                mDx += movedX;
                mDy += movedY;
                offsetLeftAndRight((int) movedX);
                offsetTopAndBottom((int) movedY);
                // After the offset, a left overrun is undone by shifting back by the negative
                // left; for example, a left of -6 shifts by 6.
                if (moveLeft) {
                    offsetLeftAndRight(-getLeft());
                }
                if (moveRight) {
                    offsetLeftAndRight(screenWidth - getRight());
                }
                // Updated only on move, so a press with no move leaves lastX equal to beginX and
                // counts as a tap.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            }

            case MotionEvent.ACTION_UP:
                int x = (int) event.getRawX();
                // Example: with screenWidth 1080, a release at raw x 700 is past 540 and snaps
                // right.
                if (x > screenWidth / 2) {
                    isLeft=false;
                    offsetLeftAndRight(screenWidth - getRight());

                } else {
                    isLeft=true;
                    offsetLeftAndRight(-getLeft());
                }
                invalidate();
                if (getTop() < 0) {
                    // mDy is adjusted by the same amount as the offset, so onLayout reproduces the
                    // corrected position.
                    mDy += -getTop();
                    offsetTopAndBottom(-getTop());
                }
                if (getBottom() > screenHeight) {
                    mDy += (screenHeight - getBottom());
                    offsetTopAndBottom(screenHeight - getBottom());
                }


                // If raw movement is under 10 pixels on both axes, the release goes to the
                // superclass so the click fires. Otherwise it is consumed and the pressed state is
                // cleared, so no click fires.
                if(Math.abs(lastX-beginX)<10&&Math.abs(lastY-beginY)<10){//优先执行点击事件
                    UILog.wTag(TAG, "onTouchEvent: 1111");
                    return super.onTouchEvent(event);
                }
                UILog.wTag(TAG, "onTouchEvent: 2222");
                setPressed(false);
                return true;

        }
        return super.onTouchEvent(event);
    }

    /**
     * 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 摆放在屏幕上
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout resets the position, so the saved vertical offset and edge side are reapplied
        // after super.onLayout.
        offsetTopAndBottom(mDy);

        if (isLeft) {
            //靠左
            offsetLeftAndRight(-getLeft());
        } else {
            //靠右
            offsetLeftAndRight(screenWidth - getRight());
        }
    }
}
