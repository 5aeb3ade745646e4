/*
 * Input dialog whose positive click runs MyDialogInput's step rounding and delivery unchanged.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;

public class MyDialogParaStepInput extends MyDialogInput {

    private static final String TAG = "MyDialogInput";

    public MyDialogParaStepInput(Context context) {
        super(context);
    }

    public MyDialogParaStepInput(Context context,boolean isLED) {
        super(context, isLED);
    }

    @Override
    public void dealPositiveClick() {
        super.dealPositiveClick();
    }

}
