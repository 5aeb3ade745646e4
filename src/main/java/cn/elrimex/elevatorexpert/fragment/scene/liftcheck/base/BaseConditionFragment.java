/*
 * Base screen for a lift-check condition list: it inflates the list view and a check button, lets
 * the subclass fill the list, and re-runs the subclass's condition test on each press of the
 * button. On view creation it registers for events, creates the command sender, builds the list,
 * pauses the parent check screen's timer and runs one test at once. onDestroy unregisters from
 * events. conditionMeet tells callers whether every row is satisfied, and the protected helpers
 * forward changes to the view but ignore calls made before the view is found.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.liftcheck.LiftCheckConditionView;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckConditionItem;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseConditionFragment extends BaseFragment {
    private static final String TAG = "BaseConditionFragment";
    private LiftCheckConditionView mConditionView;
    protected AppCompatButton mCheckBtn;
    protected MyDialogNormal dialogTip;
    /**
     * Created in onViewCreated before the first test runs, so subclasses can send commands from
     * onCheckConditionClick.
     */
    protected CommandSendUtils sendUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lift_check_condition, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventUtils.initEventBus(this);
        // Must exist before initView and onCheckConditionClick below, since the test they start
        // sends commands through it.
        sendUtils = new CommandSendUtils(this);

        // Null when the parent is missing or is not a BaseLiftCheckFragment; the timer pause is
        // then skipped.
        BaseLiftCheckFragment baseLiftCheckFragment = getParentFrag();
        //1.初始化弹出对话框
        //2.初始化条件列表

        initView(view);
        //界面进来后，要默认暂停定时器
        if (baseLiftCheckFragment != null)
            baseLiftCheckFragment.changeTimerShow(false);
        //界面进来后 *默认测试条件完成一次
        onCheckConditionClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEvent(this);
    }

    protected void initView(View view) {
        dialogTip = new DialogUtils().getSingleDialog(getContext());
        mConditionView = view.findViewById(R.id.fragment_lift_check_condition_view);
        mCheckBtn = view.findViewById(R.id.fragment_lift_check_condition_check_btn);
        mCheckBtn.setOnClickListener(v -> onCheckConditionClick());
        // Runs after mConditionView is assigned, so the subclass's conditionInitRvAdapter call
        // reaches the view.
        initConditionList();

        //如果设备未连接，则列表默认全部通过
        if (!DeviceServiceUtils.deviceConnect()) {
            // With no device connected, every row is shown as passed.
            mConditionView.setAllPass();
        }
    }

    /**
     * Returns the parent fragment cast to BaseLiftCheckFragment, or null for any other parent or
     * for none.
     */
    private BaseLiftCheckFragment getParentFrag() {
        Fragment parentFragment = getParentFragment();
        return parentFragment instanceof BaseLiftCheckFragment
                ? (BaseLiftCheckFragment) parentFragment : null;
    }

    /**
     * 弹出提示
     */
    protected void showDialogTip(String content) {
        // The text is set first; a dialog that is already visible is refreshed instead of being
        // shown again.
        dialogTip.setCenterContent(content);
        if (dialogTip.isShowing())
            dialogTip.refreshView();
        else dialogTip.show();
    }

    protected void setPassByValue(int position, boolean isPass) {
        // Position is the row index in the condition view. This and the helpers below do nothing
        // before initView has found the view.
        if (mConditionView != null) {
            mConditionView.setPassByValue(position, isPass);
        }
    }

    protected void setAllPass() {
        if (mConditionView != null) {
            mConditionView.setAllPass();
        }
    }

    /**
     * @return 条件是否满足
     */
    public boolean conditionMeet() {
        // ****获取列表内条件是否满足
        List<LiftCheckConditionItem> itemList = mConditionView.getItemList();
        // Rows with a switch must be switched on; other rows must have their pass flag set. The
        // first failing row is logged and toasted and returns false at once, and an empty list
        // returns true.
        for (LiftCheckConditionItem item : itemList) {
            if (item.isShowSwBtn()) {
                //开关条件
                if (!item.isChecked()) {
                    Log.i(TAG, "item: " + item);
                    ToastUtils.showLong(getString(R.string.lc_cmn_need_all_pass2));
                    return false;
                }
            } else {
                if (!item.isPass()) {
                    Log.i(TAG, "item: " + item);
                    ToastUtils.showLong(getString(R.string.lc_cmn_need_all_pass2));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 测试条件界面初始化adapter rv
     */
    protected void conditionInitRvAdapter(List<LiftCheckConditionItem> list) {
        if (mConditionView != null) mConditionView.initRvAdapter(list);
    }

    protected List<LiftCheckConditionItem> getConditionList(){
        List<LiftCheckConditionItem> list=new ArrayList<>();
        // Before the view is found, this returns a new empty list rather than null.
        if(mConditionView != null)
           list = mConditionView.getItemList();
        return list;
    }

    public void setCheckedByPosition(int position, boolean isChecked) {
        if(mConditionView != null)
          mConditionView.setCheckedByPosition(position, isChecked);
    }

    public void updateConditionList(List<LiftCheckConditionItem> list){
        if(mConditionView != null)
           mConditionView.updateList(list);
    }
    public void updateConditionList(){
        if(mConditionView != null)
           mConditionView.updateList();
    }


    /**
     * Called from initView once the condition view exists. Both subclasses shown build their rows
     * here and pass them to conditionInitRvAdapter.
     */
    protected abstract void initConditionList();

    /**
     * Runs once when the screen opens and again on each press of the check button.
     */
    protected abstract void onCheckConditionClick();
}
