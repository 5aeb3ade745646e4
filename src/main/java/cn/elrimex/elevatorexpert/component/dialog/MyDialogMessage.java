/*
 * Message dialog with two text lines and a bottom note, and with its bottom buttons hidden from
 * the constructor onward. Setters store strings that refreshView copies into the views. ToDBC is a
 * standalone static helper that rewrites characters of a string.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.StringUtils;

/**
 * 自定义提示框
 */
public class MyDialogMessage extends MyBaseDialog {
    private static final String TAG = "MyDialogMessage";
    private TextView   mMsgTv1 , mMsgTv2,  mBottomMsgTv;
    private String  msgStr1 ,msgStr2, bottomStr;

    public MyDialogMessage(Context context) {
        super(context);
        setHideBottomButtons(true);
    }
    @Override
    protected void initChildView(View view) {
        mMsgTv1 = (TextView) view.findViewById(R.id.message_tv1);
        mMsgTv2 = (TextView) view.findViewById(R.id.message_tv2);
    }

    @Override
    protected void initChildBottomView(View view) {
        mBottomMsgTv = (TextView) view.findViewById(R.id.dialog_bottom_tv);
    }
    @Override
    protected int getChildBottomLayout() {
        return R.layout.my_dialog_bottom;
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_message_dialog_center;
    }
    @Override
    public void refreshView(){
        super.refreshView();
        // Empty or unset strings leave their views untouched, so text already shown, such as text
        // from an earlier refresh, stays in place.
        if (!StringUtils.isEmpty(msgStr1)){
            mMsgTv1.setText(msgStr1);
        }
        if (!StringUtils.isEmpty(msgStr2)){
            mMsgTv2.setText(msgStr2);
        }
        if (!StringUtils.isEmpty(bottomStr)){
            mBottomMsgTv.setText(bottomStr);
        }

    }
    /**
     * Rewrites characters by code value. 12288 becomes 32, and any value strictly between 65280
     * and 65375 is lowered by 65248, so 65281 becomes 33. All other characters are kept as they
     * are.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        String returnString = new String(c);
        return returnString;
    }
    public MyDialogMessage setMsgStr1(String msgStr1) {
        this.msgStr1 = msgStr1;
        return this;
    }
    public MyDialogMessage setMsgStr2(String msgStr2) {
        this.msgStr2 = msgStr2;
        return this;
    }
    public MyDialogMessage setBottomStr(String bottomStr) {
        this.bottomStr = bottomStr;
        return this;
    }

}
