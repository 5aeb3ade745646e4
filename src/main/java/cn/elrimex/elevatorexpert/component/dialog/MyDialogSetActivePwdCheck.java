/*
 * Edits an on/off switch and a time value. The setters store initial values, refreshView copies
 * them into the switch and text field, and the getters read back what the user changed.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.button.switchbutton.SwitchButton;

public class MyDialogSetActivePwdCheck extends MyBaseDialog {
    private static final String TAG = "MyDialogSetActivePwdCheck";

    private EditText mSetTimeEt;
    private SwitchButton activePwdCheckBtn;
    private boolean isChecked;
    private long time;

    public MyDialogSetActivePwdCheck(Context context) {
        super(context);
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_dialog_set_active_pwd_check;
    }

    @Override
    protected void initChildView(View rootLayout) {
        activePwdCheckBtn = rootLayout.findViewById(R.id.switch_active_pwd_check_btn);
        mSetTimeEt = rootLayout.findViewById(R.id.set_active_pwd_time_Et);
    }

    /**
     * Reads the live switch rather than the stored field, so it needs initChildView to have run.
     */
    public boolean isChecked() {
        return activePwdCheckBtn.isChecked();
    }

    public MyDialogSetActivePwdCheck setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    /**
     * Returns the raw field text, which may be empty or non-numeric; parsing is left to the
     * caller.
     */
    public String getTime() {
        return mSetTimeEt.getText().toString();
    }

    public MyDialogSetActivePwdCheck setTime(long time) {
        this.time = time;
        return this;
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        activePwdCheckBtn.setChecked(isChecked);
        // The stored long is shown as text; the default 0 shows "0".
        mSetTimeEt.setText(String.valueOf(time));
    }
}
