/*
 * Shows a range slider whose scale is hundredths of the max passed in, and converts the chosen
 * range back to that original unit.
 */
package cn.elrimex.elevatorexpert.vnt.component.dialog;

import android.content.Context;
import android.view.View;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;
import cn.elrimex.elevatorexpert.vnt.component.ui.MyXRangeSlider;

/**
 * 时间选择的对话框
 */
public class MyVntDialogSelectTime extends MyBaseDialog {

    private MyXRangeSlider silder;
    private double max;

    public MyVntDialogSelectTime(Context context, double max) {
        super(context);
        this.max = max;
    }

    @Override
    protected void initChildView(View contentView) {
        silder = contentView.findViewById(R.id.silder);
        // The cast applies to the ceiling before the multiply: a max of 3.2 gives ceil 4, so the
        // slider max is 400.
        silder.setMax((int) Math.ceil(max) * 100);
    }

    public double[] getSelect() {
        double[] select = new double[2];
        int min = silder.getSelectedMin();
        int max = silder.getSelectedMax();
        // Dividing by 100.0 undoes the scaling, so 150 becomes 1.5; the local max here shadows the
        // field.
        select[0] = min/100.0;
        select[1] = max/100.0;
        return select;

    }

    @Override
    protected int getChildLayout() {
        return R.layout.vnt_cruve_time_dialog;
    }
}
