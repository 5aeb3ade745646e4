/*
 * Runs a communication test against the connected device and shows four channel states as status
 * text and block colours. A test sends a pair of queued parameter reads when the view opens and on
 * each press of the start button. While the fragment is resumed, a timer repeats the same pair
 * every 200 ms after a one-second delay, and onPause stops it. The first reply is decoded into
 * two-bit codes kept in mCondition, and the second reply's callback paints mStatusTV and mBlocks
 * from those codes. Tapping a block opens a dialog whose message depends on whether its status
 * text reads OK.
 */
package cn.elrimex.elevatorexpert.fragment.params;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.ReadParametersCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.ParamTitleView;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.xuexiang.xutil.XUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通信测试
 * <p>
 * 1.开始测试
 * 2.查询状态进行反馈
 */
public class ParamsCommTextFragment extends BaseFragment {
    private static final String TAG = "ParamsCommTextFragment";
    /**
     * The only status text that clickBlock treats as healthy; anything else, including the empty
     * text left by clearStatus, counts as an error.
     */
    private static final String COMM_OK = "OK";

    private DeviceService deviceService;

    private MyDialogNormal dialog;

    /**
     * Null whenever no polling is active; since startTimer cancels before creating, at most one
     * timer is alive at a time.
     */
    private Timer testTimer;

    private View view;

    /**
     * 故障信息信号数据
     */
    private final String[] mCondition = new String[4];
    /**
     * 状态提示文字
     */
    private final TextView[] mStatusTV = new TextView[4];

    /**
     * 区块
     */
    private final RelativeLayout[] mBlocks = new RelativeLayout[4];
    /**
     * Set in onCreateView and read in the second reply's callback to check whether the fragment is
     * still attached before touching the views.
     */
    private WeakReference<ParamsCommTextFragment> instance;

    private static final String ARG_PARAM1 = "param_name";
    private String param_name;

    public ParamsCommTextFragment() {
        // Required empty public constructor
    }

    /**
     * @param param_name 参数
     * @return A new instance of fragment ParamsCommTextFragment.
     */
    public static ParamsCommTextFragment newInstance(String param_name) {
        ParamsCommTextFragment fragment = new ParamsCommTextFragment();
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
        view = inflater.inflate(R.layout.fragment_params_debug_communication_test, container, false);
        instance = new WeakReference<>(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initEvent();
        // Runs one test as soon as the views exist, so the first reading needs no button press;
        // initEvent must run first because the test uses the dialog and deviceService it sets.
        onStartBtnClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling runs only while the fragment is resumed; onPause cancels it so no read commands
        // are queued while the screen is in the background.
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();

        cancelTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        UILog.wTag(TAG, "onDestroy");
    }

    private void initViews() {

        ParamTitleView title = view.findViewById(R.id.params_debug_comm_test_title_tv);
        title.setTitle(param_name);

        mStatusTV[0] = view.findViewById(R.id.communication_test_status0);
        mStatusTV[1] = view.findViewById(R.id.communication_test_status1);
        mStatusTV[2] = view.findViewById(R.id.communication_test_status2);
        mStatusTV[3] = view.findViewById(R.id.communication_test_status3);

    }

    private void initEvent() {
        dialog = new MyDialogNormal(getContext());

        // One single-button dialog is shared by the wait notice and the block details, and its
        // button just dismisses it.
        dialog.setSingleBtn(true).setOnClickBottomListener(dialog::dismiss);

        deviceService = DeviceService.getInstance();


        mBlocks[0] = view.findViewById(R.id.communication_test_block0);
        mBlocks[1] = view.findViewById(R.id.communication_test_block1);
        mBlocks[2] = view.findViewById(R.id.communication_test_block2);
        mBlocks[3] = view.findViewById(R.id.communication_test_block3);

        for (int i = 0; i < mBlocks.length; i++) {
            int finalI = i;
            // finalI captures the loop index so each block's listener reads its own status text.
            mBlocks[i].setOnClickListener(v -> clickBlock(v, mStatusTV[finalI]));
        }

        //绑定开始按钮
        AppCompatButton btn = view.findViewById(R.id.comm_test_btn);
        btn.setOnClickListener(v -> onStartBtnClick());
    }

    /**
     * 点击查看各项功能 提示查看是否有故障
     *
     * @param v      当前点击控件
     * @param status 当前状态信号
     */
    private void clickBlock(View v, TextView status) {
        // The block's view tag picks the item to describe, with tags 0 to 3 matching the four
        // layout blocks and any other tag falling to the generic failed message; isError comes
        // from the status text alone, so ET, ER or a blank status all give that item's error
        // message.
        int currentTag = Integer.parseInt(v.getTag() + "");
        String text = status.getText() + "";
        boolean isError = !TextUtils.equals(text, COMM_OK);
        String title, message;
        switch (currentTag) {
            case 0:
                title = getString(R.string.communication_test_item0);
                message = getString(isError ? R.string.communication_test_er0 : R.string.communication_test_ok0);
                break;
            case 1:
                title = getString(R.string.communication_test_item1);
                message = getString(isError ? R.string.communication_test_er1 : R.string.communication_test_ok1);
                break;
            case 2:
                title = getString(R.string.communication_test_item2);
                message = getString(isError ? R.string.communication_test_er2 : R.string.communication_test_ok2);
                break;
            case 3:
                title = getString(R.string.communication_test_item3);
                message = getString(isError ? R.string.communication_test_er3 : R.string.communication_test_ok3);
                break;
            default:
                title = getString(R.string.communication_test_failed_title);
                message = getString(R.string.communication_test_failed_message);
                break;
        }

        dialog.setCenterContent(message).setCenterTitle(title).show();
    }


    /**
     * 点击开始测试
     * 发送查询测试的命令
     */
    private void onStartBtnClick() {
        UILog.wTag(TAG, "onStartBtnClick");

        // Returns before clearing the statuses or showing the wait dialog when no device is
        // connected.
        if (!DeviceServiceUtils.deviceConnectToast()) {
            return;
        }

        clearStatus();

        // This wait dialog stays open until the second reply of a manual test arrives; timer
        // replies never dismiss it.
        dialog.setCenterContent(getString(R.string.communication_test_wait_tip))
                .setCenterTitle(getString(R.string.communication_test))
                .show();

        sendTestCommand(false);
    }

    /**
     * 定时批量发送查询通信的命令
     */
    private void startTimer() {
        cancelTimer();
        testTimer = new Timer();
        // Starts after 1000 ms and repeats every 200 ms on the Timer's own thread; each tick hops
        // to the UI thread, skips when disconnected, and queues a new read pair.
        testTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //主线程发送命令
                XUtil.runOnUiThread(() -> {

                    //判断设备状态
                    boolean connect = DeviceServiceUtils.deviceConnect();
                    if (!connect) {
                        return;
                    }

                    //发送命令 进行查询
                    sendTestCommand(true);
                });
            }
        }, 1000, 200);
    }


    /**
     * 发送测试命令
     *
     * @param isTimer 定时查询
     */
    private void sendTestCommand(boolean isTimer) {
        // The two reads are chained: the second is queued only from the first reply's callback,
        // and isTimer is passed along so that only a manual test closes the dialog.
        Packet command1 = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS,
                ReadParametersCommand.COMM_ADDRESS1, packet -> {
                    UILog.iTag(TAG, "startCommTest 回复1--" + packet.getAllDataStr());

                    //获取Data
                    String binaryStr = Long.toBinaryString(packet.getDataLong());
                    // Turns the reply into eight binary digits by reading the binary string back
                    // as a decimal number so that %08d can pad it with leading zeros; for example,
                    // data 35 gives "100011", which parses as 100011 and formats to "00100011".
                    String formatStr = String.format(Locale.CHINA, "%08d", Integer.parseInt(binaryStr));
                    //每两位为1组
                    for (int i = 0; i < mCondition.length; i++) {
                        // Splits the eight digits into four pairs from the left, so "00100011"
                        // yields 00, 10, 00, 11.
                        mCondition[i] = formatStr.substring(i * 2, (i + 1) * 2);
                    }

                    //特别对应 第二项和第三项 互换
                    String tampStr = mCondition[1];
                    // After positions 1 and 2 are swapped, the example becomes 00, 00, 10, 11,
                    // which the second reply shows as OK, OK, ET, ER.
                    mCondition[1] = mCondition[2];
                    mCondition[2] = tampStr;

                    readStatus2(isTimer);
                });
        deviceService.sendQueueCommand(command1);
    }


    /**
     * 第二次传输查询
     *
     * @param isTimer 是否是定时查询
     */
    private void readStatus2(boolean isTimer) {
        // This reply's data is only logged; the displayed states come from mCondition as filled by
        // the first reply, so this reply only triggers the UI update.
        Packet command2 = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, ReadParametersCommand.COMM_ADDRESS2,
                packet -> {
                    UILog.iTag(TAG, "startCommTest 回复2--" + packet.getAllDataStr());

                    //防止页面被回收
                    if (instance.get().getActivity() == null) {
                        return;
                    }
                    requireActivity().runOnUiThread(() -> {
                        //对每个状态赋颜色
                        for (int i = 0; i < 4; i++) {
                            //00 正常
                            if ("00".equals(mCondition[i])) {
                                // Every two-character binary pair is one of 00, 10, 11 or 01, so
                                // each block is updated on every pass; only 00 shows OK, and both
                                // 11 and 01 show the ER label.
                                mStatusTV[i].setText(COMM_OK);
                                mBlocks[i].setBackgroundResource(R.drawable.communication_background_ok);
                            } else if ("10".equals(mCondition[i])) {
                                //10 ET 故障
                                mStatusTV[i].setText("ET");
                                mBlocks[i].setBackgroundResource(R.drawable.communication_background_err);
                            } else if ("11".equals(mCondition[i])) {
                                // 11 ER  故障
                                mStatusTV[i].setText(DataPattern.FaultType.ER.getValue());
                                mBlocks[i].setBackgroundResource(R.drawable.communication_background_err);
                            } else if ("01".equals(mCondition[i])) {
                                // 01 按 ER 故障显示
                                mStatusTV[i].setText(DataPattern.FaultType.ER.getValue());
                                mBlocks[i].setBackgroundResource(R.drawable.communication_background_err);
                            }
                        }


                        // Only a manual test started by onStartBtnClick closes the wait dialog and
                        // shows the finish toast; timer passes update the blocks without any
                        // notice.
                        if (!isTimer) {
                            dialog.dismiss();
                            ToastUtils.show(R.string.communication_test_finish);
                        }
                    });
                });
        deviceService.sendQueueCommand(command2);
    }


    /**
     * 清空状态
     */
    private void clearStatus() {
        for (TextView textView : mStatusTV) {
            // Blank text is not OK, so until new replies arrive, tapping any block shows that
            // item's error message.
            textView.setText("");
        }
    }

    /**
     * 取消定时器
     */
    private void cancelTimer() {
        if (testTimer != null) {
            // Nulling the reference lets the next startTimer build a fresh Timer, because a
            // cancelled Timer cannot schedule new tasks.
            testTimer.cancel();
            testTimer = null;
        }
    }

}
