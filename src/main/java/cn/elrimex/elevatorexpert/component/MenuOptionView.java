/*
 * Builds a menu tile from XML attributes: it reads a title, an image, a background and a title
 * colour, then inflates its layout into itself and applies those values to the inner background
 * container, image view and text view. Only the two-argument constructor does this, and initStyle
 * must run before initViews because initViews reads the fields that initStyle fills. The
 * one-argument constructor leaves the tile empty.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.elrimex.elevatorexpert.R;

public class MenuOptionView extends ConstraintLayout {

    private static final String TAG = "MenuOptionView";

    private String title = "";
    private int imgRes;
    private int bgRes;
    private int titleRes;

    public MenuOptionView(Context context) {
        super(context);
    }

    public MenuOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStyle(attrs);
        initViews();
    }

    private void initStyle(@Nullable AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MenuOptionView);
        title = typedArray.getString(R.styleable.MenuOptionView_menuTitle);
        // imgRes holds -1 when menuImg is not set, and that value goes straight to
        // BitmapFactory.decodeResource.
        imgRes = typedArray.getResourceId(R.styleable.MenuOptionView_menuImg, -1);
        bgRes = typedArray.getResourceId(R.styleable.MenuOptionView_menuBg, 1);
        // A titleRes of 0 means no menuTitleColor attribute was given, and initViews treats 0 as
        // "use black".
        titleRes = typedArray.getResourceId(R.styleable.MenuOptionView_menuTitleColor, 0x0);
        // Every value is copied into a field before the array is recycled, because a recycled
        // TypedArray must not be read again.
        typedArray.recycle();
    }

    private void initViews() {

        // Passing this as the root attaches the inflated children to this view and returns this
        // view, so the findViewById calls below search the new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.menu_option_view, this);
        ConstraintLayout layout = view.findViewById(R.id.menu_option_view_bg);
        AppCompatImageView imageView = view.findViewById(R.id.menu_option_view_img);
        TextView textView = view.findViewById(R.id.menu_option_view_title);

        layout.setBackgroundResource(bgRes);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgRes);
        imageView.setImageBitmap(bitmap);
        textView.setText(title);
        // For example, with no colour attribute titleRes is 0 and the text is black; otherwise the
        // resource id is resolved to a colour int through ContextCompat.
        textView.setTextColor(titleRes == 0x0 ? Color.BLACK : ContextCompat.getColor(textView.getContext(), titleRes));
    }
}
