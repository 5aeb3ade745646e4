/*
 * Full-height variant of the base dialog. It sizes the window to 90% of the width and 80% of the
 * height, uses the my_base_dialog2 frame, and stretches the subclass content to fill its
 * container.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;

public abstract class MyBaseDialog2 extends MyBaseDialog {
    private static final String TAG = "MyBaseDialog2";

    public MyBaseDialog2(Context context) {
        super(context);
    }

    @Override
    public void initSize() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (display.getWidth() * 0.9);
        // On a 1080x1920 display this gives 972x1536. Unlike the base class, the height is fixed.
        p.height = (int) (display.getHeight() * 0.8);
        getWindow().setAttributes(p);
    }

    @Override
    public void loadChildView() {
        View childView = LayoutInflater.from(context).inflate(getChildLayout(), null);
        initChildView(childView);
        // MATCH_PARENT in both directions makes the content fill the fixed-height area instead of
        // wrapping.
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT);
        mChildContentLay.addView(childView, layoutParams);
    }

    @Override
    protected int getMyBaseDialog() {
        return R.layout.my_base_dialog2;
    }
}
