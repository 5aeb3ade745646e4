/*
 * Checks the conditions for the UCMP test. Positions 0 and 1 of the list, loaded from a string
 * array, show repair state and door closed. The third-from-last item passes when bit 9 or bit 10
 * of U1_00 is set. The last two items are switches tied to bits 19 and 20 of F4_06. The check runs
 * when the lift state updates and when the check button is pressed; the button's loading dialog
 * closes when the U1_00 reply arrives. conditionMeet needs at least one switch on and every item
 * without a switch to pass.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother;

import android.util.Log;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckConditionItem;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseConditionOtherFragment;
import cn.elrimex.elevatorexpert.util.ToastUtils;

/**
 * @Description UCMP测试前提条件
 */
public class UCMPConditionFragment extends BaseConditionOtherFragment {
    private static final String TAG = "UCMPConditionFragment";

    @Override
    protected void dealLiftStateUpdate() {
        checkConditionAndUpdate();
    }

    @Override
    protected void initConditionList() {
        super.initConditionList();
        LiftCheckConditionItem conditionItem = getSwitchItem19();
        conditionItem.setShowSwBtn(true);
        // Toggling writes bit 19 of F4_06; the item's checked state and the list change only after
        // the device replies.
        conditionItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PatternParam f4_06 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F4_06.getValue());
            // With no F4_06 entry nothing is written and the item is left unchanged.
            if (f4_06 == null){
                return;
            }
            sendUtils.writeExpendParam(f4_06, 19, isChecked,packet -> {
                Log.i(TAG, "修改F4_06_19: " + isChecked + " 回复" + packet.getDataLong());
                conditionItem.setChecked(isChecked);
                updateConditionList(getConditionList());
            });
        });
        LiftCheckConditionItem conditionItem20 = getSwitchItem20();
        conditionItem20.setShowSwBtn(true);
        conditionItem20.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PatternParam f4_06 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F4_06.getValue());
            if (f4_06 == null){
                return;
            }
            sendUtils.writeExpendParam(f4_06, 20, isChecked,packet -> {
                Log.i(TAG, "修改F4_06_20: " + isChecked + " 回复" + packet.getDataLong());
            });
            // Unlike the bit-19 switch, the item and list change right away, without waiting for
            // the write reply.
            conditionItem20.setChecked(isChecked);
            updateConditionList(getConditionList());
        });
        // The list is redrawn once so the two switch buttons show.
        updateConditionList(getConditionList());
    }

    @Override
    protected void onCheckConditionClick() {
        if(!DeviceServiceUtils.deviceConnectToast()){
            return;
        }
        loadingShow(getString(R.string.lc_cmn_condition_testing));
        checkConditionAndUpdate();
    }

    private void checkConditionAndUpdate() {
        // Positions 0 and 1 are fixed to repair state and door closed and are set at once from
        // cached lift status.
        setPassByValue(0, LiftStatusNum.isRepairState());
        setPassByValue(1, LiftStatusNum.isCloseDoor());
        PatternParam f4_06 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F4_06.getValue());
        // The reply sets both switches from the controller, so they match the device after each
        // check.
        sendUtils.readParaCommand(f4_06, packet -> {
            boolean is_19 = Packet.getBooleanFromBytes(packet.mData, 19);
            boolean is_20 = Packet.getBooleanFromBytes(packet.mData, 20);
            setCheckedByPosition(getConditionList().size() - 1,is_20);
            setCheckedByPosition(getConditionList().size() - 2,is_19);
            updateConditionList();
        });
        // Sent right after the F4_06 read, without waiting for its reply.
        readTopBottomFloor();
    }

    @Override
    public boolean conditionMeet() {
        boolean is19Checked = getSwitchItem19().isChecked();
        boolean is20Checked = getSwitchItem20().isChecked();
        // For example, both switches off gives a toast and false before any item is looked at.
        if(!(is19Checked || is20Checked)){
            ToastUtils.showLong(R.string.lc_cmn_switch_tip);
            return false;
        }
        for (LiftCheckConditionItem item : getConditionList()) {
            // Items with a switch are skipped here; only the remaining items must pass.
            if (!item.isShowSwBtn()&& !item.isPass()) {
                ToastUtils.showLong(R.string.lc_cmn_need_all_pass3);
                return false;
            }
        }
        return true;
    }

    private void readTopBottomFloor(){
        PatternParam u1_00 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.U1_00.getValue());
        sendUtils.readParaCommand(u1_00,packet -> {
            loadingDismiss();
            // Bit 9 is taken as the top-floor flag and bit 10 as the bottom-floor flag; either one
            // passes the item.
            int isTop = 9;
            int isBottom = 10;
            boolean iftop = Packet.getBooleanFromBytes(packet.mData,isTop);
            boolean ifbottom = Packet.getBooleanFromBytes(packet.mData,isBottom);
            Log.i(TAG, "readTopBottomFloor: "+(iftop||ifbottom));
            setPassByValue(getConditionList().size()-3,iftop||ifbottom);
        });

    }

    private LiftCheckConditionItem getSwitchItem19(){
        // 获取带开关conditionItem
        return getConditionList().get(getConditionList().size()-2);
    }

    private LiftCheckConditionItem getSwitchItem20(){
        // 获取带开关conditionItem
        return getConditionList().get(getConditionList().size()-1);
    }

    @Override
    protected int getConditionArray() {
        return R.array.ucmp_state_array;
    }
}
