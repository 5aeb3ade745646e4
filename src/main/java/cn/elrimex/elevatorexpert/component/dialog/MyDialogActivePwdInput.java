/*
 * Dialog that shows a key text with a copy button and an input field. The caller fills the key
 * with setCalKey and reads the typed entry with getEditText.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.CopyUtils;

public class MyDialogActivePwdInput extends MyBaseDialog {
    private TextView mCalKeyTv;
    private EditText mActivePwdEt;

    public MyDialogActivePwdInput(Context context) {
        super(context);
    }

    @Override
    protected void initChildView(View childView) {
        mCalKeyTv = childView.findViewById(R.id.cal_key_tv);
        mActivePwdEt = childView.findViewById(R.id.active_pwd_et);
        TextView copyIv = childView.findViewById(R.id.copy_cal_key_tv);
        // Copies whatever the key view currently shows through CopyUtils.
        copyIv.setOnClickListener(v-> {
            CopyUtils.copy(context, mCalKeyTv.getText().toString());
        });
    }

    /**
     * mCalKeyTv is assigned in initChildView, which only runs during the first show(), so this
     * must be called after show().
     */
    public MyDialogActivePwdInput setCalKey(String calKey) {
        mCalKeyTv.setText(calKey);
        return this;
    }

    /**
     * Returns the field's current text. It is empty when nothing was typed, and it also relies on
     * the dialog having been shown.
     */
    public String getEditText() {
        return mActivePwdEt.getText().toString();
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_input_dialog_active_pwd;
    }
}
