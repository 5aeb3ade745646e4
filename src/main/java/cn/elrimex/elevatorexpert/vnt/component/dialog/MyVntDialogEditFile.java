/*
 * Holds a single filename field from vnt_dialog_edit_file, whose text callers set and read back.
 */
package cn.elrimex.elevatorexpert.vnt.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;

public class MyVntDialogEditFile extends MyBaseDialog {

    private EditText filename_et;

    public MyVntDialogEditFile(Context context) {
        super(context);
    }

    @Override
    protected void initChildView(View contentView) {
        filename_et = contentView.findViewById(R.id.filename_et);
    }

    /**
     * Works only after initChildView has assigned filename_et.
     */
    public void setEditFileName(String s) {
        filename_et.setText(s);
    }

    /**
     * Returns the text exactly as typed, with no trimming or checks.
     */
    public String getEditFileName() {
        return filename_et.getText().toString();
    }

    @Override
    protected int getChildLayout() {
        return R.layout.vnt_dialog_edit_file;
    }
}
