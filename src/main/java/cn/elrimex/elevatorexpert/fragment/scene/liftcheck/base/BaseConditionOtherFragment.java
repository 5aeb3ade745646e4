/*
 * Builds the condition list from a string array, using each string's index as the row id. The
 * subclass refreshes the rows each time a lift-status update event arrives. The base fragment
 * registers this screen on the event bus and calls initConditionList once the view is built.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base;

import android.util.Log;

import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckConditionItem;
import cn.elrimex.elevatorexpert.eventBus.MainEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseConditionOtherFragment extends BaseConditionFragment {
    private static final String TAG = "BaseConditionOtherFragment";

    @Override
    protected void initConditionList() {
        String[] conditionValues = this.getResources().getStringArray(this.getConditionArray());// 条件--数组
        List<LiftCheckConditionItem> list = new ArrayList<>();// 条件--列表

        // Row ids are array positions, so the third string gets id 2.
        for (int i = 0; i < conditionValues.length; i++) {
            try {
                LiftCheckConditionItem item =
                        new LiftCheckConditionItem(i, conditionValues[i]);
                list.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //初始化条件列表
        conditionInitRvAdapter(list);
    }

    /**
     * Sticky, so the latest status event is delivered on registration, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMainEventMsg(MainEvent event) {
        Log.i(TAG, "接到onMainEventMsg事件--" + event.toString());
        // Only UPDATE_LIFT_STATUS is acted on; requireNonNull throws for an event with no method
        // name.
        switch (Objects.requireNonNull(event.methodName)) {
            case UPDATE_LIFT_STATUS: {
                dealLiftStateUpdate();
            }
            break;
        }
    }

    //*************抽象方法*************************************************
    protected abstract int getConditionArray();

    protected abstract void dealLiftStateUpdate();

}
