/*
 * Abstract base for elevator test screens. It keeps a log list shown by an ElevatorTestLogView and
 * routes that view's start and stop buttons to the abstract onStartCheck and onStopCheck. A check
 * ends through finishPass or finishWithError, which add a result line and an end line and
 * re-enable only the start button. The shared isChecking flag blocks back navigation while a test
 * runs. Subclasses must assign the view field in onCreateView, because initView looks up the log
 * view through that field and not through the parameter passed to onViewCreated.
 */
package cn.elrimex.elevatorexpert.fragment.tool.elevatorTest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.log.ElevatorTestLogView;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.log.ElevatorTestLogItem;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseElevatorTestFragment extends BaseFragment implements View.OnTouchListener {
    private static final String TAG = "BalanceParaFragment";
    //发送指令工具类
    protected final CommandSendUtils sendUtils = new CommandSendUtils(this);
    //提示框
    protected DialogUtils dialogUtils = new DialogUtils();
    //控件所在的view
    protected View view;
    //上下文
    protected Context mContext;
    //电梯状态
    public LiftStatusNum liftStatusNum = LiftStatusNum.getInstance();
    //日志框
    public ElevatorTestLogView mElevatorTestLogView;
    public List<ElevatorTestLogItem> list = new ArrayList<>();
    //是否开始检测
    public boolean isChecking = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every touch that reaches the root view is consumed here, so the event goes no further.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached before initView. initView must run before
        // initElevatorTestLogItem, which refreshes mElevatorTestLogView and needs it already set.
        view.setOnTouchListener(this);
        initView();
        initElevatorTestLogItem();
    }

    public void initView() {
        // This reads the protected view field, not the onViewCreated parameter, so it fails unless
        // the subclass's onCreateView stored the inflated view first.
        mElevatorTestLogView = view.findViewById(R.id.balance_myLogView);
        mElevatorTestLogView.setBtnListener(new ElevatorTestLogView.MyLogViewBtnListener() {
            @Override
            public void onStart() {
                onStartCheck();
            }

            @Override
            public void onStop() {
                onStopCheck();
            }
        });
        // The log view receives this list object, and addLog and clearLog change that same list in
        // place before calling recycleList to refresh it.
        mElevatorTestLogView.initBoxViewRecycler(list);
        // Buttons start idle-style: the first is enabled and the second disabled, the same pair
        // the finish methods restore.
        setStartEndBtnEnable(true, false);
    }

    public void initElevatorTestLogItem() {
        list.clear();
        // Every reset leaves exactly one line, the start tip.
        list.add(new ElevatorTestLogItem(getString(R.string.lift_check_share_start_tip)));
        mElevatorTestLogView.recycleList();
    }

    public void addLog(String str) {
        addLog(str, TYPE.NORMAL);
    }

    public void addLog(String str, TYPE type) {
        // This may be called from the timer thread. The list change and the refresh both run on
        // the UI thread.
        XUtil.runOnUiThread(() -> {
            list.add(new ElevatorTestLogItem(str, type));
            mElevatorTestLogView.recycleList();
        });
    }

    /**
     * Unlike addLog, this clears and refreshes on the calling thread.
     */
    public void clearLog() {
        list.clear();
        mElevatorTestLogView.recycleList();
    }

    /**
     * Callers pass (true, false) when idle or finished and (false, true) while a check is running.
     */
    public void setStartEndBtnEnable(boolean btn1Enable, boolean btn2Enable) {
        mElevatorTestLogView.getmBtn1Tv().setEnabled(btn1Enable);
        mElevatorTestLogView.getmBtn2Tv().setEnabled(btn2Enable);
    }


    //点击开始后触发的事件
    abstract void onStartCheck();

    //点击结束后触发的事件
    abstract void onStopCheck();

    /**
     * isChecking is cleared at once on the calling thread so enableBack and event filters see it
     * immediately, while the log and button changes are posted to the UI thread.
     */
    public void finishPass() {
        isChecking = false;
        XUtil.runOnUiThread(() -> {
            addLog(getString(R.string.lift_check_share_pass));
            addLog(getString(R.string.lift_check_share_end));
            setStartEndBtnEnable(true, false);
        });
    }

    public void finishWithError(String errMsg) {
        isChecking = false;
        // A null or empty message falls back to the generic error text; RailInstallFragment passes
        // "" when its pass criteria fail.
        String msg = TextUtils.isEmpty(errMsg) ? getString(R.string.lift_check_share_error) : errMsg;
        XUtil.runOnUiThread(() -> {
            addLog(msg, TYPE.ERROR);
            addLog(getString(R.string.lift_check_share_end));
            setStartEndBtnEnable(true, false);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean enableBack() {
        // Back navigation is refused, with a toast, for as long as a check is running.
        if (isChecking) {
            ToastUtils.show(R.string.lift_check_share_exit_tip);
        }
        return !isChecking;
    }

    /**
     * Passed into each ElevatorTestLogItem to mark a log line as normal or error.
     */
    public enum TYPE {
        NORMAL,
        ERROR
    }

}
