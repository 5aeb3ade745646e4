/*
 * Lists the monitored parameters whose code contains the given prefix and fills in their values
 * with one batch read when the device is connected. A tap on a row opens a dialog and polls that
 * parameter once a second until the dialog is cancelled or the fragment is destroyed. refreshList
 * builds and sorts itemList from DataPattern, and readMonitorCommands passes the rows'
 * PatternParams to ReadCommandListUtils. Its results come back as messages to mMonitorHandler on
 * the main thread. Terminal dialogs can also switch an input mode by rewriting F4-06 and then
 * re-reading the clicked parameter.
 */
package cn.elrimex.elevatorexpert.fragment.params;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.adapter.ParamsAdapter;
import cn.elrimex.elevatorexpert.adapter.TerminalGridAdapter;
import cn.elrimex.elevatorexpert.adapter.TerminalLineAdapter;
import cn.elrimex.elevatorexpert.adapter.TerminalLineAdapterNormal;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.ParamTitleView;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogMessage;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogTerminal;
import cn.elrimex.elevatorexpert.entity.ParamsItem;
import cn.elrimex.elevatorexpert.entity.Terminal;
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
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 监视
 * 点击对话框显示，查看是哪个参数。开始定时读取
 * 如果是开关控制，弹出开关控制框
 */
public class ParamsMonitorFragment extends BaseFragment {
    private final static String TAG = "ParamsMonitorFragment";

    /**
     * Argument keys: ARG_PARAM1 carries the header title and ARG_PARAM2 the code prefix that
     * decides which parameters are listed.
     */
    private static final String ARG_PARAM1 = "param_name";
    private static final String ARG_PARAM2 = "param_code";
    private View view;
    private String param_name;
    private String param_code;

    //是否能按键的dialog
    private MyDialogTerminal<Terminal> terminalDialog;
    /**
     * Holds the most recently opened message dialog; the polling callback writes the live value
     * into it while it is showing.
     */
    private MyDialogMessage messageDialog;

    /**
     * The adapter is given this same list, so every change to an item here needs a notify call on
     * itemAdapter to appear on screen.
     */
    private final List<ParamsItem> itemList = new ArrayList<>();
    private ParamsAdapter itemAdapter;
    //从实际的命令中读取的内容，顺序和itemList一致
    private final ReadCommandListUtils readCommandListUtils = new ReadCommandListUtils(this);

    //点击后定时读取信息的定时器
    private Timer dialogTimer;
    private final DialogUtils dialogUtils = new DialogUtils();


    /**
     * Single read and write commands go through this object, and their replies arrive in the
     * lambdas passed to it.
     */
    private final CommandSendUtils sendUtils = new CommandSendUtils(this);


    /**
     * param1 becomes the title and param2 the code prefix, both restored in onCreate from the
     * arguments Bundle.
     */
    public static ParamsMonitorFragment newInstance(String param1, String param2) {
        ParamsMonitorFragment fragment = new ParamsMonitorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            param_name = getArguments().getString(ARG_PARAM1);
            param_code = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initRecycler must run before refreshList because refreshList calls notifyDataSetChanged
        // on itemAdapter; readMonitorCommands runs last because it reads the rows that refreshList
        // added.
        view = inflater.inflate(R.layout.fragment_params_monitor, container, false);
        initViews();
        initRecycler();
        refreshList();
        readMonitorCommands();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.iTag(TAG, "onDestroy");
        // Dropping queued handler messages and stopping the list read keeps late results from
        // updating rows after destruction; cancelTimer also stops any per-item polling.
        mMonitorHandler.removeCallbacksAndMessages(null);
        readCommandListUtils.stopReadList();
        cancelTimer();
    }

    private void initViews() {
        ParamTitleView titleView = view.findViewById(R.id.params_monitor_title);
        titleView.setTitle(param_name);
    }

    private void initRecycler() {
        RecyclerView rv = view.findViewById(R.id.params_monitor_recycler);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemAdapter = new ParamsAdapter(itemList, getActivity());
        // Picks the dialog by parameter type. U1-00 first reads F4-06, U2-00 and U3-00 open the
        // terminal dialog in input mode, U4-11 gets the simple list, and everything else gets a
        // message dialog.
        itemAdapter.setListener(clickItem -> {
            UILog.wTag(TAG, "点击参数--" + clickItem.toString());
            if (ParaCommand.isParamType(clickItem.getCode(), ParaCommand.ParamType.U1_00)) {
                //对U1-00特殊处理，先读取F4-06再显示弹框
                readFAndShowTerminalDialog(clickItem);
            } else if (ParaCommand.isParamType(clickItem.getCode(),
                    Arrays.asList(ParaCommand.ParamType.U2_00, ParaCommand.ParamType.U3_00))) {
                //对U2/U3-00特殊处理
                showTerminalDialog(clickItem, true);
            } else if (ParaCommand.isParamType(clickItem.getCode(), ParaCommand.ParamType.U4_11)) {
                //对U4-11需要区别处理，显示简单列表弹框
                showTerminalDialogSimple(clickItem);
            } else {
                messageDialog = dialogUtils.getMessageDialog(getContext(), clickItem);
                // Cancelling the dialog stops the one-second polling started below.
                messageDialog.setOnCancelListener(dialog -> cancelTimer());
                messageDialog.show();
            }
            // Polling starts for every type as soon as the dialog is requested, although for U1-00
            // the dialog only appears once the F4-06 reply arrives.
            startReadMonitorPara(clickItem);
        });
        rv.setAdapter(itemAdapter);
    }


    private void startReadMonitorPara(final ParamsItem clickItem) {
        // With no device connected, no timer is created and the dialog just shows the value
        // already in the row.
        if (!DeviceServiceUtils.deviceConnect()) {
            return;
        }
        // Any previous timer is cancelled first, so at most one parameter is polled at a time.
        cancelTimer();
        dialogTimer = new Timer();
        dialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The map is looked up on each tick, with delay 0 and a 1000 ms period, so the
                // first read is sent immediately.
                PatternParam param = DataPattern.getInstance().getParaMap().get(clickItem.getCode());
                sendUtils.readParaCommand(param, packet -> {
                    UILog.wTag(TAG, "startReadMonitorPara回复:" + packet.getAllDataStr() + " " + param.getShowValue());
                    // The row value is taken from the reply bytes; the message dialog below shows
                    // the PatternParam's show value.
                    clickItem.setValue(param.getShowValue(packet.mData));
                    itemAdapter.notifyDataSetChanged();

                    // Only one dialog is refreshed per reply. A showing message dialog gets the
                    // new text; otherwise a showing terminal dialog re-reads the parameter so its
                    // list and mode match the device.
                    if (messageDialog != null && messageDialog.isShowing()) {
                        messageDialog.setMsgStr1(param.getShowValue()).refreshView();
                    } else if (terminalDialog != null && terminalDialog.isShowing()) {
                        //为了保证输入模式是正确的，进行查询更新
                        readParamUpdate(clickItem.getParamType(), terminalDialog);
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * 点击后开始读取参数，发现是U1-00参数时，需要先读取F4-06的状态再显示弹框
     */
    private void readFAndShowTerminalDialog(ParamsItem item) {
        if (!DeviceServiceUtils.deviceConnect()) {
            //不能连接的情况，直接显示弹框
            showTerminalDialog(item, true);
            return;
        }
        // The click listener only calls this for U1-00, so the else branch applies to other items
        // passed in.
        if (item.isParamType(ParaCommand.ParamType.U1_00)) {
            //点击的是U1-00参数，需要通过F4-06来判断状态，然后显示弹框
            final PatternParam param = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F4_06.getValue());
            sendUtils.readParaCommand(param, packet -> {
                //根据F4-06的读取结果判断输入模式
                boolean inputMode = DataUtil.getIntFromNum(packet.getDataLong(), 1) == 1;
                showTerminalDialog(item, inputMode);
            });
        } else {
            showTerminalDialog(item, true);
        }
    }

    /**
     * 显示对话框，通过参数获取对应的列表内容
     * inputMode 初始的输入模式
     */
    public void showTerminalDialog(final ParamsItem item, boolean inputMode) {
        terminalDialog = dialogUtils.getTerminalListDialog(getContext(), item);
        // The terminal entries come from the row's current value, parsed as a long, so that value
        // must be a plain integer string.
        final List<Terminal> list = dialogUtils.getTerminalList(item.getParamType(), Long.parseLong(item.getValue()));
        TerminalLineAdapter lineAdapter = new TerminalLineAdapter(list, getContext());
        TerminalGridAdapter gridAdapter = new TerminalGridAdapter(list, getContext());
        // Both adapters share one list. The line adapter is shown first, and the show-type toggle
        // swaps between them, true for line and false for grid.
        terminalDialog.setAdapter(lineAdapter).show();
        terminalDialog.setAdapterListener(terminal -> ToastUtils.showTop(terminal.getShowMsg() + terminal.getMeaning(), Toast.LENGTH_LONG));
        terminalDialog.setTipListener(view -> dialogUtils.showSingleLeftContentDialog(getContext(), getString(R.string.param_u_tip)));
        terminalDialog.setModalListener(modal -> clickChangeModal(item.getParamType(), terminalDialog, modal));
        terminalDialog.setShowTypeListener(bool -> clickChangeShowType(bool ? lineAdapter : gridAdapter, terminalDialog));
        terminalDialog.setOnCancelListener(dialog -> cancelTimer());
        // Sets the starting mode after show(); clicking the modal control later goes through
        // clickChangeModal, which writes F4-06.
        terminalDialog.changeModal(inputMode);
    }

    /**
     * 显示对话框，通过参数获取对应的列表内容
     */
    public void showTerminalDialogSimple(final ParamsItem item) {
        // Unlike showTerminalDialog, this variant has no tip, mode or show-type listeners, only
        // item toasts and timer cancellation.
        terminalDialog = dialogUtils.getTerminalListDialogSimple(getContext(), item);
        final List<Terminal> list = dialogUtils.getTerminalList(item.getParamType(), Long.parseLong(item.getValue()));
        TerminalLineAdapterNormal lineAdapter = new TerminalLineAdapterNormal(list, getContext());
        terminalDialog.setAdapter(lineAdapter).show();
        terminalDialog.setAdapterListener(terminal -> ToastUtils.showTop(terminal.getShowMsg() + terminal.getMeaning(), Toast.LENGTH_LONG));
        terminalDialog.setOnCancelListener(dialog -> cancelTimer());
    }


    /**
     * 模式切换--读取F4-06，修改后写入，再读取参数更新弹框
     */
    private void clickChangeModal(ParaCommand.ParamType paramType, final MyDialogTerminal<Terminal> dialog, final boolean isModal) {
        Log.w(TAG, "模式切换: " + isModal);
        // deviceConnectToast is used here so the user sees why nothing happened when offline.
        if (!DeviceServiceUtils.deviceConnectToast()) {
            return;
        }
        final PatternParam param = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F4_06.getValue());
        sendUtils.readParaCommand(param, packet -> {
            // The old value is parsed from the show value that the read left on the shared
            // PatternParam, not from the packet argument.
            long READ_hold_old = Long.parseLong(param.getShowValue());
            // changeLong gets isModal, the old value and 1, and the result is the value written
            // back, so F4-06 is read and then rewritten.
            long WRITE_hold_new = DataUtil.changeLong(isModal, READ_hold_old, 1);
            UILog.iTag(TAG, "startOverLoadTest: F4_06 old--" + READ_hold_old + " F4_06 new--" + WRITE_hold_new);

            // The new value is put into the PatternParam before writeParaCommand, which sends that
            // same object.
            param.setShowValue(String.valueOf(WRITE_hold_new));
            sendUtils.writeParaCommand(param, response -> {
                // Only the line adapter tracks the action mode, so the grid adapter is left
                // unchanged.
                if (dialog.getAdapter() instanceof TerminalLineAdapter) {
                    ((TerminalLineAdapter) dialog.getAdapter()).setActionModal(isModal);
                }
                // Re-reading the clicked parameter refreshes the list row, the value text and the
                // terminal list after the mode change.
                readParamUpdate(paramType, dialog);
            });
        });
    }


    /**
     * 读取参数，并通过参数来更新dialog
     */
    private void readParamUpdate(final ParaCommand.ParamType paramType, final MyDialogTerminal<Terminal> dialog) {
        PatternParam patternParam = DataPattern.getInstance().getParaMap().get(paramType.getValue());
        sendUtils.readParaCommand(patternParam, packet -> {
            UILog.wTag(TAG, "readParamUpdate 读取回复:" + packet.getAllDataStr() + " " + patternParam.getShowValue());
            // Only the first row of the matching type is updated.
            for (ParamsItem listItem : itemList) {
                if (listItem.isParamType(paramType)) {
                    listItem.setValue(patternParam.getShowValue());
                    itemAdapter.notifyDataSetChanged();
                    break;
                }
            }
            dialog.updateLeftBottomTv(getString(R.string.share_para_value, patternParam.getShowValue()));
            // The terminal list is rebuilt from the packet's raw long, while the text and the row
            // use the formatted show value.
            dialog.updateRv(dialogUtils.getTerminalList(paramType, packet.getDataLong()));
        });
    }


    private void clickChangeShowType(BaseAdapter<Terminal> adapter, MyDialogTerminal<Terminal> dialog) {
        // initRecycler is called after setAdapter so that it runs with the adapter just set.
        dialog.setAdapter(adapter);
        dialog.initRecycler();
    }


    /**
     * Runs once per view creation and appends to itemList, so calling it again would add duplicate
     * rows.
     */
    private void refreshList() {
        for (Map.Entry<String, PatternParam> item : DataPattern.getInstance().getParaMap().entrySet()) {
            final PatternParam patternParam = item.getValue();
            // Parameters marked unused or hidden never get a row and so are never read.
            if (patternParam.isUnused() || patternParam.disableShow()) {
                continue;
            }
            // Selection uses substring matching. With prefix "U1", a key such as "U1-05" is kept.
            if (item.getKey().contains(param_code)) {
                // Each row starts at zero formatted to the parameter's decimal length and is
                // filled in later by the batch read.
                ParamsItem paramsItem = new ParamsItem().setName(patternParam.getName()).setCode(patternParam.getCode())
                        .setValue(DataUtil.accuracyData(0L, patternParam.getDecimalLen()))
                        .setUnit(patternParam.getUnit()).setPatternParam(patternParam)
                        .setType(ParamsItem.ParamsItemType.MSG);
                itemList.add(paramsItem);
            }
        }

        // The sort strips the prefix and dashes and compares the rest as integers, so each
        // selected code must leave only digits. For "U1-05" and "U1-12" that gives 5 and 12.
        itemList.sort((o1, o2) -> {
            //去除开头部分的
            String code1 = o1.getCode().replace(param_code, "").replace("-", "");
            String code2 = o2.getCode().replace(param_code, "").replace("-", "");
            return Integer.valueOf(code1).compareTo(Integer.valueOf(code2));
        });
        itemAdapter.notifyDataSetChanged();
    }


    private void readMonitorCommands() {
        // Offline, the rows keep their zero values.
        if (DeviceServiceUtils.deviceConnect()) {
            List<PatternParam> needRead = new ArrayList<>(itemList.size());
            for (ParamsItem item : itemList) {
                needRead.add(item.getPatternParam());
            }
            UILog.wTag(TAG, "readMonitorCommands 读取数量: " + needRead.size());
            // Results come back on mMonitorHandler, one message per parameter, in the same order
            // as itemList.
            readCommandListUtils.readParamList(mMonitorHandler, needRead);
        }
    }

    private void readMonitorSuccess(PatternParam patternParam, Packet packet) {
        for (ParamsItem item : itemList) {
            // Rows are matched by exact code, and only the first match is updated.
            if (!TextUtils.equals(item.getCode(), patternParam.getCode())) {
                continue;
            }
            // The raw reply is stored on the PatternParam so that getShowValue formats it for the
            // row.
            patternParam.setRawValue(packet.mData);
            item.setValue(patternParam.getShowValue());
            UILog.iTag(TAG, "刷新: " + item.getCode() + " " + patternParam.getShowValue() + " " + item + " " + itemList.indexOf(item));
            // Only the last row is notified with payload 2; all other rows get a full item change.
            if (itemList.indexOf(item) == (itemList.size() - 1)) {
                itemAdapter.notifyItemChanged(itemList.indexOf(item), Integer.valueOf(2));
            } else {
                itemAdapter.notifyItemChanged(itemList.indexOf(item));
            }
            break;
        }
    }

    private void readMonitorFail(PatternParam patternParam) {
        UILog.wTag(TAG, "readMonitorFail:" + patternParam.getCode());
        // The row keeps its previous value; only a toast reports the code that failed.
        ToastUtils.show(getString(R.string.shared_para_read_fail, patternParam.getCode()));
    }

    /**
     * The final reply is handled like a success, so the last parameter's value is also applied.
     */
    private void readMonitorComplete(PatternParam patternParam, Packet packet) {
        UILog.iTag(TAG, "readMonitorComplete: " + packet.getAllDataStr());
        readMonitorSuccess(patternParam, packet);
    }

    /**
     * Safe to call repeatedly. Clearing the field matters because a cancelled Timer cannot be
     * scheduled again, so startReadMonitorPara creates a new one.
     */
    private void cancelTimer() {
        UILog.wTag(TAG, "cancelTimer");
        if (dialogTimer != null) {
            dialogTimer.cancel();
            dialogTimer = null;
        }
    }

    /**
     * Bound to the main looper, so the read callbacks that change views run on the UI thread.
     */
    private final Handler mMonitorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each message carries the reply packet in obj and the parameter code under "code" in
            // its data Bundle.
            Packet lastPacket = (Packet) msg.obj;
            final String code = msg.getData().getString("code");
            PatternParam patternParam = DataPattern.getInstance().getParaMap().get(code);
            // Codes missing from the map are dropped, and what values other than 1 to 3 fall
            // through without effect.
            if (patternParam == null) {
                return;
            }
            // 1: 读取成功, 2: 读取失败, 3: 读取完成
            switch (msg.what) {
                case 1:
                    readMonitorSuccess(patternParam, lastPacket);
                    break;
                case 2:
                    readMonitorFail(patternParam);
                    break;
                case 3:
                    readMonitorComplete(patternParam, lastPacket);
                    break;
            }
        }
    };

}
