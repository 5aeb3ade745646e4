/*
 * Holds one text field, and getEditText returns its current contents as a String.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import cn.elrimex.elevatorexpert.R;

public class MyDialogSimpleInput extends MyBaseDialog {
    private EditText input_edit_tv;

    public MyDialogSimpleInput(Context context) {
        super(context);
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_input_dialog_simple;
    }

    @Override
    protected void initChildView(View rootLayout) {
        input_edit_tv = rootLayout.findViewById(R.id.input_edit_tv);
    }

    /**
     * Returns "" rather than null when the field is empty.
     */
    public String getEditText() {
        return input_edit_tv.getText().toString();
    }
}
