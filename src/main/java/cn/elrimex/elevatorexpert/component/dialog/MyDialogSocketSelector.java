/*
 * Lists SocketInfo entries through SocketItemAdapter in a dialog placed near the top of the
 * screen, with a single scan button. Each onStart shows a loading indicator and starts a timer.
 * When the timer fires, the indicator is hidden on the UI thread and a toast appears if the list
 * is still empty. onStop cancels the timer, and showLoading cancels any earlier timer, so only one
 * timeout is pending at a time.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.adapter.SocketItemAdapter;
import cn.elrimex.elevatorexpert.entity.SocketInfo;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DensityUtil;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.xuexiang.xutil.XUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyDialogSocketSelector extends MyDialogRecycler<SocketInfo> {
    private Timer outTimer;
    private static final int INTERVAL = 1000;
    /**
     * Timeout in milliseconds: 10000 ms is 10 seconds.
     */
    private static final int OUT_TIME = 10000;
    private static final String TAG = "MyDialogSocketSelector";
    /**
     * Set only by the list constructor; the class constructor leaves it null, and initSize reads
     * it.
     */
    private Context context;

    public MyDialogSocketSelector(Context context, Class<? extends BaseAdapter<SocketInfo>> c) {
        super(context, c);
    }

    public MyDialogSocketSelector(Context context, List<SocketInfo> list) {
        this(context, SocketItemAdapter.class);
        this.context = context;
        setList(list)
                .setLeftTopTitle(context.getString(R.string.wifi_socket_client_list))
                .setSingleBtn(true)
                .setPositive(context.getString(R.string.shared_scan));
    }

    @Override
    public void initSize() {
        super.initSize();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置位置是顶部
        params.y = DensityUtil.dip2px(context, 90);
        getWindow().setGravity(Gravity.TOP);
        getWindow().setAttributes(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UILog.iTag(TAG, "onStart");
        showLoading();
    }

    public void showLoading() {
        showLeftTopLoading();
        //  计时器
        cancelTimer();
        outTimer = new Timer();
        outTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dealOutTime();
            }
        }, OUT_TIME);
    }

    private void dealOutTime() {
        // TimerTask runs on the Timer's background thread, so the view and toast work is posted to
        // the UI thread.
        XUtil.runOnUiThread(() -> {
            hideLeftTopLoading();
            // Counts a null list the same as an empty one.
            if (getList() == null || getList().size() == 0) {
                ToastUtils.show(R.string.shared_no_scan_device);
            }
        });
    }

    private void cancelTimer() {
        if (outTimer != null) {
            outTimer.cancel();
            outTimer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        UILog.iTag(TAG, "onStop");
        // Stops a pending timeout from acting after the dialog has stopped.
        cancelTimer();
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_recycler_dialog2;
    }

}
