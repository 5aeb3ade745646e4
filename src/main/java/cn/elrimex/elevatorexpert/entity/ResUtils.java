/*
 * Checks whether a TextView's current background matches a given drawable resource. It can decode
 * the resource and compare bitmap pixels, or compare the drawables' shared ConstantState. Both
 * checks return false when the background cannot be compared that way.
 */
package cn.elrimex.elevatorexpert.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ResUtils {
    /**
     * 判断控件背景位图是否与指定资源的位图相同
     */
    public static boolean isBitmapDrawableCheck(TextView view, int drawableResId){
        Drawable background = view.getBackground();
        // Only bitmap backgrounds can be compared pixel by pixel; shapes, colors and other
        // drawables fall through to false.
        if (background instanceof BitmapDrawable) {
            Bitmap bitmap1 = ((BitmapDrawable) background).getBitmap();
            // Decodes a fresh bitmap from the resource on every call, and sameAs then compares
            // size, config and pixels.
            Bitmap bitmap2 = BitmapFactory.decodeResource(view.getResources(), drawableResId);
            return bitmap1.sameAs(bitmap2);
        } else {
            return false;
        }
    }

    /**
     * 判断控件背景是否与指定资源的背景相同
     */
    public static boolean isBgCheck(TextView view, int drawableResId){
        Drawable background = view.getBackground();
        if (background != null) {
            Drawable.ConstantState constantState = background.getConstantState();
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResId);
            // Drawables loaded from the same resource usually share a ConstantState, so equality
            // here tests where the background came from rather than its pixels.
            if (constantState != null && drawable != null && constantState.equals(drawable.getConstantState())) {
                return true;
            }
        }
        return false;
    }
}
