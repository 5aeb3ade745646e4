/*
 * Shows the quick-parameter tab. Parameter codes saved in MMKV become rows; their values are read
 * from the connected device on resume, and the user edits them through input or switch dialogs.
 * The tab also holds an optional lift-car monitor panel. initQuickList turns the saved codes into
 * ParamsItem rows, read results arrive on mReadQuickParaHandler and are written into those rows,
 * and edits go through CommandSendUtils, with each row updated only in the write callback. Two
 * Timers run beside this: one polls door and hall-call state every 2000 ms while the monitor is
 * shown, and one refreshes terminal-light states every 1000 ms while that dialog is open. onPause
 * cancels both, onResume starts reading again, and EventBus events toggle the monitor and pause
 * its polling.
 */
package cn.elrimex.elevatorexpert.fragment.params.tab;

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
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSwitch;
import cn.elrimex.elevatorexpert.component.liftcar.LiftCarMonitorView;
import cn.elrimex.elevatorexpert.component.liftcar.LiftCarParaLay;
import cn.elrimex.elevatorexpert.config.PwdConfig;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.MySwitchItem;
import cn.elrimex.elevatorexpert.entity.ParamsItem;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.DoorStateEvent;
import cn.elrimex.elevatorexpert.eventBus.MainEvent;
import cn.elrimex.elevatorexpert.eventBus.TabQuickParaEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.ReadCommandListUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.mmkv.ParaModuleMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParamsTabQuickFragment extends BaseFragment {
    private static final String TAG = "ParamsTabQuickFragment";
    private View view;
    private RecyclerView recyclerView;
    private ParamsAdapter paramsAdapter;
    private List<ParamsItem> quickList;
    private final DialogUtils dialogUtils = new DialogUtils();
    /**
     * Built with this fragment; its list reads post their results to mReadQuickParaHandler and are
     * stopped in onDestroyView.
     */
    private final ReadCommandListUtils readCommandListUtils = new ReadCommandListUtils(this);
    private final PwdConfig pwdConfig = PwdConfig.getInstance();

    public static ParamsTabQuickFragment newInstance() {
        ParamsTabQuickFragment fragment = new ParamsTabQuickFragment();
        // Attaches an empty Bundle so the fragment always has an arguments object, even though
        // none are read here.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in a field because the init methods look up their children through it,
        // not through the onViewCreated parameter.
        view = inflater.inflate(R.layout.fragment_params_tab_quick, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views are found first, then quickList is built, then the adapter is
        // created over that list. EventBus is registered last, so sticky events delivered at
        // registration find the monitor views already set.
        initViews();
        initQuickList();
        initRecycler();
        EventUtils.initEventBus(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.w(TAG, "onStart");
    }

    @Override
    public void onResume() {
        // Runs on every return to the tab, so values are read again and the monitor timer restarts
        // after onPause stopped it.
        super.onResume();
        Log.w(TAG, "onResume");
        readQuickParaCommands();//读取快捷参数最新的数据
        changeLiftCarShow(RegInfoMMKV.getLiftCarMonitor());//轿厢监视是否显示
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.w(TAG, "onPause");
        // Both timers stop here. readParaTimer comes back through changeLiftCarShow in onResume,
        // while queryTimer restarts only when the terminal-light dialog is opened again.
        clearReadParaTimer();
        clearQueryTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.w(TAG, "onDestroyView");
        // Drops read-result messages already queued on the main looper, so none of them reaches
        // the rows after the view is gone.
        mReadQuickParaHandler.removeCallbacksAndMessages(null);
        readCommandListUtils.stopReadList();
        EventUtils.unregisterEvent(this);
    }

    private void initViews() {
        initLiftCarView();
        initLiftCarParaLay();

        recyclerView = view.findViewById(R.id.frag_tab_quick_rv);
    }

    private LiftCarParaLay mLiftCarParaLay;

    private void initLiftCarParaLay() {
        Log.i(TAG, "initLiftCarParaLay");
        mLiftCarParaLay = view.findViewById(R.id.lift_car_monitor_view_para_lay);
    }

    private LiftCarMonitorView mLiftCarView;

    private void initLiftCarView() {
        mLiftCarView = view.findViewById(R.id.frag_tab_quick_lift_car);
        // Every size below is its constant times the screen width divided by 1382. For example, a
        // 1080-pixel-wide screen gives rateW of about 0.7815, so height = round(1678 × 0.7815) =
        // 1311.
        float rateW = getResources().getDisplayMetrics().widthPixels / 1382.0f;
        int height = Math.round(1678 * rateW);
        mLiftCarView.setHeightView(height);
        int topLeft = Math.round(389 * rateW);
        int topRight = Math.round(1233 * rateW);
        int topGap = Math.round(330 * rateW) + 1;//列的间距 的一半
        mLiftCarView.setDoorsView(topLeft, topRight, topGap);

        int topFloor = Math.round(256 * rateW);
        int leftFloor = Math.round(100 * rateW);
        int rightFloor = Math.round(68 * rateW);
        mLiftCarView.setFloorTopView(topFloor, leftFloor, rightFloor);

        int topOut = Math.round(95 * rateW);
        int rightOut = Math.round(176 * rateW);
        int rightAllOut = Math.round(680 * rateW);
        int topOutGap = Math.round(30 * rateW);
        mLiftCarView.setOutCallView(topOut, rightOut, rightAllOut, topOutGap);
    }

    //================ 初始化 ==========================================================================================================================

//无论怎么初始化，都是只要存在MMKV里的数据， 而且是未删除的

    private void initQuickList() {
        // A null saved list means none has been stored yet. In that case the defaults from
        // DataPattern's quick list are shown and their codes saved, so later calls take the else
        // branch. An empty saved list is not null and yields no rows.
        List<String> list = ParaModuleMMKV.getQuickParas();
        // Reuses the existing list object, which initRecycler hands to the adapter, so
        // refreshTotalList can rebuild the rows in place.
        if (quickList != null) {
            quickList.clear();
        } else quickList = new ArrayList<>();
        if (list == null) {//第一次进来时
            list = new ArrayList<>();
            List<PatternParam> quickParaList = DataPattern.getInstance().getQuickParaList();
            Log.w(TAG, "initQuickList: " + quickParaList.toString());
            for (PatternParam para : quickParaList) {
                ParamsItem item = new ParamsItem()
                        .setName(para.getName())
                        .setCode(para.getCode())
                        .setValue(DataUtil.accuracyData(0L, para.getDecimalLen()))
                        .setUnit(para.getUnit())
                        .setPatternParam(para)
                        .setType(ParamsItem.ParamsItemType.MSG);
                quickList.add(item);
                list.add(para.getCode());
            }
            ParaModuleMMKV.saveQuickParas(list);
        } else {//页面重新打开时
            for (String code : list) {
                PatternParam quickMapValue = (PatternParam) DataPattern.getInstance().getParaMap().get(code);
                // Saved codes missing from the parameter map are skipped here but stay in the
                // saved list.
                if (quickMapValue == null) {
                    continue;
                }
                ParamsItem item = new ParamsItem()
                        .setName(quickMapValue.getName())
                        .setCode(quickMapValue.getCode())
                        .setValue(DataUtil.accuracyData(0L, quickMapValue.getDecimalLen()))
                        .setUnit(quickMapValue.getUnit())
                        .setPatternParam(quickMapValue)
                        .setType(ParamsItem.ParamsItemType.MSG);
                quickList.add(item);
            }
        }
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        paramsAdapter = new ParamsAdapter(quickList, getActivity());
        paramsAdapter.setListener(new ParamsAdapter.ItemListener() {
            @Override
            public void itemClick(ParamsItem item) {
                dealClickItem(item);
            }

            @Override
            public void itemLongClick(ParamsItem longClickItem) {
                // A long press offers to remove the code from the saved quick list.
                MyDialogNormal dialog = dialogUtils.getShowRemoveQuickParaDialog(getContext(), longClickItem.getCode());
                dialog.setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Reads the saved list again at confirm time instead of using quickList,
                        // removes only the first entry equal to the code, then rebuilds all rows
                        // from storage.
                        List<String> list = ParaModuleMMKV.getQuickParas();
                        if (list == null) return;
                        for (String s : list) {
                            if (TextUtils.equals(s, longClickItem.getCode())) {
                                // The break right after remove stops the for-each before its
                                // iterator advances over the changed list, which could throw
                                // ConcurrentModificationException.
                                list.remove(s);
                                ParaModuleMMKV.saveQuickParas(list);
                                ToastUtils.show(R.string.param_move_success);
                                refreshTotalList();
                                break;
                            }
                        }
                        // Dismissed whether or not the code was found.
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        recyclerView.setAdapter(paramsAdapter);
    }

    private void dealClickItem(ParamsItem clickItem) {
        // The edit opens only after the user-level password check passes. EXPAND parameters are
        // edited as a set of switches packed into bits; every other mode uses a text input.
        pwdConfig.checkPwdAuthority(getContext(), PwdConfig.Authority.USER, () -> {
            if (clickItem.getPatternParam().getMode() == PatternParam.ParamModeType.EXPAND) {
                showSwitchListDialog(clickItem);
            } else {
                showInputDialog(clickItem);
            }
        });
    }

    private final CommandSendUtils sendUtils = new CommandSendUtils(this);

    private void showSwitchListDialog(ParamsItem clickItem) {
        PatternParam patternF = clickItem.getPatternParam();
        // The row value must parse as a plain integer here, since it holds the packed bits the
        // switch dialog unpacks.
        long valueF = Long.parseLong(clickItem.getValue());
        // F3_00 and F3_01 need a U parameter read before their lamp states can be shown, so they
        // take a separate path.
        if (ParaCommand.isParamType(clickItem.getPatternParam(), Arrays.asList(ParaCommand.ParamType.F3_00, ParaCommand.ParamType.F3_01))) {
            readParaUAndShowF(clickItem, valueF);
        } else {
            MyDialogSwitch switchDialog = dialogUtils.getSwitchDialog(getContext(), patternF, valueF);
            switchDialog
                    .setOnClickBottomListener(() -> {
                        // When setting is not allowed, the confirm tap does nothing and the dialog
                        // stays open.
                        if (!LiftStatusNum.enableParaSetting()) return;
                        dealSwitchSet(clickItem, switchDialog.getList());
                        switchDialog.dismiss();
                    })
                    .show();
        }
    }

    private void readParaUAndShowF(ParamsItem clickItem, long valueF) {//需要读取U参数才能显示的，此处为终端灯
        ParaCommand.ParamType paramType = clickItem.getParamType();
        // F3_00 pairs with U1_00 and F3_01 with U3_00; any other type returns without opening a
        // dialog.
        ParaCommand.ParamType typeU = paramType == ParaCommand.ParamType.F3_00 ? ParaCommand.ParamType.U1_00
                : paramType == ParaCommand.ParamType.F3_01 ? ParaCommand.ParamType.U3_00
                : null;
        if (typeU == null) return;
        PatternParam patternF = clickItem.getPatternParam();
        PatternParam patternU = (PatternParam) DataPattern.getInstance().getParaMap().get(typeU.getValue());

        // When a device is connected, F4_06 is written with 1 first, and the U parameter is read
        // only in that write's callback; its value then opens the dialog. Offline, the dialog
        // opens at once with a U value of 0.
        if (DeviceServiceUtils.deviceConnect()) {
            PatternParam patternF406 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F4_06.getValue());
            sendUtils.writeExpendParam(patternF406, 1, true, packet -> sendUtils.readParaCommand(patternU, packetU -> {
                UILog.iTag(TAG, "readParaUAndShowF回复：" + packetU.getDataLong());
                showTerminalLightSwitchDialog(clickItem, patternF, patternU, valueF, packetU.getDataLong());
            }));
        } else
            showTerminalLightSwitchDialog(clickItem, patternF, patternU, valueF, 0L);
    }

    private void showTerminalLightSwitchDialog(ParamsItem clickItem, PatternParam patternF, PatternParam patternU, long valueF, long valueU) {
        // valueF sets the switch check states, and valueU feeds the items' light flags, as the
        // poll below also does.
        MyDialogSwitch switchDialog = dialogUtils.getSwitchTerminalLightDialog(getContext(), patternF, valueF, valueU);
        // Confirming only dismisses; the value is written on every check change instead.
        // Dismissing the dialog by any means stops the poll timer.
        switchDialog.setOnClickBottomListener(switchDialog::dismiss).setOnDismissListener(dialogInterface -> clearQueryTimer());
        switchDialog.show();
        ((MyTerminalSwitchAdapter) switchDialog.getAdapter()).setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!LiftStatusNum.enableParaSetting()) return;
            dealSwitchSet(clickItem, switchDialog.getList());
        });
        // Offline, the dialog stays static with no polling.
        if (!DeviceServiceUtils.deviceConnect()) return;

        // Only one poll timer exists at a time. It fires at once and then every 1000 ms, and is
        // stopped only by clearQueryTimer, in onPause, on dismissing the dialog or when the next
        // such dialog opens.
        clearQueryTimer();
        queryTimer = new Timer();
        queryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick rebuilds a fresh item list from the latest U value and copies only the
                // light flag onto the dialog items matched by detail text, so the user's check
                // states are kept.
                sendUtils.readParaCommand(patternU, packetU -> {
                    UILog.iTag(TAG, "循环读取并刷新：" + packetU.getDataLong());
                    long uLightData = packetU.getDataLong();
                    List<MySwitchItem> list = new DialogUtils().getSwichItemList(patternF, valueF, uLightData);
                    for (MySwitchItem item : (List<MySwitchItem>) switchDialog.getList()) {
                        for (MySwitchItem mySwitchItem : list) {
                            if (TextUtils.equals(item.getDetailText(), mySwitchItem.getDetailText()))
                                item.setLight(mySwitchItem.isLight());
                        }
                    }
                    switchDialog.refreshRecycler();
                });
            }
        }, 0L, 1000L);
    }

    private void dealSwitchSet(ParamsItem clickItem, List<MySwitchItem> list) {
        // Packs the check states, in list order, into a boolean array, converts it to bytes and
        // then to a long, and sends that number as the decimal display value.
        int size = list.size();
        boolean[] binaryBoolean = new boolean[size];
        for (int i = 0; i < size; i++) {
            binaryBoolean[i] = list.get(i).isChecked();
        }
        String showValue = String.valueOf(DataUtil.getLong(DataUtil.getBytesFrom(binaryBoolean)));
        PatternParam patternParam = clickItem.getPatternParam();
        patternParam.setShowValue(showValue);
        sendUtils.writeParaCommandToast(patternParam, packet -> {
            // The row shows the new number only inside the write callback.
            clickItem.setValue(showValue);
            paramsAdapter.notifyDataSetChanged();
        });
    }

    private void showInputDialog(ParamsItem clickItem) {
        // The input opens with the row's current value.
        MyDialogInput dialog = dialogUtils.getShowParamInputDialog(getContext(), clickItem.getPatternParam(), clickItem.getValue());
        dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String input) {
                if (!LiftStatusNum.enableParaSetting()) return;
                // RELATED mode is checked before the F0_00 code match, so a RELATED F0_00 would go
                // to dealInputSetRelated.
                if (clickItem.getPatternParam().getMode() == PatternParam.ParamModeType.RELATED) {
                    dealInputSetRelated(clickItem, input);
                } else if (TextUtils.equals(clickItem.getCode(), ParaCommand.ParamType.F0_00.getValue())) {
                    dealInputSetTotalFloor(clickItem, input);
                } else {//普通
                    dealInputSetNormal(clickItem, input);
                }
            }

            @Override
            public void onNegativeClick() {
                // Cancel resets the typed text to the row's current value.
                dialog.setInput(clickItem.getValue()).refreshView();
            }
        }).show();
    }

    //设置关联参数
    private void dealInputSetRelated(ParamsItem clickItem, String input) {
        PatternParam patternParam = clickItem.getPatternParam();
        patternParam.setShowValue(input);
        sendUtils.writeParaCommandToast(patternParam, packet -> {
            // Rows are matched by register address, so one write can change several quick rows at
            // once.
            clickItem.setValue(input);
            //关联参数需要替换其他快捷里的同地址的数据
            for (ParamsItem item : quickList) {
                if (item.getPatternParam() == null) {
                    // A row without a PatternParam is reported to the crash reporter and skipped,
                    // so the loop still reaches the other rows.
                    CrashReport.postCatchedException(new Exception("快捷参数为空"));
                    continue;
                }
                if (TextUtils.equals(item.getPatternParam().getAddress(), patternParam.getAddress())) {
                    // The raw value is copied rather than the display string, so each row's own
                    // PatternParam formats it.
                    item.getPatternParam().setRawValue(patternParam.getRawValue());//原始数据
                    item.setValue(item.getPatternParam().getShowValue());
                }
            }
            paramsAdapter.notifyDataSetChanged();
        });
    }

    //设置总楼层 F0_00
    private void dealInputSetTotalFloor(ParamsItem clickItem, String input) {
        // Follows the same write-then-update steps as dealInputSetNormal.
        PatternParam patternParam = clickItem.getPatternParam();
        patternParam.setShowValue(input);
        sendUtils.writeParaCommandToast(patternParam, packet -> {
            clickItem.setValue(input);
            paramsAdapter.notifyDataSetChanged();
        });
    }

    //普通参数
    private void dealInputSetNormal(ParamsItem clickItem, String input) {
        PatternParam patternParam = clickItem.getPatternParam();
        patternParam.setShowValue(input);
        sendUtils.writeParaCommandToast(patternParam, packet -> {
            // The row shows the typed input as-is once the callback runs, not a value read back
            // from the device.
            clickItem.setValue(input);
            paramsAdapter.notifyDataSetChanged();
        });
    }

    private void readQuickParaCommands() {
        // Builds the request from the saved codes, in saved order, rather than from quickList;
        // results come back as messages to mReadQuickParaHandler.
        List<String> quickParas = ParaModuleMMKV.getQuickParas();
        Log.w(TAG, "readQuickParaCommands: " + quickParas);
        Log.w(TAG, "readQuickParaCommands: " + quickList);
        // Nothing is read when no list has been saved or no device is connected; the rows then
        // keep their current values.
        if (quickParas == null) return;
        if (!DeviceServiceUtils.deviceConnect()) return;//无连接，不读
        List<PatternParam> modelParamList = new ArrayList<>();
        for (String code : quickParas) {
            modelParamList.add((PatternParam) DataPattern.getInstance().getParaMap().get(code));
        }
        Log.w(TAG, "readSettingCommands 读取数量: " + modelParamList.size());
        readCommandListUtils.readParamList(mReadQuickParaHandler, modelParamList);
    }

    /**
     * Bound to the main looper, so row updates and adapter refreshes run on the UI thread. Each
     * message carries the packet in obj and the parameter code under "code" in its data Bundle.
     * Codes not found in the parameter map are ignored.
     */
    private final Handler mReadQuickParaHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Packet recvPacket = (Packet) msg.obj;
            Bundle data = msg.getData();
            String code = data.getString("code");
            PatternParam patternParam = (PatternParam) DataPattern.getInstance().getParaMap().get(code);
            if (patternParam == null) return;
            switch (msg.what) {
                // A success message only updates the row, a complete message updates it and then
                // redraws the whole list, and a failure message only shows a toast.
                case 1://读取成功
                    readQuickParaSuccess(patternParam, recvPacket);
                    break;
                case 2://读取失败
                    readQuickParaFail(patternParam);
                    break;
                case 3://读取完成
                    readQuickParaComplete(patternParam, recvPacket);
                    break;
                default:
                    break;
            }
        }
    };

    private void refreshTotalList() {
        Log.w(TAG, "refreshTotalList");
        // Rows are rebuilt from storage, so every value falls back to zero until the next read.
        initQuickList();
        paramsAdapter.notifyDataSetChanged();
    }

    private void readQuickParaSuccess(PatternParam patternParam, Packet recv) {//读取成功
        Log.w(TAG, "readQuickParaSuccess");
        // Only the first row with that code is updated, and nothing is redrawn here;
        // readQuickParaComplete does the redraw.
        for (ParamsItem item : quickList) {
            if (TextUtils.equals(item.getCode(), patternParam.getCode())) {
                // The raw reply bytes go into the PatternParam, which then yields the formatted
                // display text for the row.
                patternParam.setRawValue(recv.mData);
                item.setValue(patternParam.getShowValue());
                UILog.iTag(TAG, "刷新: " + item.getCode() + " " + patternParam.getShowValue());
                break;
            }
        }
    }

    private void readQuickParaFail(PatternParam patternParam) {
        Log.w(TAG, "readCommandFail:" + patternParam.getCode());
        ToastUtils.show(getString(R.string.shared_para_read_fail, patternParam.getCode()));
    }

    private void readQuickParaComplete(PatternParam patternParam, Packet packet) {
        UILog.iTag(TAG, "readCommandComplete: " + packet.getAllDataStr());
        readQuickParaSuccess(patternParam, packet);
        paramsAdapter.notifyDataSetChanged();
    }

    /**
     * Sticky subscription on the main thread: when the fragment registers, the last posted event
     * of this type is delivered at once, so the monitor follows the latest toggle.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTabQuickEventMsg(TabQuickParaEvent eventMsg) {
        Log.i(TAG, "接到TabQuickParaEvent事件--" + eventMsg.toString());
        switch ((TabQuickParaEvent.MineMethod) eventMsg.methodName) {
            case CHANGE_LIFT_CAR_SHOW:
                changeLiftCarShow(eventMsg.isShowLiftCar());
                break;
            default:
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMainEventMsg(MainEvent eventMsg) {
        Log.i(TAG, "接到onMainEventMsg事件--" + eventMsg.toString());
        switch ((MainEvent.MainMethod) eventMsg.methodName) {
            // Only UPDATE_LIFT_STATUS is handled; both monitor views redraw when they exist.
            case UPDATE_LIFT_STATUS:
                if (mLiftCarView != null)
                    mLiftCarView.updateLiftStatus();
                if (mLiftCarParaLay != null)
                    mLiftCarParaLay.updateDoorStatus();
                break;
            default:
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDoorStateEventMsg(DoorStateEvent eventMsg) {
        Log.i(TAG, "接到DoorStateEvent事件" + eventMsg);
        switch ((DoorStateEvent.DoorStateMethod) eventMsg.methodName) {
            case STOP_TIMER:
                // The monitor timer keeps running, but each tick skips its reads until
                // CONTINUE_TIMER arrives.
                continueReadTimer = false;
                break;
            case CONTINUE_TIMER:
                continueReadTimer = true;
                break;
            default:
                break;
        }
    }

    //============================================================================================================
    private Timer readParaTimer;

    /**
     * Milliseconds between monitor polls.
     */
    private static final int READ_INTERVAL = 2000;

    public void startTimer() {
        // Any earlier timer is cancelled first, so only one monitor timer runs; the first tick is
        // immediate.
        clearReadParaTimer();
        Log.i(TAG, "开始轿厢监视定时器");
        readParaTimer = new Timer();
        readParaTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "run: " + continueReadTimer);
                // Runs on the Timer thread. Each tick checks the connection and continueReadTimer
                // again, so a pause or disconnect skips reads without stopping the timer.
                if (DeviceServiceUtils.deviceConnect() && continueReadTimer) {
                    readParaU300();
                    queryFloorUprDown();
                }
            }
        }, 0, READ_INTERVAL);
    }

    private void readParaU300() {
        Log.i(TAG, "读参数U3_00");
        PatternParam patternParam = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.U3_00.getValue());
        sendUtils.readParaCommand(patternParam, packet -> {
            // Each flag is one bit of the U3_00 reply, at the position passed to getBooleanFrom.
            boolean isDoorFrontClose = DataUtil.getBooleanFrom(packet.mData, 18);
            boolean isDoorRearClose = DataUtil.getBooleanFrom(packet.mData, 7);
            boolean isDoorDrag = DataUtil.getBooleanFrom(packet.mData, 6);
            boolean doorActionResult = DataUtil.getBooleanFrom(packet.mData, 15);
            if (mLiftCarParaLay != null)
                mLiftCarParaLay.updateDoorOtherStatus(isDoorFrontClose, isDoorRearClose, isDoorDrag, doorActionResult);
        });
    }

    /**
     * volatile because the event handler writes it on the main thread while the Timer thread reads
     * it.
     */
    private volatile boolean continueReadTimer = true;
    /**
     * Poll timer of the terminal-light dialog; null when none is running.
     */
    private Timer queryTimer = null;

    private void queryFloorUprDown() {
        Log.i(TAG, "查询楼层上呼");
        PatternParam patternParamUp = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.U8_00.getValue());
        if (patternParamUp == null) return;
        // The read length is set to 8 before each read of the up-call parameter.
        patternParamUp.setLength((byte) 8);
        // The down-call read starts only inside the up-call reply, so the lamp is updated once
        // both replies have arrived. It is on if either value is nonzero: for example, up 0 and
        // down 4 gives true.
        sendUtils.readParaCommand(patternParamUp, packet -> {
            Log.i(TAG, "读1~64楼层上呼回复--" + packet.getAllDataStr());
            boolean isUpOn = !(packet.getDataLong() == 0);
            PatternParam patternParamDown = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.U9_00.getValue());
            // If U9_00 is missing, the up-call result is dropped and the lamp stays as it was.
            if (patternParamDown == null) return;
            patternParamDown.setLength((byte) 8);
            sendUtils.readParaCommand(patternParamDown, packetDown -> {
                Log.i(TAG, "读1~64楼层下呼回复--" + packetDown.getAllDataStr());
                boolean isDownOn = packetDown.getDataLong() != 0;
                mLiftCarView.updateOutCall(isUpOn || isDownOn);
            });
        });
    }

    private void changeLiftCarShow(boolean isShowLiftCar) {
        // Called from onResume with the stored setting and from the tab event. Showing the monitor
        // starts or restarts the poll timer; hiding it cancels the timer.
        if (mLiftCarView != null) mLiftCarView.setVisibility(isShowLiftCar ? View.VISIBLE : View.GONE);
        if (mLiftCarParaLay != null)
            mLiftCarParaLay.setVisibility(isShowLiftCar ? View.VISIBLE : View.GONE);
        if (isShowLiftCar) {
            startTimer();
        } else {
            clearReadParaTimer();
        }
    }

    public void clearReadParaTimer() {
        Log.i(TAG, "结束轿厢监视定时器");
        // Does nothing when no timer runs. Nulling the field marks the timer as stopped, so
        // startTimer and later calls see no timer running.
        if (readParaTimer != null) {
            readParaTimer.cancel();
            readParaTimer = null;
        }
    }

    private void clearQueryTimer() {
        // Does nothing when no poll timer exists; cancel stops further ticks, and clearing the
        // field marks it as stopped.
        if (queryTimer != null) {
            queryTimer.cancel();
            queryTimer = null;
        }
    }
}
