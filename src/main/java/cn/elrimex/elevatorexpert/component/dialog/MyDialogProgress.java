/*
 * Progress dialog with a horizontal bar and a tip line. setProgress turns a raw count into a
 * percentage of size, updates the bar, and posts a text update. The text switches to a finished
 * message once the percentage reaches 100. updateProgress advances an internal counter by one on
 * each call. size should be set before counting starts, and both progress methods need the views
 * from initChildView.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.progress.materialprogressbar.HorizontalProgressView;
import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.Locale;

/**
 * 自定义提示框
 */
public class MyDialogProgress extends MyBaseDialog {

    private static final String TAG = "MyDialogProgress";
    private TextView  mProgressTipsTv  ;
    private HorizontalProgressView mProgressBar;
    private String tip;
    /**
     * Count that stands for 100%. With the default of 1, any count of 1 or more reads as complete.
     */
    private float size = 1f;
    private int currentProgress;

    public MyDialogProgress(Context context) {
        super(context);
    }

    @Override
    protected void initChildView(View view) {
        mProgressTipsTv = (TextView) view.findViewById(R.id.dialog_progress_tips);
        mProgressBar = (HorizontalProgressView) view.findViewById(R.id.dialog_progress_bar);
    }

    protected void refresh(){
        if (!TextUtils.isEmpty(tip))
        mProgressTipsTv.setText(tip);
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_dialog_progress;
    }
    @Override
    public void refreshView() {
        super.refreshView();
        refresh();
    }

    public String getTip() {
        return tip;
    }

    public MyDialogProgress setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public float getSize() {
        return size;
    }

    public MyDialogProgress setSize(float size) {
        this.size = size;
        return this;
    }
    public void setProgress(int progress){
        UILog.wTag(TAG, "setProgress: "+progress+" size:"+size );
        // progress * 100 is computed as an int before the division by the float size. With size
        // 200 and progress 50, the result is 25.0, shown as "25.00".
        float percent =  progress*100/size;
        mProgressBar.setProgress(percent);
        String currentProgress = context.getString(R.string.shared_current_progress, String.format(Locale.CHINA,"%.2f",percent));
        String finnishProgress = context.getString(R.string.shared_finnish_progress);
          // The text change is posted to the tip view's queue and runs later. Below 100 it shows
          // the current percentage; at 100 or more it shows the finished message.
          mProgressTipsTv.post(()->{
              mProgressTipsTv.setText(percent<100?currentProgress:finnishProgress);
          });
    }
    public void updateProgress(){
        // Pre-increments from 0, so the first call reports 1. This class never resets the counter.
        setProgress( ++currentProgress);
    }
}
