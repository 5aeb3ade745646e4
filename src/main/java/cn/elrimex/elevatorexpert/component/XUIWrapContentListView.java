/*
 * A ListView that ignores the height its parent offers and always measures against its own upper
 * bound, so it wraps its rows until it reaches mMaxHeight pixels. The bound comes from the
 * wrapListMaxHeight attribute, the int constructor or setMaxHeight.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.elrimex.elevatorexpert.R;

public class XUIWrapContentListView extends ListView {
    /**
     * MeasureSpec keeps its mode in the top two bits, so a size must fit in 30 bits.
     * Integer.MAX_VALUE >> 2 is 536870911, which fits and acts as "no limit".
     */
    private int mMaxHeight = Integer.MAX_VALUE >> 2;

    public XUIWrapContentListView(Context context) {
        super(context);
    }

    public XUIWrapContentListView(Context context, int maxHeight) {
        super(context);
        mMaxHeight = maxHeight;
    }

    public XUIWrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public XUIWrapContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XUIWrapContentListView);
        if (typedArray == null) {
            return;
        }

        mMaxHeight = typedArray.getDimensionPixelSize(R.styleable.XUIWrapContentListView_wrapListMaxHeight, mMaxHeight);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The parent's spec is replaced by AT_MOST mMaxHeight. ListView then sizes to its rows but
        // no taller than the bound: for example, three 100px rows under a 250px bound measure 250.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        // A new layout pass is requested only when the bound actually changes.
        if (mMaxHeight != maxHeight) {
            mMaxHeight = maxHeight;
            requestLayout();
        }
    }
}
