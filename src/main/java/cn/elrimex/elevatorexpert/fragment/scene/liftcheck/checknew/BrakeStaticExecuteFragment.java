/*
 * Runs the static brake test, which has one start command and an editable target parameter, FD-28.
 * On resume, FD-28 is read and shown in the set view. The set button opens an input dialog that
 * writes the new value and refreshes the view when the write is answered. The set view is disabled
 * from start until endTest. Each 4-byte event carries the state at byte 0 and the sub-state at
 * byte 1. On terminal states the handler shows a tip, saves a report item and ends the test.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.LiftCheckCommand;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseExecuteNewFragment;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportRepository;

import java.util.Arrays;
import java.util.List;

public class BrakeStaticExecuteFragment extends BaseExecuteNewFragment {
    private static final String TAG = "BrakeStaticExecuteFragment";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so the shown target matches the value currently on the device.
        readTargetValue();
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, ViewGroup container) {
        super.initView(view, inflater, container);
        initSetBtnEvent();
    }

    @Override
    protected void onStartBtnClick(View view) {
        super.onStartBtnClick(view);
        // Disabled once the test starts and re-enabled in endTest, so FD-28 cannot be edited while
        // a test runs.
        setSetViewEnable(false);
    }

    @Override
    protected void endTest() {
        super.endTest();
        setSetViewEnable(true);
    }

    @Override
    protected List<BaseExecuteFragment.LiftCheckExecuteComponent> getComponentList() {
        return Arrays.asList(
                BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_ANIM_VIEW,
                BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_SET_VIEW
        );
    }

    @Override
    protected byte[] getExecuteCommand() {
        return LiftCheckCommand.BRAKE_STATIC_START_COMMAND;
    }

    @Override
    protected void dealLiftCheckEventMsg(byte[] data) {
        if (data != null && data.length == 4) {
            byte state = data[0];
            byte substate = data[1];
            dealCheckConditionState(state, substate);
        } else {
            Log.i(TAG, "dealLiftCheckEventMsg: 数据错误" + DataUtil.convertBytes2HEXString(data));
        }
    }

    private void readTargetValue() {
        PatternParam FD_28 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FD_28.getValue());
        if (FD_28 == null) {
            return;
        }
        sendUtils.readParaCommand(FD_28, packet -> {
            // Formats the lc_brake_destvalue string with the display value just read.
            String updateStr = getString(R.string.lc_brake_destvalue, FD_28.getShowValue());
            updateSetView(updateStr);
        });
    }

    private void initSetBtnEvent() {
        setSetViewBtnListener(v -> {
            // The parameter is looked up again on each click. If it is absent, the click does
            // nothing.
            PatternParam FD_28 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FD_28.getValue());
            if (FD_28 == null) {
                return;
            }

            MyDialogInput showParamInputDialog = new DialogUtils().getShowParamInputDialog(getContext(), FD_28, "");
            showParamInputDialog.setNegative(getString(R.string.shared_cancel));
            showParamInputDialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
                @Override
                public void onPositiveClick(String value) {
                    // The new value is stored on the parameter before it is written. The view
                    // changes only in the write reply, while the dialog closes at once without
                    // waiting for that reply.
                    FD_28.setShowValue(value);
                    // 设置显示视图
                    String updateStr = getString(R.string.lc_brake_destvalue, value);

                    sendUtils.writeParaCommandToast(FD_28, packet -> {
                        updateSetView(updateStr);
                    });
                    showParamInputDialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    MyDialogInput.OnClickBottomListener.super.onNegativeClick();
                    showParamInputDialog.dismiss();
                }
            });
            showParamInputDialog.show();
        });
    }

    private void dealCheckConditionState(byte state, byte substate) {
        // Only a change of state is handled; repeated events with the same state are ignored.
        if (currLiftState != state) {
            switch (state) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    updateExecuteLog(state, R.array.brake_static_state_array);
                    break;
                case 7:
                case 8: // 检测通过
                case 9:
                case 11:
                    updateExecuteLog(state, R.array.brake_static_state_array);

                    // 状态7按子状态提示
                    if (state == 7) {
                        showDialogTip(substate, R.array.brake_static_state_7_sub_state_array);
                    } else {
                        showDialogTip(state, R.array.brake_static_state_array);
                    }

                    // Only state 8 is saved as a pass. States 7, 9 and 11 are saved as failures,
                    // with the sub-state kept.
                    if (state == 8) {
                        LiftCheckReportRepository.saveReportItemPass(getReportKey(), state, substate);
                    } else {
                        LiftCheckReportRepository.saveReportItemNoPass(getReportKey(), state, substate);
                    }

                    // endTest runs after the report is saved, and it also re-enables the set view.
                    endTest();

                    break;
            }

            // Any state not in the switch, such as 10, is still recorded here, though nothing is
            // logged or shown for it.
            currLiftState = state;
        }


    }

}
