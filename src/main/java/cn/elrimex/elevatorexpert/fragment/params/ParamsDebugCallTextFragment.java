/*
 * Lists one call test entry per floor and, when an entry is tapped, queues an operation command
 * for that floor and shows a waiting dialog. The command carries no reply callback; instead the
 * device's answer arrives as an OperateEvent through EventBus. The fragment is subscribed to these
 * events from initEvent until onDestroy. Matching replies are turned into an invalid, success or
 * failure message shown in the same dialog.
 */
package cn.elrimex.elevatorexpert.fragment.params;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.CallTestItemAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.component.ParamTitleView;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.entity.CallTestItem;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.eventBus.OperateEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电梯操作内呼测试
 * 1.显示呼梯测试列表
 */
public class ParamsDebugCallTextFragment extends BaseFragment {
    private static final String TAG = "ParamsDebugCallTextFrag";

    private DeviceService deviceService;

    private MyDialogNormal dialog;

    private View view;

    /**
     * 列表Item
     */
    private List<CallTestItem> itemList;

    private static final String ARG_PARAM1 = "param_name";

    private String param_name;

    public ParamsDebugCallTextFragment() {
        // Required empty public constructor
    }

    public static ParamsDebugCallTextFragment newInstance(String param_name) {
        ParamsDebugCallTextFragment fragment = new ParamsDebugCallTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param_name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param_name = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_params_debug_call_test, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // The click handler set in initRecycler uses the dialog and deviceService that are only
        // created in initEvent; both run here before any tap can happen.
        initRecycler();

        initEvent();
    }


    private void initViews() {

        ParamTitleView title = view.findViewById(R.id.params_debug_call_test_title_tv);
        title.setTitle(param_name);
    }

    /**
     * 初始化列表
     */
    private void initRecycler() {
        initRvList();

        RecyclerView recyclerView = view.findViewById(R.id.params_debug_call_test_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        CallTestItemAdapter adapter = new CallTestItemAdapter(itemList, getActivity());
        adapter.setListener(this::sendCallTestCommand);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化列表数据
     */
    private void initRvList() {
        // Builds one item per floor from LiftStatusNum, with titles numbered from 1; a floor total
        // of 0 gives an empty list.
        itemList = new ArrayList<>(32);
        int totalFloor = LiftStatusNum.getInstance().getTotalFloor();
        for (int i = 0; i < totalFloor; i++) {
            String title = getString(R.string.calling_test_call_state, i + 1);
            String times = getString(R.string.calling_test_click);
            CallTestItem item = new CallTestItem(title, times);
            itemList.add(item);
        }
    }

    /**
     * 点击 发送内呼/召的命令
     *
     * @param testItem 选中项
     */
    private void sendCallTestCommand(CallTestItem testItem) {

        UILog.wTag(TAG, "sendCallTestCommand: " + testItem.toString());

        //选中的位置
        int position = itemList.indexOf(testItem) + 1;

        dialog.setCenterContent(getString(R.string.calling_test_call_state_query, position)).show();

        byte[] data = new byte[2];
        // The floor number is cast to a single byte, and replies are only accepted for floors 0 to
        // 0x28.
        data[0] = (byte) (position);
        // 操作标志位
        data[1] = (byte) 0xff;

        // No callback is given; the result comes back through onCallTestEventMsg.
        Packet command = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE,
                data, null);
        UILog.iTag(TAG, "sendCallTestCommand 当前楼层--" + position + " " + command.getAllDataStr());
        deviceService.sendQueueCommand(command);
    }

    private void initEvent() {
        dialog = new MyDialogNormal(getContext());
        // The dialog must exist before the registration below, because a sticky OperateEvent can
        // be delivered during registration and dealCallTestResult shows it in this dialog.
        dialog.setCenterTitle(getString(R.string.calling_test_state_query)).setSingleBtn(true).setOnClickBottomListener(dialog::dismiss);

        deviceService = DeviceService.getInstance();


        EventUtils.initEventBus(this);

    }


    /**
     * OperateEvent事件
     *
     * @param event event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCallTestEventMsg(OperateEvent event) {

        // Being sticky, the latest sticky OperateEvent is delivered as soon as the fragment
        // registers, so a result posted before this screen opened can also open the dialog; the
        // handler runs on the main thread, so the dialog is used directly.
        UILog.iTag(TAG, "接到OperateEvent事件--" + event.toString() +
                " Data--" + event.packet.getAllDataStr() + " mData--" + event.packet.getDataStr());

        // A reply is accepted only if it is an operate return whose first byte is a floor from 0
        // to 0x28 and whose second byte echoes the 0xff flag sent by sendCallTestCommand; bytes
        // are signed, so values from 0x80 up read as negative and are rejected.
        if (event.methodName == OperateEvent.OperateMethod.DEAL_OPERATE_RETURN) {
            //判断楼层对不对
            int floorNum = event.packet.mData[0];
            byte result = event.packet.mData[1];
            if (floorNum >= 0x00 && floorNum <= 0x28 && result == (byte) 0xff) {
                dealCallTestResult(event.packet);
            }
        }

    }


    private void dealCallTestResult(Packet packet) {
        int floorNum = packet.mData[0];
        // mData[2] holds the result code; on failure, mData[3] and mData[4] carry a code that
        // DataUtil.getInt combines into the number shown.
        int resultCode = packet.mData[2];


        UILog.wTag(TAG, "dealCallTestResult: " + packet.getAllDataStr() + " " + floorNum + " " + packet.mData[2]);

        String message = "";

        switch (resultCode) {
            case 0x00:
                //无效
                message = getString(R.string.operate_invalid);
                break;
            case 0x02:
                //运行成功
                message = getString(R.string.operate_run_success);
                break;
            case 0x03:
                //运行失败
                byte[] bytes = {packet.mData[3], packet.mData[4]};
                int codeIndex = DataUtil.getInt(bytes);
                message = getString(R.string.operate_lift_fail, codeIndex);
                break;
            default:
                break;
        }


        // Result codes other than 0x00, 0x02 and 0x03, such as 0x01, leave the message empty, so
        // no dialog is shown.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        dialog.setCenterContent(message).show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        UILog.wTag(TAG, "onDestroy");

        // Unregistering here ends OperateEvent delivery to this fragment, matching the
        // registration done in initEvent.
        EventUtils.unregisterEvent(this);
    }
}
