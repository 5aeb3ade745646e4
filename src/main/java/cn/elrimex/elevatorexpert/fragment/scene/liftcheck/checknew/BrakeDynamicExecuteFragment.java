/*
 * Runs the dynamic brake test. On each resume it reads speed parameters asynchronously into
 * computedSpeed and zoomSpeed. The chosen select item picks the start command. Each 8-byte event
 * updates the run view and drives a state machine over byte 4. Entering state 2 sends the
 * full-speed command. Every state-3 event compares the current speed with the target and sends a
 * left or right release command. Terminal states show a tip, end the test and save a pass or fail
 * report item.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew;

import android.util.Log;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.LiftCheckCommand;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckSelectItem;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseExecuteNewFragment;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportRepository;

import java.util.Arrays;
import java.util.List;

public class BrakeDynamicExecuteFragment extends BaseExecuteNewFragment {
    private static final String TAG = "BrakeDynamicExecuteFragment";

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the speed target follows the current parameter values before a
        // test is started.
        readSpeedPara();
    }

    @Override
    protected void endTest() {
        super.endTest();
    }

    @Override
    protected List<BaseExecuteFragment.LiftCheckExecuteComponent> getComponentList() {
        return Arrays.asList(
                BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_ANIM_VIEW,
                BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_STATE_VIEW,
                BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_SELECT_VIEW
        );
    }

    @Override
    protected byte[] getExecuteCommand() {
        // Items 0 and 1 carry the empty-up label and items 2 and 3 the full-down label, following
        // the order in getSelectItem.
        if (getSelectIndex() == 0 || getSelectIndex() == 1) {
            return LiftCheckCommand.BRAKE_DYNAMIC_EMPTY_UP_COMMAND;
        } else {
            return LiftCheckCommand.BRAKE_DYNAMIC_FULL_DOWN_COMMAND;
        }
    }

    @Override
    protected void dealLiftCheckEventMsg(byte[] data) {
        if (data != null && data.length == 8) {
            // These two bytes also serve as the speed: dealIsRatedSpeed reads them as one short in
            // hundredths.
            byte floor1 = data[0];
            byte floor0 = data[1];

            byte runDirection = data[2];
            byte openMode = data[3];

            updateRunStateView(floor1, floor0, runDirection, openMode);

            byte state = data[4];
            byte substate = data[5];
            dealCheckConditionState(floor1, floor0, state, substate);
        } else {
            Log.i(TAG, "dealLiftCheckEventMsg: 数据错误" + DataUtil.convertBytes2HEXString(data));
        }
    }

    @Override
    protected List<LiftCheckSelectItem> getSelectItem() {
        // The list order fixes the indices tested elsewhere. Even indices add the left label and
        // odd indices the right. Only the first item is built with the extra true argument.
        return Arrays.asList(
                new LiftCheckSelectItem(getString(R.string.lc_brake_emptyup) + "\n" + getString(R.string.lc_brake_left), true),
                new LiftCheckSelectItem(getString(R.string.lc_brake_emptyup) + "\n" + getString(R.string.lc_brake_right)),
                new LiftCheckSelectItem(getString(R.string.lc_brake_fulldown) + "\n" + getString(R.string.lc_brake_left)),
                new LiftCheckSelectItem(getString(R.string.lc_brake_fulldown) + "\n" + getString(R.string.lc_brake_right))
        );
    }

    /**
     * computedSpeed holds the F1-00 value, lowered to FD-10/100 where that applies. zoomSpeed
     * holds F6-02/100. Both stay 0 until their reads answer.
     */
    private double computedSpeed = 0;
    private double zoomSpeed = 0;

    /**
     * The F6-02 and F1-00 reads are sent independently. FD-10 is read only inside the F1-00 reply,
     * so its comparison sees the rated speed. A missing F6-02 returns early and skips the F1-00
     * read as well.
     */
    private void readSpeedPara() {
        // 读取当前100%对应的速度
        PatternParam F6_02 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F6_02.getValue());
        if (F6_02 == null) {
            return;
        }
        sendUtils.readParaCommand(F6_02, (packet) -> {
            // The value is parsed from the parameter's display string. A non-numeric string makes
            // Double.parseDouble throw NumberFormatException.
            zoomSpeed = Double.parseDouble(F6_02.getShowValue()) / 100;
            Log.i(TAG, "readSpeedPara: F6-02" + zoomSpeed);

        });

        PatternParam F1_00 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F1_00.getValue());
        if (F1_00 == null) {
            return;
        }
        sendUtils.readParaCommand(F1_00, (packet) -> {
            // 读取当前额定速度
            computedSpeed = Double.parseDouble(F1_00.getShowValue());
            Log.i(TAG, "readSpeedPara: F1-00" + F1_00.getShowValue());

            // 读取FD-10，非零且更小时作为目标速度
            PatternParam FD_10 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FD_10.getValue());
            if (FD_10 == null) {
                return;
            }
            sendUtils.readParaCommand(FD_10, packet1 -> {
                double overSpeed = Double.parseDouble(FD_10.getShowValue()) / 100;
                Log.i(TAG, "readSpeedPara: FD-10" + overSpeed);

                // Example: with F1-00 at 1.75 and FD-10 at 150, overSpeed is 1.50, which is
                // smaller, so computedSpeed becomes 1.50. With FD-10 at 0, the value stays 1.75.
                if (overSpeed < computedSpeed && overSpeed != 0) {
                    computedSpeed = overSpeed;
                }
            });
        });
    }

    private void dealCheckConditionState(byte floor, byte floor0, byte state, byte subState) {
        Log.i(TAG, "处理电梯运行状态: " + state + " " + subState);

        // This check runs on every state-3 event, not only on the transition into state 3. A
        // release command can therefore be sent on each event while the speed stays above the
        // threshold.
        if (state == 3) {
            dealIsRatedSpeed(floor, floor0);
        }

        // 仅在状态变化时处理
        if (currLiftState != state) {
            switch (state) {
                case 1:
                case 3:
                case 4:
                    updateExecuteLog(state, R.array.brake_dynamic_state_array);
                    break;
                case 2:
                    updateExecuteLog(state, R.array.brake_dynamic_state_array);
                    // The full-speed command is sent once, on entering state 2.
                    sendUtils.sendLiftCheckCommand(LiftCheckCommand.BRAKE_DYNAMIC_FULL_SPEED_COMMAND);
                    break;
                case 7:
                case 8: // 检测通过
                case 9:
                case 11:
                    updateExecuteLog(state, R.array.brake_dynamic_state_array);
                    showDialogTip(state, R.array.brake_dynamic_state_array);

                    // The test is ended before the report item is saved. Only state 8 is stored as
                    // a pass.
                    endTest();

                    if (state == 8) {
                        LiftCheckReportRepository.saveReportItemPass(getReportKey(), state, subState);
                    } else {
                        LiftCheckReportRepository.saveReportItemNoPass(getReportKey(), state, subState);
                    }
                    break;
                default:
                    Log.i(TAG, "无效状态: " + state + " " + subState);
                    break;
            }
            // The state is recorded even when it falls to the default branch, so an unknown state
            // is logged only once.
            currLiftState = state;
        }
    }

    private void dealIsRatedSpeed(byte value1, byte value0) {
        // 判断高速阶段是否运行到额定速度 相差0.03
        float currSpeed = DataUtil.getShort(new byte[]{value1, value0}) / 100f;
        Log.i(TAG, "处理是否达到额定速度 " + currSpeed + " " + computedSpeed + " " + zoomSpeed);
        // Example: computedSpeed 1.50 and zoomSpeed 0.90 give a target of 1.35, so the threshold
        // is 1.32. Bytes reading 132 give 1.32 and trigger the release. If either read has not yet
        // answered, the product is 0 and the threshold is −0.03.
        if (currSpeed >= computedSpeed * zoomSpeed - 0.03) {
            // Indices 1 and 3 send the left-release command; indices 0 and 2 send the
            // right-release command.
            if (getSelectIndex() == 1 || getSelectIndex() == 3) {
                // 左侧释放抱闸
                sendUtils.sendLiftCheckCommand(LiftCheckCommand.BRAKE_DYNAMIC_LEFT_RELEASE_COMMAND);
            } else {
                // 右侧释放抱闸
                sendUtils.sendLiftCheckCommand(LiftCheckCommand.BRAKE_DYNAMIC_RIGHT_RELEASE_COMMAND);
            }
        }
    }
}
