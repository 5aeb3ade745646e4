/*
 * Notice dialog with a centred message, a left-aligned scrolling message and an optional bottom
 * note. Each message view is shown only when its text is non-empty. The bottom note is controlled
 * by the showBottomMsg flag, not by whether it has text. If no title is set before the views are
 * built, the dialog uses a shared tip title.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.DensityUtil;

/**
 * 自定义提示框
 */
public class MyDialogNormal extends MyBaseDialog {
    /**
     * bottomMsg starts as an empty string, so showing the bottom row without setting it gives a
     * blank line and never passes null to the view.
     */
    private String  centerContent,  leftContent ,bottomMsg="";
    private TextView mCenterContentTv,mLeftContentTv;

    private View mBottomLine;
    private TextView mBottomMsgTv ;
    private boolean showBottomMsg = false;

    public MyDialogNormal(Context context) {
        super(context);
    }
    @Override
    protected void initChildView(View view) {
        mCenterContentTv = (TextView) view.findViewById(R.id.normal_dialog_center_content);
        mLeftContentTv = (TextView) view.findViewById(R.id.normal_dialog_left_content);
        // The left text is capped at 300dp converted to pixels, and it scrolls inside the view
        // when it is longer.
        mLeftContentTv.setMaxHeight(DensityUtil.dip2px(context, 300f));
        mLeftContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        // This is checked while the views are built, so a title set before that point is kept
        // instead of the default.
        if( TextUtils.isEmpty(getCenterTitle())){
            setCenterTitle(context.getString(R.string.shared_tip));
        }

    }

    @Override
    protected void initChildBottomView(View view) {
        mBottomLine = view.findViewById(R.id.dialog_bottom_line);
        mBottomMsgTv = (TextView) view.findViewById(R.id.dialog_bottom_tv);

    }

    @Override
    protected int getChildBottomLayout() {
        return R.layout.my_dialog_bottom;
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_normal_dialog;
    }



    @Override
    public void refreshView(){
        super.refreshView();
        if (!TextUtils.isEmpty(centerContent)){
            mCenterContentTv.setText(centerContent);
            mCenterContentTv.setVisibility(View.VISIBLE);
        }else{
            mCenterContentTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(leftContent)){
            mLeftContentTv.setText(leftContent);
            mLeftContentTv.setVisibility(View.VISIBLE);
        }else{
            mLeftContentTv.setVisibility(View.GONE);
        }
        View bottomView = findViewById(R.id.my_dialog_bottom);
        // Visibility follows the flag alone. With showBottomMsg true and no message set, the row
        // appears empty.
        if (showBottomMsg) {
            bottomView.setVisibility(View.VISIBLE);
            mBottomMsgTv.setText(bottomMsg);
        }else{
            bottomView.setVisibility(View.GONE);

        }
    }

    public String getCenterContent() {
        return centerContent;
    }
    public MyDialogNormal setCenterContent(String centerContent) {
        this.centerContent = centerContent;
        return this;
    }
    public String getLeftContent() {
        return leftContent;
    }
    public MyDialogNormal setLeftContent(String leftContent) {
        this.leftContent = leftContent;
        return this;
    }

    public String getBottomMsg() {
        return bottomMsg;
    }

    public MyDialogNormal setBottomMsg(String bottomMsg) {
        this.bottomMsg = bottomMsg;
        return this;
    }

    public boolean isShowBottomMsg() {
        return showBottomMsg;
    }

    public MyDialogNormal setShowBottomMsg(boolean showBottomMsg) {
        this.showBottomMsg = showBottomMsg;
        return this;
    }
}
