/*
 * A header view that shows a title and, when a tip is supplied, a tip icon; the texts come from
 * the paramTitle and paramTip XML attributes. Tapping the icon opens a MyDialogNormal with a
 * single button that shows the tip text. Only the (Context, AttributeSet) constructor reads the
 * attributes and inflates the layout, so setTitle relies on the view having been built that way.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;

/**
 * 参数标题
 */
public class ParamTitleView extends ConstraintLayout {
    private Context context;
    private TextView mTitleTv;
    private String tipContentStr, titleStr;

    public ParamTitleView(Context context) {
        super(context);
    }

    public ParamTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ParamTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initStyle(attrs);
        initViews();
    }

    /**
     * Both strings are read before initViews uses them. Each is null when its attribute is absent
     * from the XML. The typed array is recycled as soon as the two values are copied out.
     */
    private void initStyle(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ParamTitleView);
        titleStr = typedArray.getString(R.styleable.ParamTitleView_paramTitle);
        tipContentStr = typedArray.getString(R.styleable.ParamTitleView_paramTip);
        typedArray.recycle();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.param_title, this);
        mTitleTv = findViewById(R.id.title_tv);
        mTitleTv.setText(titleStr);
        ImageView tipIv = findViewById(R.id.tip_iv);
        // A null or empty tip hides the icon. The click listener is still attached below, but it
        // cannot be reached while the icon is gone.
        if(TextUtils.isEmpty(tipContentStr)) {
            tipIv.setVisibility(GONE);
        }
        tipIv.setOnClickListener(view -> {
            showTipDialog();
        });
    }

    private void showTipDialog() {
        new MyDialogNormal(context)
                .setLeftContent(tipContentStr)
                .setSingleBtn(true)
                .show();
    }

    /**
     * Overrides the XML title at runtime. mTitleTv is only assigned in initViews, so this needs
     * the attribute-based constructor to have run.
     */
    public void setTitle(String str) {
        mTitleTv.setText(str);
    }
}
