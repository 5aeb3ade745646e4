/*
 * Checks the preconditions for the dynamic star test. The base class sends the condition command.
 * Each 8-byte reply passes its byte 4 (state) and byte 5 (number of the unmet condition) to the
 * base state handling. When the base reports an unmet condition, every row is marked passed except
 * the reported one. The second-to-last row carries a switch that mirrors bit 14 of parameter
 * FD_05. The switch is read when the view is initialised and again when the base reports state
 * zero. Toggling it writes the bit to the device, and the row changes only after the device
 * replies.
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

public class StarDynamicConditionFragment extends BaseConditionNewFragment {

    private static final String TAG = "StarDynamicConditionFragment";

    @Override
    protected void initView(View view) {
        super.initView(view);

        // 读取FD_05_14开关状态
        readStartSwitch();
    }

    @Override
    protected int getConditionArray() {
        return R.array.star_dynamic_condition_array;
    }

    @Override
    protected byte[] getCheckConditionCommand() {
        return LiftCheckCommand.STAR_DYNAMIC_CONDITION_COMMAND;
    }

    @Override
    protected void dealLiftCheckResult(byte[] data) {
        if (data == null || data.length != 8) {
            // A null or non-8-byte reply is logged as hex and skipped.
            Log.i(TAG, "dealLiftCheckEventMsg: 数据错误" + DataUtil.convertBytes2HEXString(data));
            return;
        }
        dealCheckConditionState(data[4], data[5]);
    }

    @Override
    protected void dealLiftStateChangeIsB(byte currLiftState, byte unMeetConditionNum) {
        Log.i(TAG, "处理条件检测不符合: " + currLiftState + " " + unMeetConditionNum);
        // All rows are reset to passed first, so a condition that failed earlier does not stay
        // failed once the device names a different one.
        setAllPass();
        setPassByValue(unMeetConditionNum, false);
    }

    @Override
    public void initConditionList() {
        super.initConditionList();

        List<LiftCheckConditionItem> copyCheckConditionItemList = getConditionList();

        // 倒数第二项显示开关按钮
        LiftCheckConditionItem item = copyCheckConditionItemList.get(copyCheckConditionItemList.size() - 2);
        item.setShowSwBtn(true);
        item.setOnCheckedChangeListener((s, b) -> {
            PatternParam patternParam = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FD_05.getValue());
            // If FD_05 has not been loaded into the parameter map, the toggle sends nothing.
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

        // 更新列表
        updateConditionList(getConditionList());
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
            // The parameter's show value must parse as a decimal long. Bit 14 of that number
            // becomes the switch state.
            long valueLong = Long.parseLong(patternParam.getShowValue());
            boolean boolResult = DataUtil.getBooleanFromNum(valueLong, 14);

            Log.i(TAG, "封星FD_05_14: " + boolResult);

            setCheckedByPosition(getConditionList().size() - 2, boolResult);
        });
    }
}
