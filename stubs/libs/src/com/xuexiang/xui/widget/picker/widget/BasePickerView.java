// Stand-in for the XUI library (com.xuexiang.xui), written from this project's calls.
package com.xuexiang.xui.widget.picker.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xui.widget.picker.widget.configure.PickerOptions;

/**
 * A picker dialog: a bar with cancel, title and submit above the picker's wheels.
 */
public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    private Dialog mDialog;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
    }

    /**
     * @return the wheels, freshly set to the current selection
     */
    protected abstract View createWheels(Context context);

    /**
     * Reports the selection.
     *
     * @return true to keep the dialog open
     */
    protected abstract boolean onSubmit(View submit);

    public void show() {
        Context context = mPickerOptions.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, mPickerOptions.textContentCancel != null
                ? mPickerOptions.textContentCancel : context.getString(android.R.string.cancel), pad);
        TextView title = barText(context, mPickerOptions.textContentTitle, pad);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        TextView submit = barText(context, mPickerOptions.textContentConfirm != null
                ? mPickerOptions.textContentConfirm : context.getString(android.R.string.ok), pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View wheels = createWheels(context);
        LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheelParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(wheels, wheelParams);

        // This stub always shows the picker in a Dialog, whereas XUI's picker is added to the
        // bottom of the activity's content unless it is set up as a dialog.
        mDialog = new Dialog(context);
        mDialog.setContentView(root);
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            if (!onSubmit(v)) {
                dismiss();
            }
        });
        mDialog.show();
    }

    private static TextView barText(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#299EE3"));
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
