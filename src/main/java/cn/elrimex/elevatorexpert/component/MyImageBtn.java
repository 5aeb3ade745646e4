/*
 * A single button with an optional image and a label, built from the img_btn layout. Only the
 * two-argument constructor reads attributes and builds the views. Missing attributes fall back as
 * follows: the background stays as the layout defines it, the image is hidden, the text size stays
 * as the layout defines it, and the text colour becomes white.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.ResUtils;

public class MyImageBtn extends LinearLayout {

    private static final String TAG = "MyImageBtn";
    private Context context;

    private int bgRes;
    private int imgRes;
    private String text;
    private int textColorRes;
    /**
     * Read with getInt and applied in dip units; for example, imgBtnTextSize 14 gives
     * setTextSize(COMPLEX_UNIT_DIP, 14).
     */
    private int textSize;

    public MyImageBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyImageBtn(Context context) {
        super(context);
    }

    public MyImageBtn(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // -1 marks an absent value.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.myImgBtn);
        bgRes = a.getResourceId(R.styleable.myImgBtn_imgBtnBg, -1);
        imgRes = a.getResourceId(R.styleable.myImgBtn_imgBtnImg, -1);
        text = a.getString(R.styleable.myImgBtn_imgBtnText);
        textColorRes = a.getResourceId(R.styleable.myImgBtn_imgBtnTextColor, -1);
        textSize = a.getInt(R.styleable.myImgBtn_imgBtnTextSize, -1);
        a.recycle();

        initViews();
    }

    private void initViews() {
        // Inflates into this view, and does so after the attributes are read, because the checks
        // below depend on those fields.
        View view = LayoutInflater.from(context).inflate(R.layout.img_btn, this);
        View rootView = view.findViewById(R.id.img_btn_view);
        ImageView imgView = view.findViewById(R.id.img_btn_img);
        TextView textView = view.findViewById(R.id.img_btn_tv);
        if (bgRes != -1) {
            rootView.setBackgroundResource(bgRes);
        }
        // With no image attribute, the image view is set GONE, so it takes no room beside the
        // label.
        if (imgRes != -1) {
            imgView.setImageDrawable(ResUtils.getDrawable(imgRes));
            imgView.setVisibility(VISIBLE);
        } else {
            imgView.setVisibility(GONE);
        }
        if (textSize != -1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        // textColorRes is a colour resource id resolved through ContextCompat.getColor; when it is
        // absent, the text is white.
        textView.setTextColor(textColorRes != -1 ? ContextCompat.getColor(context, textColorRes) : android.graphics.Color.WHITE);
        textView.setText(text);
    }
}
