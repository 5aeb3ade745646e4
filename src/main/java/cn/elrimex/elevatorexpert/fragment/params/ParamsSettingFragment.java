/*
 * Shows one group of controller parameters in a list, reads their current values from the
 * connected device and lets the user edit and write them back. onCreateView builds the full list
 * for the given code prefix (getAllList), trims it to the visible list (refreshList) and starts a
 * batch read. The batch read's results come back through mParamsSettingHandler and are matched to
 * items by code. Tapping an item reads that parameter again, then opens an input, switch-list,
 * terminal-light or special dialog; each write goes through CommandSendUtils and updates the item
 * in the reply callback. Two Timers poll the device, one for terminal-light state and one to
 * confirm FF writes, and are cancelled on dismiss, on completion or in onDestroy.
 */
package cn.elrimex.elevatorexpert.fragment.params;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.MyTerminalSwitchAdapter;
import cn.elrimex.elevatorexpert.adapter.ParamsAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.ParamTitleView;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSetActivePwdCheck;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSwitch;
import cn.elrimex.elevatorexpert.config.CustomerConfig;
import cn.elrimex.elevatorexpert.config.DebugAuthorizeConfig;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.MySwitchItem;
import cn.elrimex.elevatorexpert.entity.ParamsItem;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.ReadCommandListUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/***
 *  参数设置fragment，需要传递标题名称、参数代码前缀
 */
public class ParamsSettingFragment extends BaseFragment {

    private static final String TAG = "ParamsSettingFragment";
    /**
     * Bundle keys for the title and the code prefix passed through newInstance and read back in
     * onCreate.
     */
    private static final String ARG_PARAM1 = "param_name";
    private static final String ARG_PARAM2 = "param_code";
    private static final String F0 = "F0";      //基本参数的参数代码，需要根据总楼层动态显示基本参数参数列表
    private static final int BASE_ITEM = 5;     //总楼层之外固定显示的基本参数个数

    private String param_name;
    private String param_code;

    private ParamsAdapter adapter;
    private View view;
    private Context mContext;
    private final LiftStatusNum liftStatusNum = LiftStatusNum.getInstance();
    /**
     * Taken from the LiftStatusNum singleton when the fragment is constructed; afterwards it
     * changes only after a successful total-floor write.
     */
    private int totalFloor = liftStatusNum.getTotalFloor(); //每次更新参数列表都需要总楼层，如果未更新总楼层则使用上一次更新的值

    /**
     * Overwritten by refreshList as BASE_ITEM + totalFloor; the initial value only sets the first
     * capacity of itemMaxList.
     */
    private int defaultItemListSize = 69;   //默认参数开始下标与结束下标内容大小，根据总楼层及基本参数计算
    /**
     * Filled once by getAllList and sorted by numeric code; it is not handed to the adapter
     * directly, refreshList copies from it.
     */
    private final List<ParamsItem> itemMaxList = new ArrayList<>(defaultItemListSize);     //初始化所有参数列表
    /**
     * The adapter is built over this list, so each change to it is followed by a notify call on
     * the adapter.
     */
    private final List<ParamsItem> itemList = new ArrayList<>();     //根据总楼层设置值后的参数列表，仅显示设置后的参数，即默认参数
    /**
     * Given mParamsSettingHandler by readSettingCommands so batch-read results arrive as messages;
     * stopped in onDestroy.
     */
    private final ReadCommandListUtils readCommandListUtils = new ReadCommandListUtils(this);
    private final DialogUtils dialogUtils = new DialogUtils();
    private final CommandSendUtils sendUtils = new CommandSendUtils(this);
    private final DebugAuthorizeConfig authorizeConfig = DebugAuthorizeConfig.getInstance();

    //循环查询的定时器
    private Timer queryTimer = null;
    /**
     * queryTimer polls the U parameter while the terminal-light dialog is open, queryTimerFF polls
     * after an FF write; each is cleared before being replaced so only one of each runs.
     */
    private Timer queryTimerFF = null;


    /**
     * Bound to the main looper, so batch-read results update the adapter on the UI thread. msg.obj
     * carries the reply Packet and the bundle's code key names the parameter it belongs to; what 1
     * goes to readSettingSuccess, 2 to readSettingFail, 3 to readSettingComplete, and any other
     * value is ignored.
     */
    private final Handler mParamsSettingHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Packet message = (Packet) msg.obj;
            String method = msg.getData().getString("code");
            switch (msg.what) {
                case 1:
                    readSettingSuccess(method, message);
                    break;
                case 2:
                    readSettingFail(method);
                    break;
                case 3:
                    readSettingComplete(method, message);
                    break;
            }
        }
    };

    /**
     * param1 becomes the title shown in the header and param2 the code substring used to pick
     * parameters.
     */
    public static ParamsSettingFragment newInstance(String param1, String param2) {
        ParamsSettingFragment fragment = new ParamsSettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param_name = getArguments().getString(ARG_PARAM1);
            param_code = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_params_setting, container, false);
        mContext = getContext();
        // initRecycler must run before refreshList, which calls adapter.notifyDataSetChanged, and
        // getAllList must fill itemMaxList before refreshList copies from it; the read starts last
        // so it covers only the items shown.
        initViews();
        initRecycler();
        getAllList();
        refreshList();
        readSettingCommands(itemList);


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps late read results from reaching the adapter after
        // destruction; the batch read and both polling timers are stopped as well.
        mParamsSettingHandler.removeCallbacksAndMessages(null);
        readCommandListUtils.stopReadList();
        clearAllTimer();
        UILog.iTag(TAG, "onDestroy");
    }

    private void initViews() {
        ParamTitleView paramTitleView = view.findViewById(R.id.params_set_title);
        paramTitleView.setTitle(param_name);
    }

    private void initRecycler() {
        RecyclerView recyclerView = view.findViewById(R.id.params_set_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ParamsAdapter(itemList, getActivity());
        adapter.setListener(new ParamsAdapter.ItemListener() {
            @Override
            public void itemClick(ParamsItem item) {      //点击获取参数
                UILog.wTag(TAG, "点击参数--" + item.toString());
                readClickParam(item);
            }

            @Override
            public void itemLongClick(ParamsItem item) {      //长按添加快捷参数

                // Codes containing FF and parameters whose authority string contains F are not
                // offered in the quick-parameter dialog.
                if (item.getCode().contains("FF") ||
                        item.getPatternParam().getAuthority().contains("F")      //F权限参数不可添加
                ) {
                    return;
                }
                dialogUtils.showAddQuickParaDialog(getContext(), item);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 点击item获取值并显示配置窗口
     */
    private void readClickParam(ParamsItem item) {
        PatternParam patternParam = item.getPatternParam();
        // When connected, the value is read fresh from the device and written onto the item before
        // the dialog opens; offline the dialog opens with the value already on the item.
        if (DeviceServiceUtils.deviceConnect()) {
            sendUtils.readParaCommand(patternParam,message -> {
                UILog.wTag(TAG, "startReadMonitorPara回复:" + message.getAllDataStr() + " " + patternParam.getShowValue());
                item.setValue(patternParam.getShowValue());
                adapter.notifyDataSetChanged();
                dealReadClickParamSuccess(item);
            });
        } else {
            dealReadClickParamSuccess(item);
        }
    }

    /**
     * 点击item获取值并显示配置窗口——成功回调
     */
    private void dealReadClickParamSuccess(ParamsItem item) {
        // For special customers the FX_48 and FX_49 codes get their own dialogs and skip the
        // mode-based choice below.
        if (CustomerConfig.isSpecialCustomer()) {
            if (TextUtils.equals(item.getCode(), ParaCommand.ParamType.FX_48.getValue())) {
                switchAuthorizeCheck(item);
                return;
            } else if (TextUtils.equals(item.getCode(), ParaCommand.ParamType.FX_49.getValue())) {
                switchActivePwdCheck(item);
                return;
            }
        }
        // EXPAND-mode parameters are edited as a list of bit switches; every other mode gets a
        // text input.
        if (item.getPatternParam().getMode() == PatternParam.ParamModeType.EXPAND) {   //拓展模式显示CheckBox
            showSwitchListDialog(item);
        } else {
            showInputDialog(item);
        }
    }

    /**
     * 开关量，弹出输入框，只能输入 0或者1
     */
    private void switchAuthorizeCheck(ParamsItem clickItem) {
        MyDialogInput dialog = dialogUtils.getShowParamInputDialog(getContext(), clickItem.getPatternParam(), clickItem.getValue());
        dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String input) {
                // When parameter setting is disabled the click does nothing and the dialog stays
                // open.
                if (!LiftStatusNum.enableParaSetting()) return;
                dialog.dismiss();
                PatternParam patternParam = clickItem.getPatternParam();
                // value is the device's current value and check the entered one; both must parse
                // as integers. Entering 1 writes at once, entering 0 needs DEBUG authorization,
                // plus CLOSE_DEBUG_CHECK when the current value is 1, and any other number writes
                // nothing.
                int value = Integer.parseInt(patternParam.getShowValue());
                int check = Integer.parseInt(input);
                if (check == 1) {
                    patternParam.setShowValue(input);
                    sendUtils.writeParaCommandToast(patternParam, message -> {
                        clickItem.setValue(input);
                        adapter.notifyDataSetChanged();
                    });
                } else {
                    if (check == 0 && value != 1) {
                        authorizeConfig.checkAuthorize(mContext, DebugAuthorizeConfig.AuthorizeType.DEBUG, () -> {
                            patternParam.setShowValue(input);
                            sendUtils.writeParaCommandToast(patternParam, message -> {
                                clickItem.setValue(input);
                                adapter.notifyDataSetChanged();
                            });
                        });
                    }
                    if (check == 0 && value == 1) {
                        authorizeConfig.checkAuthorize(mContext, DebugAuthorizeConfig.AuthorizeType.DEBUG, () -> {
                            authorizeConfig.checkAuthorize(mContext, DebugAuthorizeConfig.AuthorizeType.CLOSE_DEBUG_CHECK, () -> {
                                patternParam.setShowValue(input);
                                sendUtils.writeParaCommandToast(patternParam, message -> {
                                    clickItem.setValue(input);
                                    adapter.notifyDataSetChanged();
                                });
                            });
                        });
                    }
                }
            }

            @Override
            public void onNegativeClick() {
                // Cancel puts the item's current value back into the input field and redraws it.
                dialog.setInput(clickItem.getValue()).refreshView();
            }
        }).show();
    }

    /**
     * 激活密码校验设置：第15位为开关，低15位为时间
     */
    private void switchActivePwdCheck(ParamsItem item) {
        MyDialogSetActivePwdCheck dialog = new MyDialogSetActivePwdCheck(mContext);
        PatternParam patternParam = item.getPatternParam();
        // The stored value packs a switch in bit 15 and a time in the low 15 bits: for 32778
        // (0x800A) the time shown is 32778 & 0x7fff = 10, and the switch state is taken from bit
        // 15.
        long l = Long.parseLong(item.getValue());
        dialog.setChecked(DataUtil.getBooleanFromNum(l, 15))
                .setTime(l & 0x7fff)
                .setCenterTitle(patternParam.getName())
                .setOnClickBottomListener(() -> {
                    boolean checked = dialog.isChecked();
                    String time = dialog.getTime();
                    if (!DataUtil.isInteger(time)) {
                        ToastUtils.show(R.string.shared_please_input_int);
                        return;
                    }
                    long timeLong = Long.parseLong(time);
                    // Times above 0x7fff (32767) would reach the switch bit, so they are rejected
                    // with a toast.
                    if (timeLong > 0x7fff) {
                        ToastUtils.show(R.string.shared_number_out_range);
                        return;
                    }
                    if (checked) {
                        // Adds bit 15 when the switch is on: time 10 with the switch on is written
                        // as 10 + 32768 = 32778.
                        timeLong += 0x8000L;
                    }
                    Log.w(TAG, "switchActivePwdCheck: " + timeLong);

                    // The new value is placed on the shared PatternParam before writing; the list
                    // item only changes in the write reply.
                    patternParam.setShowValue(String.valueOf(timeLong));
                    sendUtils.writeParaCommandToast(patternParam, message -> {
                        item.setValue(patternParam.getShowValue());
                        adapter.notifyDataSetChanged();
                    });
                })
                .show();
    }

    /**
     * 显示单向多选弹框，CheckBox多选或者终端明亮指示显示
     */
    private void showSwitchListDialog(ParamsItem item) {

        PatternParam patternParam = item.getPatternParam();
        long valueF = Long.parseLong(item.getValue());
        // F3-00 and F3-01 take the terminal-light path, which also needs the matching U parameter
        // read from the device.
        if (ParaCommand.isParamType(item.getPatternParam(), Arrays.asList(ParaCommand.ParamType.F3_00, ParaCommand.ParamType.F3_01))) {
            //F3-00、F3-01
            readParaUAndShowF(item, valueF);
        } else {
            MyDialogSwitch dialog = dialogUtils.getSwitchDialog(getContext(), patternParam, valueF);
            dialog.setOnClickBottomListener(() -> {
                if (!LiftStatusNum.enableParaSetting()) return;
                // The whole switch list is written before the dialog closes; the dialog does not
                // wait for the write reply.
                dealSwitchSet(item, dialog.getList());
                dialog.dismiss();
            }).show();
        }

    }

    /**
     * F3-00、F3-01
     */
    private void readParaUAndShowF(ParamsItem item, long valueF) {
        ParaCommand.ParamType paramType = item.getParamType();
        ParaCommand.ParamType u = null;
        // F3-00 pairs with U1-00 and F3-01 with U3-00; any other type returns without opening a
        // dialog.
        if (paramType == ParaCommand.ParamType.F3_00) {
            u = ParaCommand.ParamType.U1_00;
        } else if (paramType == ParaCommand.ParamType.F3_01) {
            u = ParaCommand.ParamType.U3_00;
        }
        if (u == null) {
            return;
        }
        PatternParam patternF = item.getPatternParam();
        PatternParam patternU = DataPattern.getInstance().getParaMap().get(u.getValue());
        if (DeviceServiceUtils.deviceConnect()) {
            PatternParam F4_06 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F4_06.getValue());
            // F4-06 is written through writeExpendParam first and the U parameter is read only in
            // that write's reply, so the dialog opens with both values; offline it opens with U as
            // 0.
            sendUtils.writeExpendParam(F4_06,1,true,(message -> sendUtils.readParaCommand(patternU,m->{
                UILog.iTag(TAG,"readParaUAndShowF回复："+m.getDataLong());
                showTerminalLightSwitchDialog(item, patternF, patternU, valueF, m.getDataLong());
            })));
        } else {
            showTerminalLightSwitchDialog(item, patternF, patternU, valueF, 0);
        }

    }

    private void showTerminalLightSwitchDialog(ParamsItem item, PatternParam patternF, PatternParam patternU, long valueF, long valueU) {

        MyDialogSwitch dialog = dialogUtils.getSwitchTerminalLightDialog(getContext(), patternF, valueF, valueU);
        // The positive button only closes the dialog; closing it by any route cancels the polling
        // timer.
        dialog.setOnClickBottomListener(dialog::dismiss).setOnDismissListener(dialogInterface -> clearQueryTimer());
        dialog.show();
        MyTerminalSwitchAdapter mAdapter = (MyTerminalSwitchAdapter) dialog.getAdapter();
        // Each checkbox change writes the full switch list at once, instead of waiting for a
        // confirm button.
        mAdapter.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!LiftStatusNum.enableParaSetting()) return;
            dealSwitchSet(item, dialog.getList());
        });
        if (!DeviceServiceUtils.deviceConnect()) {
            return;
        }
        // An earlier polling timer is cancelled first so two timers never poll the same dialog.
        clearQueryTimer();
        queryTimer = new Timer();
        // Reads the U parameter at once and then every 1000 ms. Each reply rebuilds switch items
        // from the fixed valueF and the new U value and copies only their light state onto the
        // dialog's items, matched by detail text, so the user's checked state is kept.
        queryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendUtils.readParaCommand(patternU, message -> {
                    UILog.iTag(TAG, "循环读取并刷新：" + message.getDataLong());
                    long dataLong = message.getDataLong();
                    List<MySwitchItem> swichItemList = new DialogUtils().getSwichItemList(patternF, valueF, dataLong);
                    List<MySwitchItem> list = dialog.getList();
                    for (MySwitchItem mySwitchItem : list) {
                        for (MySwitchItem mySwitchItem2 : swichItemList) {
                            if (TextUtils.equals(mySwitchItem.getDetailText(), mySwitchItem2.getDetailText())) {
                                mySwitchItem.setLight(mySwitchItem2.isLight());
                            }
                        }
                    }
                    dialog.refreshRecycler();
                });
            }
        }, 0, 1000);
    }

    /***
     *  获取设定单项多选的值，写入指令，刷新
     */
    private void dealSwitchSet(ParamsItem item, final List<MySwitchItem> list) {
        // One flag per switch item in list order is packed by DataUtil into bytes and then a long;
        // that number, as decimal text, is the value written.
        int size = list.size();
        boolean[] value = new boolean[size];
        for (int i = 0; i < size; i++) {
            value[i] = list.get(i).isChecked();
        }
        long l = DataUtil.getLong(DataUtil.getBytesFrom(value));
        String newValue = String.valueOf(l);
        PatternParam patternParam = item.getPatternParam();
        patternParam.setShowValue(newValue);
        sendUtils.writeParaCommandToast(patternParam, message -> {
            // The item changes only when the reply's boolean data is true, and only its own row is
            // refreshed, with payload 500.
            if (message.getDataBoolean()) {
                item.setValue(newValue);
                adapter.notifyItemChanged(itemList.indexOf(item), 500);
            }
        });
    }


    /***
     *  显示输入窗口
     */
    private void showInputDialog(ParamsItem clickItem) {
        MyDialogInput dialog = dialogUtils.getShowParamInputDialog(getContext(), clickItem.getPatternParam(), clickItem.getValue());
        dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String input) {
                if (!LiftStatusNum.enableParaSetting()) return;

                // FF codes are checked first, so an FF parameter in RELATED mode still takes the
                // FF path, and F0_00 gets the total-floor handling only when it is not RELATED.
                // The dialog closes right after dispatch, before any reply.
                if (clickItem.getCode().contains("FF")) {               //FF参数设置
                    dealFFParamInput(clickItem, input);
                } else if (clickItem.getPatternParam().getMode() == PatternParam.ParamModeType.RELATED) {    //相关拓展参数
                    dealInputSetRelated(clickItem, input);
                } else if (TextUtils.equals(clickItem.getCode(), ParaCommand.ParamType.F0_00.getValue())) { //特殊设置，总楼层
                    dealInputSetTotalFloor(clickItem, input);
                } else {                                                                             //普通设置
                    dealInputSetNormal(clickItem, input);
                }
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.setInput(clickItem.getValue()).refreshView();
            }
        }).show();
    }

    /**
     * 写入FF参数后每500ms循环读取，直到读回值与输入一致，超过6次则提示失败
     */
    private void dealFFParamInput(final ParamsItem clickItem, final String inputValue) {
        PatternParam pattern = clickItem.getPatternParam();
        pattern.setShowValue(inputValue);
        // Written without a toast; success is decided by reading the value back, not by the write
        // reply.
        sendUtils.writeParaCommandAllNoToast(pattern);
        loadingShow(getString(R.string.shared_modifying));
        clearFFTimer();
        queryTimerFF = new Timer();
        // Single-element array so the TimerTask can increment it; ticks 1 to 6 each send a read,
        // and tick 7, about 3 seconds after the start, gives up with a failure toast.
        int[] queryFFCount = new int[]{0};//查询总次数
        queryTimerFF.schedule(new TimerTask() {
            @Override
            public void run() {
                queryFFCount[0]++;
                if (queryFFCount[0] > 6) {
                    clearFFTimer();
                    loadingDismiss();
                    ToastUtils.show(getString(R.string.shared_set_fail));
                    return;
                }
                sendUtils.readParaCommand(pattern,message -> {
                    UILog.wTag(TAG, "dealFFParamInput 循环读取:" + message.getAllDataStr() + " " + pattern.getShowValue());
                    clickItem.setValue(pattern.getShowValue());
                    adapter.notifyDataSetChanged();
                    // Every reply updates the row, but polling stops only when the read-back text
                    // equals the input exactly, compared as strings rather than numbers.
                    if (TextUtils.equals(inputValue, pattern.getShowValue())) {
                        clearFFTimer();
                        loadingDismiss();
                        ToastUtils.show(getString(R.string.shared_set_success));
                    }
                });
            }
        }, 0, 500);
    }

    /***
     *  处理参数设置，成功后把值赋值到当前ui item，并同步相同地址参数的原始值，刷新adapter。
     */
    private void dealInputSetRelated(ParamsItem item, String value) {
        PatternParam patternParam = item.getPatternParam();
        patternParam.setShowValue(value);
        sendUtils.writeParaCommandToast(patternParam, message -> {
            item.setValue(value);
            for (ParamsItem paramsItem : itemList) {
                // Every listed item at the written parameter's address, including the edited one,
                // receives its raw value and has its shown value recomputed from it.
                if (TextUtils.equals(paramsItem.getPatternParam().getAddress(), patternParam.getAddress())) {
                    paramsItem.getPatternParam().setRawValue(patternParam.getRawValue());
                    paramsItem.setValue(paramsItem.getPatternParam().getShowValue());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /***
     *  处理总楼层设置，成功后更新总楼层，刷新参数列表并重新读取。
     */
    private void dealInputSetTotalFloor(ParamsItem item, String value) {
        PatternParam patternParam = item.getPatternParam();
        patternParam.setShowValue(value);
        sendUtils.writeParaCommandToast(patternParam, message -> {
            // The floor count is taken from the written parameter, then the F0 list is trimmed to
            // the new count and the shown items are read again.
            totalFloor = Integer.parseInt(patternParam.getShowValue());
            refreshList();
            readSettingCommands(itemList);
        });
    }

    /***
     *  处理参数设置，成功后把成功的值赋值到当前ui item，刷新adapter。
     */
    private void dealInputSetNormal(ParamsItem item, String value) {
        PatternParam patternParam = item.getPatternParam();
        patternParam.setShowValue(value);
        sendUtils.writeParaCommandToast(patternParam, message -> {
            item.setValue(value);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * 从全部参数集合中，获得所有参数代码包含传入参数的集合
     */
    private void getAllList() {

        // Skips unused and hidden entries and keeps those whose key contains param_code; matching
        // is by substring, not by prefix. Each item starts with 0 formatted to the parameter's
        // decimal length until a read replaces it.
        for (Map.Entry<String, PatternParam> entry : DataPattern.getInstance().getParaMap().entrySet()) {
            PatternParam patternParam = entry.getValue();
            if (patternParam.isUnused()) continue;
            if (patternParam.disableShow()) continue;
            if (entry.getKey().contains(param_code)) {
                ParamsItem item = new ParamsItem();
                item.setName(patternParam.getName())
                        .setCode(patternParam.getCode())
                        .setValue(DataUtil.accuracyData(0L, patternParam.getDecimalLen()))
                        .setUnit(patternParam.getUnit())
                        .setPatternParam(patternParam)
                        .setType(ParamsItem.ParamsItemType.MSG);
                itemMaxList.add(item);
            }
        }
        // Sorts by the number left after removing param_code and dashes: with prefix F0, a code
        // F0-12 becomes 12, so F0-9 sorts before F0-10. A remainder that is not an integer makes
        // Integer.valueOf throw.
        Collections.sort(itemMaxList, (o1, o2) -> {
            String o1String = o1.getCode().replace(param_code, "").replace("-", "");
            String o2String = o2.getCode().replace(param_code, "").replace("-", "");
            return Integer.valueOf(o1String).compareTo(Integer.valueOf(o2String));
        });

        UILog.iTag(TAG, "getAllList: 显示数量--" + itemMaxList.size());
    }

    /**
     * 刷新参数列表，用于总楼层设置完成后 ，参数个数改变后使用
     */
    private void refreshList() {
        UILog.iTag(TAG, "refreshList: 刷新");
        // Only the F0 group is trimmed: with totalFloor 10 the first BASE_ITEM + 10 = 15 sorted
        // items are shown, all of them when the list holds 15 or fewer, and all when totalFloor is
        // 0.
        if (TextUtils.equals(param_code, F0)) {
            itemList.clear();
            if (totalFloor == 0) {                      //总楼层未进行设置，则直接显示所有参数
                itemList.addAll(itemMaxList);
            } else {
                defaultItemListSize = BASE_ITEM + totalFloor;
                if (defaultItemListSize >= itemMaxList.size()) {
                    itemList.addAll(itemMaxList);
                } else {
                    itemList.addAll(itemMaxList.subList(0, defaultItemListSize));
                }
            }
        } else {//其他参数，默认全部显示
            itemList.addAll(itemMaxList);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 读取参数信息
     */
    private void readSettingCommands(List<ParamsItem> list) {
        // Nothing is read while disconnected; a null list falls back to itemList, and parameters
        // are queued in the list's order.
        if (!DeviceServiceUtils.deviceConnect()) return;
        List<PatternParam> readList = new ArrayList<>(itemList.size());
        if (list == null) {
            list = itemList;
        }
        for (ParamsItem item : list) {
            readList.add(item.getPatternParam());
        }
        UILog.wTag(TAG, "readSettingCommands 读取数量: " + readList.size());
        readCommandListUtils.readParamList(mParamsSettingHandler, readList);
    }

    private void readSettingSuccess(String method, Packet message) {
        UILog.iTag(TAG, "readSettingSuccess: " + message.getAllDataStr());
        for (ParamsItem item : itemList) {
            // Only the first item whose code equals the reply's code is updated: the raw data goes
            // onto its PatternParam and the formatted show value onto the item.
            if (!TextUtils.equals(method, item.getCode())) continue;
            item.getPatternParam().setRawValue(message.mData);
            String value = item.getPatternParam().getShowValue();
            item.setValue(value);
            UILog.iTag(TAG, "赋值: " + item.getCode() + " " + value);
            // The last row is refreshed with payload 2, every other row with a plain
            // notifyItemChanged.
            if (itemList.indexOf(item) == itemList.size() - 1) {
                adapter.notifyItemChanged(itemList.indexOf(item), 2);
            } else {
                adapter.notifyItemChanged(itemList.indexOf(item));
            }
            break;
        }
    }

    private void readSettingFail(String method) {
        // The failing parameter's code is put into the toast text.
        ToastUtils.show(getString(R.string.shared_para_read_fail, method));
    }

    private void readSettingComplete(String method, Packet message) {
        UILog.iTag(TAG, "readSettingComplete: " + message.getAllDataStr());
        // The completion message carries the final reply, so it is applied like any other success.
        readSettingSuccess(method, message);
    }

    private void clearAllTimer() {
        clearQueryTimer();
        clearFFTimer();
    }

    private void clearQueryTimer() {
        // The null check lets these run when no timer exists, and resetting to null lets the next
        // schedule create a new Timer.
        if (queryTimer != null) {
            queryTimer.cancel();
            queryTimer = null;
        }
    }

    private void clearFFTimer() {
        if (queryTimerFF != null) {
            queryTimerFF.cancel();
            queryTimerFF = null;
        }
    }
}
