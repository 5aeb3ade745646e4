/*
 * Builds, configures and often shows the app's dialogs from parameter, terminal and fault data.
 * Terminal and switch lists are decoded from packed bit values, with each bit's label looked up in
 * the pattern table `tdMap`. Fault dialogs combine a fault record with the matching ER or DF
 * pattern entry held by `DataPattern`. Confirmation dialogs run their action in a bottom-button
 * listener: saving quick parameters, deleting files, closing the device service or logging out.
 * Each instance captures `tdMap` and the pattern type once, in the constructor, and every list
 * builder reads them.
 */
package cn.elrimex.elevatorexpert.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.elrimex.elevatorexpert.App;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.MySelectAdapter;
import cn.elrimex.elevatorexpert.adapter.MySwitchAdapter;
import cn.elrimex.elevatorexpert.adapter.MyTerminalSwitchAdapter;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogFaultCodeMsg;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogFaultInfo;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogMessage;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogProgress;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSelector;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSwitch;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogTerminal;
import cn.elrimex.elevatorexpert.entity.MySwitchItem;
import cn.elrimex.elevatorexpert.entity.ParamsItem;
import cn.elrimex.elevatorexpert.entity.Terminal;
import cn.elrimex.elevatorexpert.entity.fault.DriverFaultRecord;
import cn.elrimex.elevatorexpert.entity.fault.ElevatorFaultRecord;
import cn.elrimex.elevatorexpert.entity.fault.FaultDetailInfo;
import cn.elrimex.elevatorexpert.entity.fault.FaultRecord;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.BaseFaultPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternARD;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternDF;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternER;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternExFault;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternLER;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternRF;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternTD;
import cn.elrimex.elevatorexpert.fragment.fault.FaultElevatorDriverFragment;
import cn.elrimex.elevatorexpert.fragment.params.ParamsImportFragment;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.mmkv.ParaModuleMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.PatternMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.VersionMMKV;
import cn.elrimex.elevatorexpert.util.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DialogUtils {

    /**
     * Log tag shared by the instance methods and the static sub-code helpers.
     */
    private static final String TAG = "DialogUtils";
    /**
     * Pattern label table keyed as "<code or param type>-<index formatted by
     * DataUtil.leftAddZero>". Every terminal and switch builder resolves bit labels from it.
     */
    private final Map<String, PatternTD> tdMap;
    /**
     * Prefixes for the displayed terminal codes. U3 starts with "C" and switches to "X" or "I" for
     * the BMU pattern types (and to "X" for KLB_2ND) in getU3TerminalList.
     */
    private static final String PARAM_U1_PRE = "X";
    private static final String PARAM_U2_PRE = "Y";
    private static final String PARAM_U3_PRE = "C";
    private static final String PARAM_U3_PRE_X = "X";
    private static final String PARAM_U3_PRE_I = "I";
    /**
     * Pattern type read once at construction. Terminal code remapping branches on it, so a pattern
     * change made later is not seen by an existing instance.
     */
    private final String patternType;

    /**
     * Snapshots the shared pattern table and the default pattern type that the terminal and switch
     * builders depend on.
     */
    public DialogUtils() {
        tdMap = DataPattern.getInstance().getTdMap();
        patternType = PatternMMKV.getPatternTypeDefault();
    }

    /**
     * MyDialogNormal ===============
     *
     */
    public MyDialogNormal getSingleDialog(Context context) {
        // Single-button base dialog that the other single-button helpers start from. The caller
        // decides when to show it.
        MyDialogNormal dialog = new MyDialogNormal(context);
        dialog.setSingleBtn(true);
        return dialog;
    }



    /**
     * 单按钮且隐藏关闭按钮的Dialog
     *
     */
    public MyDialogNormal getSingleNoCloseDialogNormal(Context context, String str) {
        // Returned without being shown. The close button is hidden, so the caller must supply a
        // way to dismiss it.
        MyDialogNormal myDialogNormal = getSingleDialog(context);
        myDialogNormal.setCenterContent(str)
                .setSingleBtn(true)
                .setHideCloseBtn(true);
        return myDialogNormal;
    }

    /**
     * 单按钮、左对齐内容的Dialog
     *
     */
    public void showSingleLeftContentDialog(Context context, String str) {
        // Built and shown at once, with the text left-aligned rather than centered.
        MyDialogNormal dialogNormal = getSingleDialog(context);
        dialogNormal.setLeftContent(str)
                .show();
    }

    /**
     * MyDialogMessage ===============
     *
     */
    public MyDialogMessage getMessageDialog(Context context, ParamsItem paramsItem) {
        // Value and unit come from the item itself, but the description and name come from its
        // PatternParam, so that param must be non-null. Touching outside does not cancel the
        // dialog.
        MyDialogMessage dialog = new MyDialogMessage(context);
        dialog.setMsgStr1(paramsItem.getValue())
                .setMsgStr2(paramsItem.getUnit())
                .setBottomStr(paramsItem.getPatternParam().getDesc())
                .setLeftTopTitle(paramsItem.getCode())
                .setLeftBtmTitle(paramsItem.getPatternParam().getName())
                .setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Same layout as the ParamsItem overload, but the value shown is the param's display value
     * (getShowValue).
     */
    public MyDialogMessage getMessageDialog(Context context, PatternParam param) {
        MyDialogMessage dialog = new MyDialogMessage(context);
        dialog.setMsgStr1(param.getShowValue())
                .setMsgStr2(param.getUnit())
                .setBottomStr(param.getDesc())
                .setLeftTopTitle(param.getCode())
                .setLeftBtmTitle(param.getName())
                .setCanceledOnTouchOutside(false);
        return dialog;
    }


    /** MyDialogTerminal ===============*/
    public MyDialogTerminal<Terminal> getTerminalListDialog(Context context, ParamsItem paramsItem) {
        // Built as a raw MyDialogTerminal, so the generic check is lost on the chained setters.
        // For U1_00 only, the mode selector and tip icon are shown and the modal tip is left
        // empty. Every other type shows the action-mode text as the tip instead. Bottom buttons
        // are hidden.
        MyDialogTerminal dialog = new MyDialogTerminal<Terminal>(context);
        dialog.setModalLeft(ResUtils.getString(R.string.param_action_mode))
                .setModalRight(ResUtils.getString(R.string.param_level_mode))
                .setShowTypeLeft(ResUtils.getString(R.string.param_list_display))
                .setShowTypeRight(ResUtils.getString(R.string.param_icon_display))
                .setModalTip(paramsItem.isParamType(ParaCommand.ParamType.U1_00) ? "" : ResUtils.getString(R.string.param_action_mode))
                .setShowModalSv(paramsItem.isParamType(ParaCommand.ParamType.U1_00))
                .setShowTipIv(paramsItem.isParamType(ParaCommand.ParamType.U1_00))
                .setLeftTopTitle(paramsItem.getCode())
                .setLeftCenterTitle(getTerminalTitle(paramsItem.getParamType()))
                .setLeftBtmTitle(context.getString(R.string.share_para_value, paramsItem.getValue()))
                .setHideBottomButtons(true);
        return dialog;
    }



    /**
     * 简易端子列表Dialog
     */
    public MyDialogTerminal<Terminal> getTerminalListDialogSimple(Context context, ParamsItem paramsItem) {
        // Reduced variant without the mode or display-type controls. The centre title is the
        // item's name rather than the per-type title.
        MyDialogTerminal dialog = new MyDialogTerminal<Terminal>(context);
        dialog.setLeftTopTitle(paramsItem.getCode())
                .setLeftCenterTitle(paramsItem.getName())
                .setLeftBtmTitle(context.getString(R.string.share_para_value, paramsItem.getValue()))
                .setHideBottomButtons(true);
        return dialog;
    }


    /**
     * Gives the centre title for U1_00, U2_00 and U3_00. Any other type, U4_11 included, returns
     * the empty string.
     */
    private String getTerminalTitle(ParaCommand.ParamType type) {
        String name = "";
        switch (type) {
            case U1_00:
                name = ResUtils.getString(R.string.param_input_mode);
                break;
            case U2_00:
                name = ResUtils.getString(R.string.param_output_mode);
                break;
            case U3_00:
                name = ResUtils.getString(R.string.param_car_signal);
                break;
        }
        return name;
    }



    /**
     * Dispatches on the parameter type to a per-type builder that expands valueF into one Terminal
     * per bit. A null type, or a type with no case, returns the pre-allocated empty list.
     */
    public List<Terminal> getTerminalList(ParaCommand.ParamType paramType,long valueF) {
        List<Terminal> terminals = new ArrayList<>(32);
        if (paramType == null) return terminals;
        switch (paramType) {
            case U1_00:
                terminals = getU1TerminalList(valueF);
                break;
            case U2_00:
                terminals = getU2TerminalList(valueF);
                break;
            case U3_00:
                terminals = getU3TerminalList(valueF);
                break;
            case U4_11:
                terminals = getU4TerminalList(valueF);
                break;
        }
        return terminals;
    }

    /**
     * Eight entries, bits 0 to 7, with an empty display code. A missing "U4_11-<i>" key in tdMap
     * throws a NullPointerException from requireNonNull.
     */
    private List<Terminal> getU4TerminalList(long valueF) {
        List<Terminal> list = new ArrayList<>(8);
        for (int i = 0; i < 8; i++) {
            String paramTypePrm = ParaCommand.ParamType.U4_11.getValue() + "-" + DataUtil.leftAddZero(i);
            PatternTD td = tdMap.get(paramTypePrm);
            String name = Objects.requireNonNull(td).getName();
            boolean value = DataUtil.getBooleanFrom(DataUtil.longToByte(valueF),i);
            list.add(new Terminal("", name,paramTypePrm, value));
        }
        return list;
    }

    private List<Terminal> getU3TerminalList(long valueF) {
        List<Terminal> list = new ArrayList<>(32);
        // Declared outside the loop. The BMU and KLB branches overwrite it on every pass, and for
        // other pattern types it keeps "C" throughout.
        String pre = PARAM_U3_PRE;
        for (int i = 0; i < 32; i++) {
            int num = i;
            String paramTypePrm = ParaCommand.ParamType.U3_00.getValue() + "-" + DataUtil.leftAddZero(num);
            PatternTD td = tdMap.get(paramTypePrm);
            String name = Objects.requireNonNull(td).getName();
            if (TextUtils.equals(DataPattern.DataPatternType.BMU_V5.getType(), patternType) ||
                    TextUtils.equals(DataPattern.DataPatternType.BMU_V6.getType(), patternType)) {
                if (i >= 5) {
                    pre = PARAM_U3_PRE_I;
                    num = num - 5;
                } else {
                    pre = PARAM_U3_PRE_X;
                    num = num + 32;
                }
            } else if (TextUtils.equals(DataPattern.DataPatternType.KLB_2ND.getType(), patternType)) {
                if (num == 29) {
                    num = 40;
                }
                if (num == 30) {
                    num = 32;
                }
                pre = PARAM_U3_PRE_X;
            }
            String code = pre + DataUtil.leftAddZero(num);
            boolean value = DataUtil.getBooleanFrom(DataUtil.longToByte(valueF),num);
            list.add(new Terminal(code, name,paramTypePrm, value));
        }
        return list;
    }

    /**
     * Straight mapping: code Y plus the index, label "U2_00-<i>", and bit i of valueF. There is no
     * pattern-specific remapping.
     */
    private List<Terminal> getU2TerminalList(long valueF) {
        List<Terminal> list = new ArrayList<>(32);
        for (int i = 0; i < 32; i++) {
            int num = i;
            String code = PARAM_U2_PRE + DataUtil.leftAddZero(num);
            String paramTypePrm = ParaCommand.ParamType.U2_00.getValue() + "-" + DataUtil.leftAddZero(num);
            PatternTD td = tdMap.get(paramTypePrm);
            String name = Objects.requireNonNull(td).getName();
            boolean value = DataUtil.getBooleanFrom(DataUtil.longToByte(valueF),num);
            list.add(new Terminal(code, name,paramTypePrm, value));
        }
        return list;
    }

    /**
     * Only the displayed code can differ from the index. Under MU_V6, index 26 is shown as X32,
     * but its label key and bit still use 26.
     */
    private List<Terminal> getU1TerminalList(long valueF) {
        List<Terminal> list = new ArrayList<>(32);
        for (int i = 0; i < 32; i++) {
            int num = i;
            String code = "X"+ DataUtil.leftAddZero(num);
            if (num == 26 && TextUtils.equals(patternType, DataPattern.DataPatternType.MU_V6.getType())) {
                code = "X32";
            }
            String paramTypePrm = ParaCommand.ParamType.U1_00.getValue() + "-" + DataUtil.leftAddZero(num);
            PatternTD td = tdMap.get(paramTypePrm);
            String name = Objects.requireNonNull(td).getName();
            boolean value = DataUtil.getBooleanFrom(DataUtil.longToByte(valueF),num);
            list.add(new Terminal(code, name,paramTypePrm, value));
        }
        return list;
    }

    /**
     * MyDialogSwitch ===============
     *
     */

    public MyDialogSwitch<MySwitchItem> getSwitchDialog(Context context,PatternParam patternParam,long valueF) {
        // Builds the switch list with valueU set to 0, so only valueF contributes bit data.
        MyDialogSwitch<MySwitchItem> dialog = new MyDialogSwitch<>(context, MySwitchAdapter.class);
        dialog.setList(getSwichItemList(patternParam,valueF,0))
                .setLeftTopTitle(patternParam.getCode())
                .setLeftBtmTitle(patternParam.getName());
        return dialog;
    }



    /**
     * 灯光系统 端子配置显示
     */
    public MyDialogSwitch<MySwitchItem> getSwitchTerminalLightDialog(Context context,PatternParam patternParam,long valueF, long valueU) {
        // Each item carries both the valueU state and the valueF flag. The tip icon opens a
        // separate single-button help dialog each time it is tapped.
        MyDialogSwitch<MySwitchItem> dialog = new MyDialogSwitch<>(context, MyTerminalSwitchAdapter.class);
        List<MySwitchItem> mInfoSwichItemList = getSwichItemList(patternParam, valueF, valueU);
        dialog.setShowTipIv(true)
                .setShowLightValueDesc(true)
                .setTipListener(view -> getSingleDialog(context)
                        .setLeftContent(ResUtils.getString(R.string.param_f_tip))
                        .setCenterTitle(ResUtils.getString(R.string.shared_tip)+"("+ResUtils.getString(R.string.share_up_show_more)+")")
                        .show())
                .setList(mInfoSwichItemList)
                .setLeftTopTitle(patternParam.getCode())
                .setLeftCenterTitle(patternParam.getName());
        return dialog;
    }


    /**
     * Produces one MySwitchItem per bit of the parameter, where getLength() is in bytes. A length
     * of 2 gives 16 items and a length of 0 falls back to 32. Bit i of valueU is the item's switch
     * state and bit i of valueF its second flag. Labels come from tdMap under "<code>-<i>". A
     * missing key yields an empty name here instead of throwing.
     */
    public List<MySwitchItem> getSwichItemList(PatternParam patternParam, long valueF,long valueU) {
        UILog.iTag(TAG,"valueF:"+valueF+" valueU:"+valueU+" "+patternParam.toString());
        int length = (patternParam.getLength()*8);
        if (length == 0) {
            length = 32;
        }
        List<MySwitchItem> list = new ArrayList<>(length);
        byte[] bytesF = DataUtil.longToByte(valueF);
        byte[] bytesU = DataUtil.longToByte(valueU);
        for (int i = 0; i < length; i++) {
            String paramTypePrm = patternParam.getCode() + "-" + DataUtil.leftAddZero(i);
            PatternTD td = tdMap.get(paramTypePrm);
            boolean value = DataUtil.getBooleanFrom(bytesU,i);
            String name = td==null?"":td.getName();
            boolean valueF0 = DataUtil.getBooleanFrom(bytesF, i);
            list.add(new MySwitchItem(value, name,paramTypePrm, valueF0));
        }
        return list;
    }

    public void dealSwitchSet() {
    }

    /**
     * MyDialogInput ===============
     *
     */
    public MyDialogInput getShowParamInputDialog(Context context,PatternParam patternParam,String value) {
        // A non-empty value is trimmed before it is put in the input. A null or empty value is
        // passed through unchanged.
        if (!TextUtils.isEmpty(value)) {
            value=value.trim();
        }
        // LED-mode parameters get the LED input variant and a range description. All other modes
        // get numeric max and min bounds from the pattern param.
        boolean isLedType = patternParam.getMode() == PatternParam.ParamModeType.LED;
        MyDialogInput myDialogInput = new MyDialogInput(context,isLedType);
        myDialogInput.setInput(value)
                .setCode(patternParam.getCode())
                .setUnit(patternParam.getUnit())
                .setDecimalLen(patternParam.getDecimalLen())
                .setBottomMsg(patternParam.getDesc())
                .setLeftTopTitle(patternParam.getCode())
                .setLeftBtmTitle(patternParam.getName())
                .setNegative(ResUtils.getString(R.string.shared_reset));
        if (isLedType) {
            myDialogInput.setInputRangeDec(ResUtils.getString(R.string.share_floor_remarks_support_3));
        } else {
            myDialogInput.setInputMaxValue(patternParam.getMaxValue());
            myDialogInput.setInputMinValue(patternParam.getMinxValue());
        }
        return myDialogInput;
    }

    /**
     * MyDialogNormal ======================
     *  显示文字内容
     *  添加快捷设置
     *
     */
    public void showAddQuickParaDialog(Context context, ParamsItem paramsItem) {
        // The check and the save run only when the bottom button is clicked.
        new MyDialogNormal(context)
                .setCenterContent(context.getString(R.string.param_add_quick_tip, paramsItem.getCode()))
                .setOnClickBottomListener(() -> {
                    // The stored list may be null on first use. In that case a new list is created
                    // and saved with the single entry.
                    List<String> quickParas = ParaModuleMMKV.getQuickParas();
                    boolean shouldAdd = true;
                    if (quickParas != null) {
                        for (String paraCode : quickParas) {
                            // The duplicate check compares against the ParamsItem code, while the
                            // value added below comes from its PatternParam.
                            if (TextUtils.equals(paraCode, paramsItem.getCode())) {
                                ToastUtils.show(R.string.param_add_quick_exist_tip);
                                shouldAdd = false;
                                break;
                            }
                        }
                    } else {
                        quickParas = new ArrayList<>();
                    }
                    if (shouldAdd) {
                        quickParas.add(paramsItem.getPatternParam().getCode());
                        UILog.wTag(TAG,"onPositiveClick: "+quickParas.toString());
                        // The whole list is written back each time, not just the new entry.
                        ParaModuleMMKV.saveQuickParas(quickParas);
                        ToastUtils.show(R.string.param_add_success);
                    }
                })
                .show();
    }


    /**
     * Returns the confirmation dialog without a listener. The caller attaches the removal action
     * and shows it.
     */
    public MyDialogNormal getShowRemoveQuickParaDialog(Context context, String code) {
        MyDialogNormal dialogNormal = new MyDialogNormal(context);
        dialogNormal.setCenterContent(context.getString(R.string.param_remove_quick_tip, code));
        return dialogNormal;
    }
    /**
     * 删除文件
     */
    public void showDeleteFileDialog(Context context, FilePath.SaveDirType dirType,String fileName) {
        // The full path is the directory path for dirType concatenated directly with fileName. The
        // dialog is dismissed after either outcome toast.
        MyDialogNormal dialog = new MyDialogNormal(context);
        dialog.setCenterContent(ResUtils.getString(R.string.shared_file_delete_tip))
                .setOnClickBottomListener(() -> {
                    if (FileUtils.deleteFile(FilePath.getDirPath(dirType)+ fileName)) {
                        ToastUtils.show(R.string.shared_file_delete_success);
                    } else {
                        ToastUtils.show(R.string.shared_file_delete_fail);
                    }
                    dialog.dismiss();
                }).show();
    }

    /**
     * MyDialogFaultInfo ===============
     *
     */


    public void showFaultInfoDialog(Context context, FaultElevatorDriverFragment.FaultType type, String code, FaultRecord faultRecord) {
        // The record is cast according to type: ELEVATOR_FAULT expects an ElevatorFaultRecord, and
        // anything else expects a DriverFaultRecord. A mismatched record throws
        // ClassCastException.
        MyDialogFaultInfo dialogFaultInfo = new MyDialogFaultInfo(context,type);
        dialogFaultInfo.setFaultIndex(code)
                .setFaultTime(faultRecord.getFaultTime())
                .setFaultCode(faultRecord.getFaultCode())
                .setHideBottomButtons(true)
                .setBgResource(ContextCompat.getDrawable(context, R.drawable.dialog_bg_gray));
        if (type == FaultElevatorDriverFragment.FaultType.ELEVATOR_FAULT) {
            ElevatorFaultRecord record= (ElevatorFaultRecord) faultRecord;
            updateElevatorFaultBaseInfo(dialogFaultInfo,record);
            updateElevatorFaultDetailInfo(dialogFaultInfo,record);
        } else {
            DriverFaultRecord record = (DriverFaultRecord) faultRecord;
            updateDriverFaultBaseInfo(dialogFaultInfo,record);
            updateDriverFaultDetailInfo(dialogFaultInfo,record);
        }
        // Toggling the view switch redraws both the base and detail layouts from data already set
        // above.
        dialogFaultInfo.setSwitchViewListener(value -> dialogFaultInfo.refreshBaseAndDetailLay())
                .show();
    }


    private void updateElevatorFaultBaseInfo(MyDialogFaultInfo dialogFaultInfo,ElevatorFaultRecord record) {
        // Direction code 0 maps to the down text, 2 to up and 1 to no direction. Any other value
        // leaves it empty.
        String direction = "";
        switch (record.getDirection()) {
            case 0:
                direction = ResUtils.getString(R.string.run_direction_down2);
                break;
            case 2:
                direction = ResUtils.getString(R.string.run_direction_up2);
                break;
            case 1:
                direction = ResUtils.getString(R.string.run_direction_no);
                break;
        }

        // The key is the ER type value followed by the record's fault code. An unknown code shows
        // a toast and returns early, so floor, direction, speed, meaning and solution stay unset
        // in the dialog.
        PatternER patternER = (PatternER) DataPattern.getInstance().getErMap().get(DataPattern.FaultType.ER.getValue() + record.getFaultCode());
        if (patternER == null) {
            ToastUtils.show(ResUtils.getString(R.string.fault_code_no_exist, DataPattern.FaultType.ER.getValue() + record.getFaultCode()));
            return;
        }
        dialogFaultInfo.setCustom1(record.getFloor())
                .setCustom2(direction)
                .setCustom3(record.getSpeed())
                .setFaultMeaning(patternER.getMeaning())
                .setFaultChildC0(getChildC0TotalInfo(patternER,record.getFaultCodeChild0()))
                .setSolution(patternER.getSolution())
        ;
    }

    /**
     * 获取子码含义 elevatorFaultCodeChild0
     */
    public static String getChildC0Value(PatternER er, int position) {
        // Returns the sub-code's short indexed meaning. When the pattern has no sub0 entry at that
        // position, the position itself is returned as text, for example "5".
        UILog.iTag(TAG,"getChildC0Value1: "+er.toString());
        UILog.iTag(TAG,"getChildC0Value2: "+position);
        PatternExFault sub0 = er.getSub0(position);
        if (sub0 == null) {
            return String.valueOf(position);
        } else {
            return sub0.getIndexMeaning();
        }
    }

    /**
     * 获取子码具体含义和解决方案 elevatorFaultCodeChild0
     */
    public static String getChildC0TotalInfo(PatternER er, int position) {
        // Unknown positions fall back to the bare number, as in getChildC0Value. Otherwise it
        // builds three blocks separated by blank lines: the sub-code label with its number, the
        // meaning, and the solution.
        UILog.iTag(TAG,"getChildC0Value1: "+er.toString());
        UILog.iTag(TAG,"getChildC0Value2: "+position);
        PatternExFault sub0 = er.getSub0(position);
        if (sub0 == null) {
            return String.valueOf(position);
        } else {
            // 子故障码
            String childCodeText=ResUtils.getString(R.string.fault_code_son_simple)+":"+position+"\n\n";
            // 故障含义
            String faultMeaningText=ResUtils.getString(R.string.fault_mean)+"\n"+sub0.getMeaning()+"\n\n";
            // 解决方案
            String faultSolutionText=ResUtils.getString(R.string.fault_solution)+"\n"+sub0.getSolution();
            String separaTetText=childCodeText+faultMeaningText+faultSolutionText;
            return separaTetText;
        }

    }

    /**
     * Each of the three state arrays supplies one column of 32 flags.
     */
    private void updateElevatorFaultDetailInfo(MyDialogFaultInfo dialogFaultInfo, ElevatorFaultRecord record) {
        //电梯故障码状态数据
        byte[] faultStateOne = record.getFaultStateOne();
        byte[] faultStateTwo = record.getFaultStateTwo();
        byte[] faultStateThree = record.getFaultStateThree();

        List<FaultDetailInfo> list = new ArrayList<>(32);
        // Requires at least 32 names and at least 4 bytes per state array, otherwise an
        // ArrayIndexOutOfBoundsException is thrown.
        String[] names = ResUtils.getResources().getStringArray(R.array.fault_detail_info_name_elevator);
        for (int i = 0; i < 32; i++) {
            // Flat index i selects byte i/8 and bit i%8. For example i=13 reads bit 5 of byte 1 in
            // each of the three state arrays.
            int num = i / 8;
            int index = i % 8;
            list.add(new FaultDetailInfo(names[i],
                    DataUtil.getBooleanFrom(faultStateOne[num], index),
                    DataUtil.getBooleanFrom(faultStateTwo[num], index),
                    DataUtil.getBooleanFrom(faultStateThree[num], index)
            ));
        }
        dialogFaultInfo.setDetailInfoList(list)
                .setDetailTitle1(ResUtils.getString(R.string.fault_name))
                .setDetailTitle2(ResUtils.getString(R.string.fault_state))
                .setDetailTitle3(ResUtils.getString(R.string.fault_last_time_gate_state))
                .setDetailTitle4(ResUtils.getString(R.string.fault_last_time_gate_state2));
    }

    private void updateDriverFaultBaseInfo(MyDialogFaultInfo dialogFaultInfo, DriverFaultRecord record) {
        // Driver patterns are matched by show code, not by map key, so this scans the whole map
        // and takes the first entry whose show code equals the record's fault code.
        PatternDF patternDF=null;
        Map<String, PatternDF> dfMap = DataPattern.getInstance().getDfMap();
        for (Map.Entry<String, PatternDF> entry : dfMap.entrySet()) {
            if (TextUtils.equals(record.getFaultCode(), entry.getValue().getShowCode())) {
                patternDF=entry.getValue();
                break;
            }
        }
        // With no match, a toast names the code and the base fields stay empty.
        if (patternDF == null) {
            ToastUtils.show(ResUtils.getString(R.string.fault_driver_code_no_exist, record.getFaultCode()));
            return;
        }

        dialogFaultInfo.setCustom1(record.getGivenSpeed())
                .setCustom2(record.getGeedBackSpeed())
                .setCustom3(record.getBusVoltage())
                .setCustom4(record.getElectricCurrent())
                .setFaultMeaning(patternDF.getMeaning())
                .setReason(patternDF.getReason())
                .setSolution(patternDF.getSolution());
    }

    /**
     * Unlike the elevator variant, each state is a single byte, giving 8 rows labelled by bit
     * number.
     */
    private void updateDriverFaultDetailInfo(MyDialogFaultInfo dialogFaultInfo, DriverFaultRecord record) {
        //故障码状态数据
        byte faultStateOne = record.getFaultStateOne();
        byte faultStateTwo = record.getFaultStateTwo();
        byte faultStateThree = record.getFaultStateThree();
        int faultStateFour = record.getFaultStateFour();

        List<FaultDetailInfo> list = new ArrayList<>(32);
        for (int i = 0; i < 8; i++) {
            list.add(new FaultDetailInfo(String.valueOf(i),
                    DataUtil.getBooleanFrom(faultStateOne, i),
                    DataUtil.getBooleanFrom(faultStateTwo, i),
                    DataUtil.getBooleanFrom(faultStateThree, i)
            ));
        }
        // The fourth state is shown as unsigned: a negative value gets 256 added, so -1 displays
        // as 255 and 100 stays 100.
        dialogFaultInfo.setDetailBottom(String.valueOf(faultStateFour<0? faultStateFour +256 :faultStateFour))
                .setDetailInfoList(list)
                .setDetailTitle1(ResUtils.getString(R.string.fault_digit))
                .setDetailTitle2(ResUtils.getString(R.string.fault_code1,0))
                .setDetailTitle3(ResUtils.getString(R.string.fault_code1,1))
                .setDetailTitle4(ResUtils.getString(R.string.fault_code1,2));
    }



    /**
     * MyDialogProgress ================
     * 显示进度条
     */
    public MyDialogProgress getShowProgressDialog(Context context, String msg) {
        // Already shown when returned. It cannot be cancelled and has no close button, so the
        // caller must update the progress and dismiss it.
        MyDialogProgress dialogProgress = new MyDialogProgress(context);
        dialogProgress.setCenterTitle(msg)
                .setHideCloseBtn(true)
                .setHideBottomButtons(true)
                .show();
        dialogProgress.setCancelable(false);
        dialogProgress.setProgress(0);
        return dialogProgress;
    }

    /**
     * MyDialogNormal ======================
     *  显示文字内容
     *
     */
    public void showNormalDialog(Context context, String msg) {
        // Both bottom callbacks dismiss the dialog, so any button closes it.
        MyDialogNormal dialog = new MyDialogNormal(context);
        dialog.setCenterContent(msg)
                .setSingleBtn(true)
                .setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * MyDialogNormal ======================
     *  显示文字内容
     *
     */
    public void showNormalLeftContentDialog(Context context, String msg) {
        // Single-button, left-aligned counterpart of showNormalDialog without a custom listener.
        // Closing relies on the dialog's default button handling.
        MyDialogNormal dialog = new MyDialogNormal(context);
        dialog.setLeftContent(msg)
                .setSingleBtn(true)
                .show();
    }

    /**
     * MyDialogNormal MyDialogSelector ======================
     * 本地参数
     *
     */
    public void showLocalParaFileDialog(MainActivity activity) {
        // Everything runs inside the permission callback. An empty export directory shows a toast
        // and returns before any dialog appears.
        PermissionManager.requestPermission(activity, () -> {
            MyDialogSelector dialog = new MyDialogSelector<>(activity, MySelectAdapter.class);
            List<String> nameList = FilePath.getExportParaFileNameList();
            if (nameList.size() == 0) {
                ToastUtils.show(R.string.param_local_file_no);
                return;
            }
            dialog.setList(nameList)
                    .setCenterTitle(activity.getString(R.string.param_view_para))
                    .setNegative(ResUtils.getString(R.string.shared_delete))
                    .setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // Both buttons act on the item last clicked in the adapter. With no
                            // selection, a prompt toast is shown and the dialog stays open.
                            if (dialog.getAdapter() == null) return;
                            String clickFileName = ((MySelectAdapter) dialog.getAdapter()).getClickItem();
                            if (TextUtils.isEmpty(clickFileName)) {
                                ToastUtils.show(activity.getString(R.string.shared_please_select_file));
                            } else {
                                ParamsImportFragment myFragment =
                                        ParamsImportFragment.newInstance(clickFileName);
                                // Opens the import screen for the chosen file through the hosting
                                // activity, which is why a MainActivity is required.
                                activity.addFrag(myFragment);
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                            if (dialog.getAdapter() == null) return;
                            String clickFileName = ((MySelectAdapter) dialog.getAdapter()).getClickItem();
                            if (TextUtils.isEmpty(clickFileName)) {
                                ToastUtils.show(activity.getString(R.string.shared_please_select_file));
                            } else {
                                // The selector is dismissed first, then a separate confirmation
                                // dialog performs the deletion.
                                dialog.dismiss();
                                showDeleteFileDialog(activity, FilePath.SaveDirType.EXPORT_PARAMETERS, clickFileName);
                            }
                        }
                    })
                    .show();
        }, "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    /**
     * 显示故障码含义和解决方案的Dialog
     */
    public void showFaultExplainDialog(Context context, BaseFaultPattern baseFaultPattern) {
        // A null pattern only shows an unknown-code toast. Fields that a subtype does not supply
        // stay as empty strings.
        if (baseFaultPattern == null) {
            ToastUtils.show(context.getString(R.string.fault_unknown_code));
            return;
        }

        MyDialogFaultCodeMsg myDialogFaultCodeMsg = new MyDialogFaultCodeMsg(context);

        String code = "";
        String meaning = baseFaultPattern.getMeaning();
        String solution = baseFaultPattern.getSolution();
        String reason = "";
        String childC0 = "";

        if (baseFaultPattern instanceof PatternDF) {
            PatternDF patternDF = (PatternDF) baseFaultPattern;
            reason = patternDF.getReason();
            // Driver codes are shown as "showCode(alias)".
            code = patternDF.getShowCode() + "(" + patternDF.getAlias() + ")";
        } else if (baseFaultPattern instanceof PatternER) {
            PatternER patternER = (PatternER) baseFaultPattern;
            code = patternER.getShowCode();

            // Joins every sub0 meaning with newlines and no trailing newline, so three entries a,
            // b, c give "a\nb\nc". childC0 is reassigned each pass and ends holding the full text.
            StringBuilder sb = new StringBuilder();
            List<PatternExFault> subList = patternER.getAllSub0();
            if (com.xuexiang.xutil.common.CollectionUtils.isNotEmpty(subList)) {
                int i = 0;
                for (PatternExFault pef : subList) {
                    i++;
                    sb.append(pef.getIndexMeaning());
                    if (i < subList.size())
                        sb.append("\n");
                    childC0 = sb.toString();
                }
            }
        } else if (baseFaultPattern instanceof PatternRF) {
            PatternRF patternRF = (PatternRF) baseFaultPattern;
            reason = patternRF.getReason();
            code = patternRF.getShowCode();
        } else if (baseFaultPattern instanceof PatternLER) {
            PatternLER patternLER = (PatternLER) baseFaultPattern;
            code = patternLER.getShowCode();
        } else if (baseFaultPattern instanceof PatternARD) {
            PatternARD patternARD = (PatternARD) baseFaultPattern;
            code = patternARD.getShowCode();
        }

        myDialogFaultCodeMsg
                .setCode(code)
                .setMeaning(meaning)
                .setSolution(solution)
                .setReason(reason)
                .setSub(childC0)
                .show();
    }

    /**
     * 显示故障码含义和解决方案的Dialog
     */
    public void showFaultExplainDialog(Context context, BaseFaultPattern baseFaultPattern, String sub0) {
        // Variant that focuses on one sub-code. Only DF and ER are handled, so other pattern types
        // show an empty code.
        if (baseFaultPattern == null) {
            ToastUtils.show(context.getString(R.string.fault_unknown_code));
            return;
        }

        MyDialogFaultCodeMsg myDialogFaultCodeMsg = new MyDialogFaultCodeMsg(context);

        String code = "";
        String meaning = baseFaultPattern.getMeaning();
        String solution = baseFaultPattern.getSolution();
        String reason = "";
        String childC0 = "";

        if (baseFaultPattern instanceof PatternDF) {
            PatternDF patternDF = (PatternDF) baseFaultPattern;
            reason = patternDF.getReason();
            code = patternDF.getShowCode() + "(" + patternDF.getAlias() + ")";
        } else if (baseFaultPattern instanceof PatternER) {
            PatternER patternER = (PatternER) baseFaultPattern;
            // A numeric sub0 turns the displayed code into the sub-key for that index. Otherwise
            // the plain show code is used.
            if (DataUtil.isInteger(sub0)) {
                code = patternER.getSubKey(0, Integer.parseInt(sub0));
            } else {
                code = patternER.getShowCode();
            }
            List<PatternExFault> subList = patternER.getAllSub0();
            if (com.xuexiang.xutil.common.CollectionUtils.isNotEmpty(subList)) {
                for (PatternExFault pef : subList) {
                    // The first sub-entry whose index, as text, equals sub0 replaces the general
                    // solution with its own and supplies the sub meaning. With no match, both stay
                    // as set above.
                    if (TextUtils.equals(String.valueOf(pef.getIndex()), sub0)) {
                        childC0 = pef.getIndexMeaning();
                        solution = pef.getSolution();
                        break;
                    }
                }
            }
        }

        myDialogFaultCodeMsg
                .setCode(code)
                .setMeaning(meaning)
                .setSolution(solution)
                .setReason(reason)
                .setSub(childC0)
                .show();
    }

    public void showNoiseNoWayTips(Context context) {
        // The two comfort tips are joined with one newline into a single left-aligned dialog.
        showNormalLeftContentDialog(context,context.getString(R.string.comfort_tips1)+"\n"+context.getString(R.string.comfort_tips2));
    }

    public void showNoiseDetailTips(Context context) {
        showNormalLeftContentDialog(context,context.getString(R.string.comfort_tips3));
    }

    /**
     * 蓝牙连接 显示当前需要打开位置信息
     */
    public void showBLEAskOpenLocation(Context context) {
        MyDialogNormal myDialogNormal = new MyDialogNormal(context);
        // Confirming asks LocationUtil to open the location service, then dismisses.
        myDialogNormal.setCenterContent(ResUtils.getString(R.string.ble_location_tip))
                .setOnClickBottomListener(() -> {
                    LocationUtil.openLocationService();
                    myDialogNormal.dismiss();
                })
                .show();
    }

    /**
     *  显示断开ble
     */
    public void showBreakBLEDialog(Context context, String address) {
        MyDialogNormal myDialogNormal = new MyDialogNormal(context);
        // The message combines the close prompt with the device address passed in by the caller.
        String msg = ResUtils.getString(R.string.ble_close_tip)+"\n"+ResUtils.getString(R.string.ble_mac_address)+address;
        myDialogNormal
                .setCenterContent(msg)
                .setOnClickBottomListener(() -> {
                    // Confirming closes the device service through the shared DeviceService
                    // instance before dismissing.
                    DeviceService.getInstance().closeService();
                    myDialogNormal.dismiss();
                })
                .show();
    }

    /**
     * 关闭应用
     */
    public void showDisableDialog(Activity activity) {
        // The disabled flag is stored before the dialog is built, so it is persisted whichever
        // button is pressed.
        RegInfoMMKV.saveDisable(true);
        MyDialogNormal myDialogNormal = new MyDialogNormal(activity);
        // Not cancellable and without a close button, so the user must choose between switching
        // account (logout) and finishing the activity.
        myDialogNormal.setCancelable(false);
        String content = ResUtils.getString(R.string.login_disable_tip);
        myDialogNormal.setLeftContent(content)
                .setHideCloseBtn(true)
                .setPositive(ResUtils.getString(R.string.shared_change_account))
                .setNegative(ResUtils.getString(R.string.shared_exist))
                .setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        LogoutUtil.logout(activity,content);
                    }

                    @Override
                    public void onNegativeClick() {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * 强制更新
     */
    public void showForceUpdateDialog(Activity activity) {
        MyDialogNormal myDialogNormal = new MyDialogNormal(activity);
        // Blocking like the disable dialog. The update button is configured with
        // setClickConfirmNoDismiss(true), and the only other way out finishes the activity.
        myDialogNormal.setCancelable(false);
        String content = ResUtils.getString(R.string.login_force_tip);
        myDialogNormal.setLeftContent(content)
                .setHideCloseBtn(true)
                .setPositive(ResUtils.getString(R.string.shared_update))
                .setNegative(ResUtils.getString(R.string.shared_exist))
                .setClickConfirmNoDismiss(true)
                .setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The base address comes from the debug or release string resource, chosen
                        // by App.isDebug, with the download path appended.
                        String url = ResUtils.getString(App.isDebug? R.string.web_url_debug:R.string.web_url)+"v2/fileDownload.action";
                        NetUtil.openBrowser(activity,url);
                    }

                    @Override
                    public void onNegativeClick() {
                        activity.finish();
                    }
                })
                .show();
    }

    public void showNewVersionDialog(Activity context,String title,long newVersionCode) {
        // Optional update prompt. Choosing "not yet" stores newVersionCode through VersionMMKV,
        // while updating opens the download page in a browser.
        new MyDialogNormal(context)
                .setLeftContent(title)
                .setPositive(ResUtils.getString(R.string.shared_update))
                .setNegative(ResUtils.getString(R.string.shared_not_yet))
                .setCenterTitle(ResUtils.getString(R.string.shared_find_new_version))
                .setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        String url = ResUtils.getString(R.string.web_url_apk_jsp);
                        NetUtil.openBrowser(context,url);
                    }

                    @Override
                    public void onNegativeClick() {
                        VersionMMKV.saveVersionCodeNo(newVersionCode);
                    }
                })
                .show();
    }
}
