/*
 * Time-window picker for a waveform. The slider works in hundredths of the waveform's time units:
 * initChildView scales the constructor's max and start up by 100, and getSelect divides the slider
 * positions back down. The preset buttons leave the left thumb where it is and move the right
 * thumb to make a window of fixed length.
 */
package cn.elrimex.elevatorexpert.vnt.component.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;
import cn.elrimex.elevatorexpert.vnt.component.ui.MyXRangeSlider;

/**
 * desc    : 波形图时间选择弹窗
 */
public class MyVntDialogSelectTimeOne extends MyBaseDialog{

    private MyXRangeSlider silder;
    private TextView time1,time2,time3,time4;
    private double max = 0, selectMin = 0;

    public MyVntDialogSelectTimeOne(Context context, double max, double selectMin) {
        super(context);
        this.max = max;
        // A start past max is ignored, and the selection then begins at 0.
        if(selectMin<=this.max){
            this.selectMin = selectMin;
        }
    }

    @Override
    protected void initChildView(View childView) {
        silder = (MyXRangeSlider) childView.findViewById(R.id.silder);
        time1 = childView.findViewById(R.id.time1);
        time2 = childView.findViewById(R.id.time2);
        time3 = childView.findViewById(R.id.time3);
        time4 = childView.findViewById(R.id.time4);
        if(silder!=null){
            // The ceiling is cast to int before the multiply, so a max of 3.2 gives a slider range
            // of 4*100 = 400.
            silder.setMax(((int) Math.ceil(max)*100));
            int withim = silder.getMax();
            Log.e("slider", "min:" + (int) Math.round(selectMin * 100));
            Log.e("slider", "max:" + withim);
            // The first window runs from the rounded start to the end of the range; for example, a
            // start of 1.234 becomes 123.
            silder.setStartingMinMax((int) Math.round(selectMin * 100), withim);
        }
        // The buttons ask for windows of 2, 4, 8 and 16 units.
        time1.setOnClickListener(v-> changeTime(2));
        time2.setOnClickListener(v-> changeTime(4));
        time3.setOnClickListener(v-> changeTime(8));
        time4.setOnClickListener(v-> changeTime(16));
    }
    /**
     * Sets a window of 'time' units starting at the left thumb: min 150 with time 2 gives 350. If
     * the result passes the slider max, the call does nothing.
     */
    public void changeTime(int time){
        int min = silder.getSelectedMin();
        int maxInt = silder.getMax();
        int newMax = min + time * 100;
        if(newMax>maxInt) return;
        silder.setStartingMinMax(min,newMax);
    }
    /**
     * initChildView must have run first. Positions of 123 and 400 come back as 1.23 and 4.0.
     */
    public double[] getSelect(){
        double[] bounds = new double[2];
        int leftBound = silder.getSelectedMin();
        int rightBound = silder.getSelectedMax();
        bounds[0] = leftBound/100.0d;
        bounds[1] = rightBound/100.0d;
        return bounds;
    }

    @Override
    protected int getChildLayout() {
        return R.layout.vnt_cruve_time_dialog_one;
    }
}
