/*
 * Checks the preconditions for the static star test. Each 8-byte reply to the condition command
 * passes its byte 4 (state) and byte 5 (unmet condition number) to the base class. The base calls
 * back when a condition is unmet, and then every row is marked passed except the reported one. The
 * second-to-last row holds a switch that mirrors bit 14 of parameter FD_05. It is read on view
 * init and on a zero state, and toggling it writes the bit back and refreshes the row after the
 * device answers.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew;

import android.util.Log;
import android.view.View;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.LiftCheckCommand;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckConditionItem;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseConditionNewFragment;
import cn.elrimex.elevatorexpert.util.DataUtil;

import java.util.List;

public class StarStaticConditionFragment extends BaseConditionNewFragment {

    private static final String TAG = "StarStaticConditionFragment";

    @Override
    protected void initView(View view) {
        super.initView(view);

        // 读取FD_05_14开关状态
        readStartSwitch();
    }

    @Override
    protected int getConditionArray() {
        return R.array.star_static_condition_array;
    }

    @Override
    protected byte[] getCheckConditionCommand() {
        return LiftCheckCommand.STAR_STATIC_CONDITION_COMMAND;
    }

    @Override
    protected void dealLiftCheckResult(byte[] data) {
        if (data == null || data.length != 8) {
            // Replies that are null or not 8 bytes are logged and ignored.
            Log.i(TAG, "dealLiftCheckEventMsg: 数据错误" + DataUtil.convertBytes2HEXString(data));
            return;
        }
        dealCheckConditionState(data[4], data[5]);
    }

    @Override
    protected void dealLiftStateChangeIsB(byte currLiftState, byte unMeetConditionNum) {
        Log.i(TAG, "处理条件检测不符合: " + currLiftState + " " + unMeetConditionNum);
        // Marking all rows passed before failing the reported one clears failures left over from
        // an earlier reply.
        setAllPass();
        setPassByValue(unMeetConditionNum, false);
    }

    @Override
    public void initConditionList() {
        super.initConditionList();

        List<LiftCheckConditionItem> copyCheckConditionItemList = getConditionList();

        // The list must have at least two entries. Index size-2 is the row that readStartSwitch
        // updates.
        LiftCheckConditionItem item = copyCheckConditionItemList.get(copyCheckConditionItemList.size() - 2);
        item.setShowSwBtn(true);

        item.setOnCheckedChangeListener((s, b) -> {
            PatternParam patternParam = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FD_05.getValue());
            // Without FD_05 in the parameter map, toggling the switch sends no write.
            if (patternParam == null) {
                return;
            }

            // 开关切换时写入参数 FD_05_14
            sendUtils.writeExpendParam(patternParam, 14, b, resultData -> {
                Log.i(TAG, "修改FD_05_14: " + b + " 回复" + resultData.getDataLong());

                // 保存按钮状态
                item.setChecked(b);

                // 更新列表
                updateConditionList(copyCheckConditionItemList);
            });
        });

        updateConditionList(copyCheckConditionItemList);
    }

    @Override
    public void deadLiftStateChangeZero() {
        super.deadLiftStateChangeZero();

        // 读取FD_05_14开关状态
        readStartSwitch();
    }


    private void readStartSwitch() {
        PatternParam patternParam = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FD_05.getValue());
        if (patternParam == null) {
            return;
        }

        // 读取FD_05参数，取第14位作为开关状态
        sendUtils.readParaCommand(patternParam, resultData -> {
            // getShowValue must hold a decimal integer string. Bit 14 of the parsed number sets
            // the switch on or off.
            long valueLong = Long.parseLong(patternParam.getShowValue());
            boolean boolResult = DataUtil.getBooleanFromNum(valueLong, 14);

            Log.i(TAG, "封星FD_05_14: " + boolResult);

            setCheckedByPosition(getConditionList().size() - 2, boolResult);
        });
    }
}
