/*
 * Runs the upward overspeed test screen. On each resume it reads parameter FD-11, the test speed
 * percentage, and shows it in the set view. The set button opens an input dialog that writes a new
 * percentage. Status packets reach dealLiftCheckEventMsg: bytes 0-3 refresh the run-state view and
 * bytes 4-5 drive dealCheckConditionState. That method logs every state change, and for the final
 * states 7-9 it also shows a dialog, saves the report item and ends the test. currLiftState holds
 * the last state handled, so a repeated state is processed only once.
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

/**
 * action  上行超速测试
 */
public class UpExecuteFragment extends BaseExecuteNewFragment {
    private static final String TAG = "DynamicBrakeFrameFragment";


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reading again on every resume keeps the displayed percentage in line with the controller's
     * current value, even if it was changed elsewhere while the screen was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 读取超速速度百分比
        readSpeedPara();
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, ViewGroup container) {
        super.initView(view, inflater, container);
        // 设置按钮事件
        initSetBtnEvent();
    }

    /**
     * The set view in this list is the target of updateSetView and setSetViewBtnListener for the
     * FD-11 percentage.
     */
    @Override
    protected List<BaseExecuteFragment.LiftCheckExecuteComponent> getComponentList() {
        return Arrays.asList(BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_ANIM_VIEW,
                BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_STATE_VIEW,
                BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_SET_VIEW);
    }

    @Override
    protected byte[] getExecuteCommand() {
        return LiftCheckCommand.UP_OVER_SPEED_START_COMMAND;
    }

    @Override
    protected void dealLiftCheckEventMsg(byte[] bytes) {
        // Packets that are null or not exactly 8 bytes are logged as hex and dropped. Bytes 6 and
        // 7 of a valid packet are never read.
        if (bytes == null || bytes.length != 8) {
            Log.i(TAG, "dealLiftCheckEventMsg: 数据错误" + DataUtil.convertBytes2HEXString(bytes));
            return;
        }
        // 刷新电梯状态
        updateRunStateView(bytes[0], bytes[1], bytes[2], bytes[3]);
        // 处理检测状态
        dealCheckConditionState(bytes[4], bytes[5]);
    }

    /**
     * action 读取FD-11测试速度百分比
     */
    private void readSpeedPara() {
        // The lookup returns null when the parameter map holds no FD-11 entry. In that case no
        // read is sent and the set view keeps its previous text.
        PatternParam paramF421 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FD_11.getValue());
        if (paramF421 == null) {
            return;
        }

        // 读取 速度百分比 FD-11
        sendUtils.readParaCommand(paramF421, packet -> {
            Log.i(TAG, "读取超速测试速度百分比: " + paramF421.getShowValue());
            // This callback runs once the read reply arrives, and the parameter's show value is
            // then formatted into lc_cmn_overspeed.
            updateSetView(getString(R.string.lc_cmn_overspeed, paramF421.getShowValue()));
        });
    }


    /**
     * action 初始化设置 超速速度百分比
     */
    private void initSetBtnEvent() {
        // 设置 超速速度百分比
        setSetViewBtnListener(view -> {
            // The parameter is looked up again on each click rather than kept from readSpeedPara,
            // so a missing entry makes the button do nothing.
            PatternParam paramF421 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FD_11.getValue());
            if (paramF421 == null) {
                return;
            }

            // 弹出设置框
            MyDialogInput paraDialog = new DialogUtils().getShowParamInputDialog(getContext(), paramF421, "");
            paraDialog.setNegative(getString(R.string.shared_cancel));
            paraDialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
                @Override
                public void onPositiveClick(String value) {
                    // 更新超速速度百分比 显示值
                    paramF421.setShowValue(value);

                    // 写超速速度百分比
                    String message = getString(R.string.lc_cmn_overspeed, value);
                    sendUtils.writeParaCommandToast(paramF421, packet -> {
                                updateSetView(message);
                            }
                    );
                    // The dialog closes as soon as the write is issued and does not wait for its
                    // reply. The set view only changes when that reply arrives.
                    paraDialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    MyDialogInput.OnClickBottomListener.super.onNegativeClick();
                    paraDialog.dismiss();
                }
            });
            paraDialog.show();
        });
    }


    /**
     * action 处理超速运行检测条件状态
     */
    private void dealCheckConditionState(byte state, byte subState) {
        int resultArrayId;
        // Only a change from the last handled state does anything. For example, packets with
        // states 3, 3 and 8 log state 3 once, skip the second 3, and then finish the test on 8.
        if (currLiftState != state) {
            // 处理超速检测 异常状态和超时情况
            switch (state) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // 更新检测日志
                    updateExecuteLog(state, R.array.up_overspeed_state_array);
                    break;
                case 7:
                case 8:
                case 9:
                    // 更新检测日志
                    updateExecuteLog(state, R.array.up_overspeed_state_array);
                    // 弹框提示
                    if (state == 7) {
                        // 检测到故障，按子状态提示
                        resultArrayId = R.array.up_overspeed_state_7_sub_state_array;
                        // For state 7 the dialog text is chosen by subState from the state-7
                        // sub-state array. States 8 and 9 pick their text from the main state
                        // array by state.
                        showDialogTip(subState, resultArrayId);
                    } else {
                        resultArrayId = R.array.up_overspeed_state_array;
                        showDialogTip(state, resultArrayId);
                    }
                    // 保存检测结果
                    if (state == 8) {
                        // Only state 8 is saved as a pass. States 7 and 9 are saved as no pass,
                        // and both calls record the state and subState.
                        LiftCheckReportRepository.saveReportItemPass(getReportKey(), state, subState);
                    } else {
                        LiftCheckReportRepository.saveReportItemNoPass(getReportKey(), state, subState);
                    }
                    // 停止检测
                    endTest();
                    break;
            }
            // States outside 0-9 match no case, but they are still stored here, so the same
            // unknown state is not handled twice either.
            currLiftState = state;
        }
    }
}
