/*
 * Shows a custom slip-test layout with two setup actions and no start button. The torque button
 * writes 195 to both FX-17 and FX-18. The current button reads the rated current U6-00, maps it
 * through MAP_U6_00_F5_08, and writes the result to F5-08 after saving F5-08's earlier value. A
 * tab records pass or no pass directly. onPause writes 185 back to FX-17/18 and the saved value
 * back to F5-08, each only when its flag is set.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.tab.TabControlView;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseExecuteFragment;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportRepository;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * action 打滑测试执行
 */
public class SlipExecuteFragment extends BaseExecuteFragment {
    private static final String TAG = "SlipExecuteFragment";

    /**
     * These views show values with units and are filled only from write reply callbacks.
     */
    private TextView mFx17Tv;
    private TextView mFx18Tv;
    private TextView mF508Tv;

    /**
     * 安全钳打滑的执行操作方式: 1. 冷车状态 0速故障测试，设置 FX-17/18值     2.最大电流测试， 设置F5-08
     */

    private static final String FX_17_18_VALUE_DEFAULT = "185";
    /**
     * 195 is written for the test, and FX_17_18_VALUE_DEFAULT (185) is written back on pause.
     */
    private static final String FX_17_18_VALUE_SET = "195";

    // 是否 只设置FX-17,18
    private boolean set_FX_17_18 = false;

    // 是否 只设置F5-08
    private boolean set_F5_08 = false;

    /**
     * F5_08_old holds F5-08 as read before the first test write. While it is empty,
     * resetMaxCurrent writes nothing.
     */
    private String F5_08_old = "";

    @Override
    protected void initView(View view, LayoutInflater inflater, ViewGroup container) {
        super.initView(view, inflater, container);
        // The start button is hidden because onStartBtnClick is empty and the test is driven by
        // the custom buttons and tab.
        showStartBtn(false);
        initCustomView(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 退出测试，恢复 FX-17/18
        resetFX17FX18();
        // 恢复最大电流
        resetMaxCurrent();
    }

    @Override
    protected void onStartBtnClick(View view) {
        // 不使用开始按钮
    }

    @Override
    protected List<LiftCheckExecuteComponent> getComponentList() {
        return Collections.singletonList(LiftCheckExecuteComponent.EXECUTE_CUSTOM_VIEW);
    }

    @Override
    protected int getExecuteContentLayId() {
        return R.layout.fragment_lift_check_slip;
    }

    private void initCustomView(View view) {
        mFx17Tv = view.findViewById(R.id.lift_check_slip_fx_17_input);
        mFx18Tv = view.findViewById(R.id.lift_check_slip_fx_18_input);
        mF508Tv = view.findViewById(R.id.lift_check_slip_f5_08_input);

        AppCompatButton torqueBtn = view.findViewById(R.id.lift_check_set_torque_btn);
        AppCompatButton currentBtn = view.findViewById(R.id.lift_check_set_current_btn);
        torqueBtn.setOnClickListener(this::onSetTorqueClick);
        currentBtn.setOnClickListener(this::onSetCurrentClick);

        TabControlView mTabView = view.findViewById(R.id.lift_check_slip_tab);
        // An exception while installing the tab listener is only printed, so the tab then saves no
        // result.
        try {
            // 设置tab事件
            mTabView.setOnTabSelectionChangedListener((selectTabName, oldTabName) -> {
                // With no device connection, a tab change records nothing.
                if (!DeviceServiceUtils.deviceConnectToast()) {
                    return;
                }
                // Selecting the lc_slip_true tab saves a pass, and selecting any other tab saves
                // no pass.
                if (TextUtils.equals(selectTabName, getString(R.string.lc_slip_true))) {
                    LiftCheckReportRepository.saveReportItemPass(getReportKey(), -1, -1);
                } else {
                    LiftCheckReportRepository.saveReportItemNoPass(getReportKey(), -1, -1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * action 设置 打滑测试FX-17/18转矩指令 195
     */
    private void onSetTorqueClick(View view) {
        // 设置 FX-17 FX-18
        set_FX_17_18 = true;
        // The flag is set before the writes are issued, so a pause restores 185 even if no write
        // reply has arrived.
        setSlipPara(FX_17_18_VALUE_SET, true);
    }

    /**
     * action 设置最大电流检测
     */
    private void onSetCurrentClick(View view) {
        // No null check is made here, so a missing U6-00 entry goes straight into readParaCommand.
        PatternParam paramU600 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.U6_00.getValue());

        // 读取U6-00 电机额定电流
        sendUtils.readParaCommand(paramU600,packet -> {
            // 计算F5-08 速度调节器输出最大值
            String currentMax = "";
            String currentStr = paramU600.getShowValue();

            // 界面显示的时候 两位小数， 判断时 需要统一数据格式
            for (Map.Entry<String, String> entry : MAP_U6_00_F5_08.entrySet()) {
                // Keys and the reading are compared as doubles, so a two-decimal display still
                // matches. For example, "7.50" equals key "7.5" and gives currentMax "18". A
                // non-numeric reading throws NumberFormatException inside this callback.
                double currKey = Double.parseDouble(entry.getKey());
                if (currKey == Double.parseDouble(currentStr)) {
                    currentMax = String.valueOf(entry.getValue());
                    break;
                }
            }

            Log.i(TAG, "onSetCurrentClick: U6_00--" + currentStr + " currentMax--" + currentMax);

            // A rated current that is not in the table, such as 10.00, shows an error toast and
            // leaves F5-08 unwritten.
            if (TextUtils.isEmpty(currentMax)) {
                ToastUtils.show(R.string.lift_check_err_tip);
                return;
            }

            // 获取 F5-08
            PatternParam paramF508 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F5_08.getValue());
            String max = currentMax;
            // F5-08 is read first, so the restore writes back the controller's own value.
            sendUtils.readParaCommand(paramF508, p508 -> {
                // The old value is captured only while no test write is in force, so a second
                // press keeps the original. For example, if the original is 20 and the first press
                // writes 18, a second press reads 18 but F5_08_old stays 20.
                if (!set_F5_08) {
                    F5_08_old = paramF508.getShowValue();
                }
                paramF508.setShowValue(max);

                // 写 F5-08
                sendUtils.writeParaCommandToast(paramF508, pac -> {
                            mF508Tv.setText(paramF508.getShowValueWithUnit());
                            // The flag turns true only on the write reply. A pause before that
                            // reply therefore restores nothing, even though F5_08_old is already
                            // captured.
                            set_F5_08 = true;
                        });
            });
        });
    }

    /**
     * action 设置打滑界面参数值
     */
    private void setSlipPara(String value, boolean setView) {
        // A missing FX-17 or FX-18 entry throws on setShowValue and is caught here with a toast.
        // If only FX-18 is missing, the FX-17 write has already been sent.
        try {
            // 写 FX-17
            PatternParam paramFX17 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FX_17.getValue());
            paramFX17.setShowValue(value);
            sendUtils.writeParaCommand(paramFX17, pac -> {
                // 界面赋值
                if (setView) {
                    mFx17Tv.setText(paramFX17.getShowValueWithUnit());
                }
            });

            // 写 FX-18
            PatternParam paramFX18 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FX_18.getValue());
            paramFX18.setShowValue(value);
            sendUtils.writeParaCommand(paramFX18, pac -> {
                // 界面赋值
                if (setView) {
                    mFx18Tv.setText(paramFX18.getShowValueWithUnit());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(R.string.shared_set_fail);
        }
    }


    /**
     * action 恢复测试参数
     */
    private void resetFX17FX18() {
        if (set_FX_17_18) {
            Log.i(TAG, "恢复打滑参数里的FX-17 FX-18");
            setSlipPara(FX_17_18_VALUE_DEFAULT, false);
            // The flag is cleared right after the writes are issued rather than on their replies,
            // so a failed restore is not retried on a later pause.
            set_FX_17_18 = false;
        }
    }

    /**
     * action 恢复最大电流
     */
    private void resetMaxCurrent() {
        PatternParam paramF508 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F5_08.getValue());
        // The old value must exist and a test write must have been acknowledged. set_F5_08 drops
        // only when this restore write is answered.
        if (!TextUtils.isEmpty(F5_08_old) && set_F5_08) {
            UILog.wTag(TAG, "resetMaxCurrent: " + "F5_08 old " + F5_08_old);
            paramF508.setShowValue(F5_08_old);
            sendUtils.writeParaCommand(paramF508, pac -> {
                set_F5_08 = false;
            });
        }
    }


    /**
     * action 额定电流与最大电流对应表
     */
    public static final Map<String, String> MAP_U6_00_F5_08 = new HashMap<String, String>() {{
        put("2.2", "5.5");
        put("3.7", "9");
        put("5.5", "14");
        put("7.5", "18");
        put("11", "27");
        put("15", "34");
        put("18.5", "41");
        put("22", "48");
        put("30", "65");
        put("37", "80");
        put("45", "96");
        put("55", "128");
        put("75", "165");
        }};

}
