/*
 * Runs a motor in continuous or inching mode through the device command queue, and edits and saves
 * that mode's speed. Once the view exists it reads the speed source parameter and the stored speed
 * for the current mode. The speed can be typed into the field or stepped with press-and-hold
 * add/minus buttons that are driven by timers. Save writes the speed, scaled by 1000, to the
 * address for the current mode. Run and stop send operation commands whose replies arrive as
 * OperateEvents and update one shared progress dialog. Save, run, stop and the add/minus buttons
 * all do nothing useful unless mSpeedSource is 3.
 */
package cn.elrimex.elevatorexpert.fragment.params;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.OperateCommand;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.command.ReadParametersCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.ParamTitleView;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.OperateEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.xuexiang.xutil.common.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParamsMotorRunFragment extends BaseFragment {

    private static final String TAG = "ParamsMotorRunFragment";
    /**
     * Bundle key under which newInstance stores the title that initViews shows in the
     * ParamTitleView.
     */
    private static final String ARG_PARAM1 = "param_name";
    /**
     * 速度参数最大值
     */
    private static final double MAX_VALUE = 300.0;
    /**
     * 速度参数最小值
     */
    private static final double MIN_VALUE = -59.5;
    /**
     * The mode picks both the speed address used for reading and saving and the operation command
     * sent by run and stop.
     */
    private static final int RUNNING_TYPE_CONTINUATION = 0;
    private static final int RUNNING_TYPE_INCHING = 1;

    private View view;
    private String param_name;
    private MyDialogNormal dialog;
    private int mRunningType = RUNNING_TYPE_CONTINUATION;
    /**
     * 按下加减按钮开始时间
     */
    private long mTouchStartTime = 0;

    /**
     * 更新速度的数值
     */
    private double mSpeed;
    /**
     * 加减按钮更改速度的定时器
     */
    private Timer mTimer;
    /**
     * Holds the last value read from F9-01. It stays 0 until a reply arrives, so the gated buttons
     * only show a toast until then.
     */
    private int mSpeedSource = 0;
    /**
     * The save reply callback checks this weak reference to see whether the fragment is still
     * attached to an activity.
     */
    private WeakReference<ParamsMotorRunFragment> instance;

    private DeviceService deviceService;

    private RadioGroup mRunningRadioGroup;
    private Button mButtonAdd, mButtonMinus, mButtonSave, mButtonRun, mButtonStop;
    private EditText mSpeedTV;
    private TextView mDescTV;

    private final CommandSendUtils sendUtils = new CommandSendUtils(this);
    /**
     * Timer tasks post every change of mSpeed and every UI update here, so those changes run on
     * the main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable mUpdateResults = this::updateUI;

    public ParamsMotorRunFragment() {
        // Required empty public constructor
    }

    /**
     * param1 becomes the screen title that initViews shows.
     */
    public static ParamsMotorRunFragment newInstance(String param1) {
        ParamsMotorRunFragment fragment = new ParamsMotorRunFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_params_debug_motor_run, container, false);
        instance = new WeakReference<>(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before initEvent because initEvent attaches listeners to the views it
        // finds. The reads come last because their callbacks write into mSpeedTV.
        initViews();
        initEvent();
        readSpeedSource();
        readContinueInchPara();
    }

    private void initViews() {
        ParamTitleView paramTitleView = view.findViewById(R.id.params_debug_motor_run_title_tv);
        paramTitleView.setTitle(param_name);

        mRunningRadioGroup = view.findViewById(R.id.motor_running_radio_group);
        mButtonAdd = view.findViewById(R.id.motor_running_add);
        mButtonMinus = view.findViewById(R.id.motor_running_minus);
        mButtonSave = view.findViewById(R.id.motor_running_save);
        mButtonRun = view.findViewById(R.id.motor_running_run);
        mButtonStop = view.findViewById(R.id.motor_running_stop);
        mSpeedTV = view.findViewById(R.id.motor_running_speed);
        mDescTV = view.findViewById(R.id.motor_running_desc);
    }

    private void initEvent() {
        // One dialog is reused for every command, so each action resets its text before showing
        // it.
        dialog = new MyDialogNormal(getContext());
        dialog.setCenterContent(getString(R.string.motor_running_communicating))
                .setSingleBtn(true)
                .setCenterTitle(getString(R.string.motor_running))
                .setOnClickBottomListener(dialog::dismiss);

        // This registration is undone in onDestroy. Without it, onMotorRunEventMsg never receives
        // replies and the run/stop dialog is never updated.
        EventUtils.initEventBus(this);
        deviceService = DeviceService.getInstance();

        mRunningRadioGroup.setOnCheckedChangeListener((group, checkedId) -> changeRunModel(checkedId));
        mButtonSave.setOnClickListener(view -> clickSaveBtn());
        mButtonRun.setOnClickListener(view -> clickRunBtn());
        mButtonStop.setOnClickListener(view -> clickStopBtn());
        initAddEvent();
        initMinusEvent();

        // Signed decimal input, because the allowed range runs from -59.5 to 300.0.
        mSpeedTV.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 限制小数点后的位数
        InputFilter[] filters = new InputFilter[]{new DecimalDigitsInputFilter(2)};
        mSpeedTV.setFilters(filters);

        // Focusing the field empties it. If the field is left empty, clickSaveBtn treats the speed
        // as 0.
        mSpeedTV.setOnFocusChangeListener((v, hasFocus) -> {
            Log.i(TAG, "获得焦点清除内容: ");
            if (hasFocus) {
                mSpeedTV.setText("");
            }
        });
        mSpeedTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // updateUI and the clamping below both call setText, which runs this watcher
                // again. For example, typing 350 sets the text to "300.0", and the second pass
                // leaves it as it is because 300.0 is not above MAX_VALUE. Text that
                // StringUtils.isNumber rejects leaves mSpeed unchanged.
                String str = s.toString();
                Log.i(TAG, "afterTextChanged: " + str);
                if (StringUtils.isNumber(str)) {
                    mSpeed = Double.parseDouble(mSpeedTV.getText().toString());
                    //处理边界
                    if (mSpeed > MAX_VALUE) {
                        mSpeed = MAX_VALUE;
                        mSpeedTV.setText(String.valueOf(MAX_VALUE));
                        mSpeedTV.setSelection(String.valueOf(MAX_VALUE).length());
                    } else if (mSpeed < MIN_VALUE) {
                        mSpeed = MIN_VALUE;
                        mSpeedTV.setText(String.valueOf(MIN_VALUE));
                        mSpeedTV.setSelection(String.valueOf(MIN_VALUE).length());
                    }
                }
            }
        });
    }


    /**
     * 改变连续/点动运行模式
     */
    private void changeRunModel(int checkedId) {
        // Drops focus from the field before readContinueInchPara overwrites its text with the
        // value for the new mode.
        mSpeedTV.clearFocus();
        if (checkedId == R.id.continuation) {
            mRunningType = RUNNING_TYPE_CONTINUATION;
            mDescTV.setText(R.string.motor_running_desc_continuation);
        } else {
            mRunningType = RUNNING_TYPE_INCHING;
            mDescTV.setText(R.string.motor_running_desc_inching);
        }
        // Each mode keeps its own stored speed, so switching mode loads the value of the mode just
        // selected.
        readContinueInchPara();
    }


    /**
     * 保存运行速度参数
     */
    private void clickSaveBtn() {
        mSpeedTV.clearFocus();
        // F9-01 速度来源不为 3 时不做保存
        if (mSpeedSource != 3) {
            displayToast(getString(R.string.motor_running_depend_on));
            return;
        }
        dialog.setCenterContent(getString(R.string.motor_running_communicating));
        dialog.show();
        // An empty field is saved as 0, and updateUI shows "0.00" so the field matches what is
        // sent.
        if (TextUtils.isEmpty(mSpeedTV.getText())) {
            mSpeed = 0.0;
            updateUI();
        }
        Log.i(TAG, "clickSaveBtn: " + mSpeed);
        // Rounds to the nearest thousandth in device units. For example, 12.345 becomes 12345 and
        // -59.5 becomes -59500, packed into 4 bytes.
        byte[] speedBytes = DataUtil.converInt2Btyes((int) Math.round(mSpeed * 1000.0), 4);
        // The payload is the mode's write address followed by the 4 speed bytes.
        byte[] data = (mRunningType == RUNNING_TYPE_CONTINUATION) ?
                DataUtil.concatArray(ReadParametersCommand.CONTINUATION_RUNNING_SPEED_ADDRESS, speedBytes) :
                DataUtil.concatArray(ReadParametersCommand.INCHING_RUNNING_SPEED_ADDRESS, speedBytes);

        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.WRITE_PARAMETERS,
                data, packet1 -> {
                    UILog.iTag(TAG, "clickSaveBtn: 回复--" + packet1.getAllDataStr());
                    // The reply can come back after the fragment has left its activity, and then
                    // it is dropped.
                    if (instance.get().getActivity() == null)
                        return;
                    // Dialog and toast work is moved onto the UI thread with runOnUiThread rather
                    // than done in the reply callback's thread.
                    requireActivity().runOnUiThread(() -> {
                        dialog.dismiss();
                        if (packet1.getDataBoolean()) {
                            ToastUtils.show(R.string.motor_running_param_up_success);
                            // After a successful write, the value is read back so the field shows
                            // what the device stored.
                            readContinueInchPara();
                        } else {
                            ToastUtils.show(R.string.motor_running_param_up_fail);
                        }
                    });
                });
        UILog.iTag(TAG, "clickSaveBtn: 发送" + packet.getAllDataStr());
        deviceService.sendQueueCommand(packet);
    }


    /**
     * 执行按钮
     */
    private void clickRunBtn() {
        // The dialog opened here stays up until onMotorRunEventMsg handles the reply to the run
        // command.
        UILog.wTag(TAG, "clickRunBtn");
        // F9-01 速度来源不为 3 时不执行
        if (mSpeedSource != 3) {
            displayToast(getString(R.string.motor_running_depend_on));
            return;
        }
        dialog.setCenterContent(getString(R.string.motor_running_communicating));
        dialog.show();
        //执行点动运行指令
        if (mRunningType == RUNNING_TYPE_INCHING) {
            Packet packet1 = CommandFactory.getCommand(
                    Packet.DataMeaning.OPERATION_COMMAND_CODE,
                    OperateCommand.CLICK_MOTOR_START, null
            );
            UILog.iTag(TAG, "clickRunBtn 点动运行--" + packet1.getAllDataStr());
            deviceService.sendQueueCommand(packet1);
        }
        //执行连续运行指令
        if (mRunningType == RUNNING_TYPE_CONTINUATION) {
            Packet packet = CommandFactory.getCommand(
                    Packet.DataMeaning.OPERATION_COMMAND_CODE,
                    OperateCommand.START_MOTOR, null
            );
            UILog.iTag(TAG, "clickRunBtn 连续运行--" + packet.getAllDataStr());
            deviceService.sendQueueCommand(packet);
        }
    }

    /**
     * 停止按钮
     */
    private void clickStopBtn() {
        // Mirrors clickRunBtn but sends the stop command for the current mode. The reply is
        // handled in dealClickStop or dealContinueStop.
        UILog.wTag(TAG, "clickStopBtn");
        // F9-01 速度来源不为 3 时不执行
        if (mSpeedSource != 3) {
            displayToast(getString(R.string.motor_running_depend_on));
            return;
        }
        dialog.setCenterContent(getString(R.string.motor_running_communicating));
        dialog.show();

        //执行点动运行停止指令
        if (mRunningType == RUNNING_TYPE_INCHING) {
            Packet packet1 = CommandFactory.getCommand(
                    Packet.DataMeaning.OPERATION_COMMAND_CODE,
                    OperateCommand.CLICK_MOTOR_STOP, null
            );
            UILog.iTag(TAG, "clickRunBtn 点动运行停止--" + packet1.getAllDataStr());
            deviceService.sendQueueCommand(packet1);
        }
        //执行连续运行停止指令
        if (mRunningType == RUNNING_TYPE_CONTINUATION) {
            Packet packet = CommandFactory.getCommand(
                    Packet.DataMeaning.OPERATION_COMMAND_CODE,
                    OperateCommand.STOP_MOTOR, null
            );
            UILog.iTag(TAG, "clickRunBtn 连续运行停止--" + packet.getAllDataStr());
            deviceService.sendQueueCommand(packet);
        }
    }

    /**
     * 增加点击事件
     */
    private void initAddEvent() {
        // Returning false leaves the touch unconsumed, so the button keeps its normal press
        // behaviour. While the gate is closed, each touch event raises its own toast.
        mButtonAdd.setOnTouchListener((view, event) -> {
            // F9-01 速度来源不为 3 时不执行
            if (mSpeedSource != 3) {
                displayToast(getString(R.string.motor_running_depend_on));
                return false;
            }
            UILog.wTag(TAG, "initEvent: " + event.getAction());
            // ACTION_MOVE is ignored, so sliding a finger on the button keeps the hold timer
            // running until up or cancel.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchStartTime = System.currentTimeMillis();
                    startAddNumber();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    stopChangeNumber();
                    break;
            }
            return false;
        });
    }

    /**
     * 减少点击事件
     */
    private void initMinusEvent() {
        // Same touch handling as initAddEvent, but it steps the speed down.
        mButtonMinus.setOnTouchListener((view, event) -> {
            // F9-01 速度来源不为 3 时不执行
            if (mSpeedSource != 3) {
                displayToast(getString(R.string.motor_running_depend_on));
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchStartTime = System.currentTimeMillis();
                    startMinusNumber();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    stopChangeNumber();
                    break;
            }
            return false;
        });
    }


    /**
     * 按住增加频率，超过 1 秒后加快
     */
    private void startAddNumber() {
        // The speed is seeded from the field, or 0 if the text is not a number. The timer fires at
        // once and then every 1000 ms, adding 0.01 each time. Once a tick sees more than 1000 ms
        // since the press, it swaps in a 50 ms timer that adds 0.1. For example, holding from 5.00
        // gives 5.01 at once, 5.02 at about 2 s, and then about 2.0 more per second.
        if (!StringUtils.isNumber(mSpeedTV.getText().toString()))
            mSpeed = 0;
        else {
            mSpeed = Double.parseDouble(mSpeedTV.getText().toString());
        }
        final Timer timer = new Timer();
        mTimer = timer;
        // 开始定时器，并设置定时器时间和间隔时间
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stops at the upper limit and posts one UI update so the field shows exactly
                // 300.00.
                if (mSpeed >= MAX_VALUE) {
                    mSpeed = MAX_VALUE;
                    handler.post(mUpdateResults);
                    timer.cancel();
                    return;
                }
                if (System.currentTimeMillis() - mTouchStartTime > 1000) {
                    // Locks the same monitor as stopChangeNumber, so a release cannot run between
                    // this check and the swap. If mTimer is no longer this timer, the press has
                    // already ended and no fast timer is started.
                    synchronized (ParamsMotorRunFragment.this) {
                        if (mTimer != timer)
                            return;
                        //重新设置定时器
                        timer.cancel();
                        mTimer = new Timer();
                        // 开始定时器，并设置定时器时间和间隔时间
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // cancel() here stops only this task. The new Timer object stays
                                // in mTimer until stopChangeNumber cancels it.
                                if (mSpeed >= MAX_VALUE) {
                                    mSpeed = MAX_VALUE;
                                    handler.post(mUpdateResults);
                                    cancel();
                                    return;
                                }
                                handler.post(() -> {
                                    mSpeed += 0.1;
                                    // updateUI rewrites the field, and the text watcher then
                                    // re-parses it. So after each step mSpeed is rounded to two
                                    // decimals and clamped, as long as the text passes
                                    // StringUtils.isNumber.
                                    updateUI();
                                });
                            }
                        }, 0, 50L);
                    }
                }
                // Still runs on the tick that swapped timers, so that tick adds 0.01 as well.
                handler.post(() -> {
                    mSpeed += 0.01;
                    updateUI();
                });
            }
        }, 0, 1000L);
    }

    /**
     * 按住减少频率，超过 1 秒后加快
     */
    private void startMinusNumber() {
        // Mirrors startAddNumber with the lower limit MIN_VALUE: steps of -0.01 once a second,
        // then -0.1 every 50 ms after one second of holding.
        if (!StringUtils.isNumber(mSpeedTV.getText().toString()))
            mSpeed = 0;
        else {
            mSpeed = Double.parseDouble(mSpeedTV.getText().toString());
        }
        final Timer timer = new Timer();
        mTimer = timer;
        // 开始定时器，并设置定时器时间和间隔时间
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stops at the lower limit and posts one update so the field shows exactly -59.50.
                if (mSpeed <= MIN_VALUE) {
                    mSpeed = MIN_VALUE;
                    handler.post(mUpdateResults);
                    timer.cancel();
                    return;
                }
                if (System.currentTimeMillis() - mTouchStartTime > 1000) {
                    synchronized (ParamsMotorRunFragment.this) {
                        // Same check as in startAddNumber: a released or replaced press must not
                        // start the fast timer.
                        if (mTimer != timer)
                            return;
                        //重新设置定时器
                        timer.cancel();
                        mTimer = new Timer();
                        // 开始定时器，并设置定时器时间和间隔时间
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (mSpeed <= MIN_VALUE) {
                                    mSpeed = MIN_VALUE;
                                    handler.post(mUpdateResults);
                                    cancel();
                                    return;
                                }
                                handler.post(() -> {
                                    mSpeed -= 0.1;
                                    updateUI();
                                });
                            }
                        }, 0, 50L);
                    }
                }
                handler.post(() -> {
                    mSpeed -= 0.01;
                    updateUI();
                });
            }
        }, 0, 1000L);

    }

    /**
     * Synchronized on the fragment to match the blocks in the hold timers. Cancelling a timer that
     * a limit check already cancelled has no further effect.
     */
    private synchronized void stopChangeNumber() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Does nothing when the device is not connected or the F9_01 parameter is not in the pattern
     * map. In both cases mSpeedSource stays at its last value, which is 0 at start.
     */
    private void readSpeedSource() {
        if (!DeviceServiceUtils.deviceConnect())
            return;
        PatternParam param = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F9_01.getValue());
        if (param == null)
            return;
        //获取读取指令
        byte[] data = Packet.makeReadParaCommand(param);
        // The reply's integer data is stored as-is in mSpeedSource, and the gates compare it with
        // 3.
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS,
                data, packet1 -> {
                    UILog.iTag(TAG, "readSpeedSource 回复--" + packet1.getAllDataStr() + " " + packet1.getDataInt());
                    mSpeedSource = packet1.getDataInt();
                });
        deviceService.sendQueueCommand(packet);
    }

    /**
     * 读取连续和点动运行频率
     */
    private void readContinueInchPara() {
        if (!DeviceServiceUtils.deviceConnect())
            return;
        byte[] address = mRunningType == RUNNING_TYPE_CONTINUATION ?
                ReadParametersCommand.READ_CONTINUATION_RUNNING_SPEED_ADDRESS :
                ReadParametersCommand.READ_INCHING_RUNNING_SPEED_ADDRESS;
        sendUtils.readParaCommand(address, packet1 -> {
            mSpeed = packet1.getDataInt() / 1000.0;
            Log.i(TAG, "读取连续、点动频率参数: " + packet1.getDataInt() + " " + mSpeed);
            updateUI();
        });
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        // Locale.CHINA gives a '.' decimal separator, which the text watcher's Double.parseDouble
        // needs. Two decimals also pass DecimalDigitsInputFilter, which setText applies too.
        mSpeedTV.setText(String.format(Locale.CHINA, "%.2f", mSpeed));
    }


    /**
     * 接收操作指令回复事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMotorRunEventMsg(OperateEvent event) {
        // Because the subscription is sticky, the most recent OperateEvent posted before
        // registration is also delivered when this fragment registers. Only DEAL_OPERATE_RETURN
        // events are used. Their data holds a 2-byte command address, a result byte, and a 2-byte
        // value.
        UILog.iTag(TAG, "接到OperateEvent事件--" + event.toString() + " Data--" + event.packet.getAllDataStr() + " mData--" + event.packet.getDataStr());
        if (event.methodName == OperateEvent.OperateMethod.DEAL_OPERATE_RETURN) {
            int address = DataUtil.getInt(new byte[]{event.packet.mData[0], event.packet.mData[1]});
            byte result = event.packet.mData[2];
            int data = DataUtil.getInt(new byte[]{event.packet.mData[3], event.packet.mData[4]});
            // The reply is matched to its command by comparing the returned address with each
            // OperateCommand constant read as an int. A reply that matches none of them is
            // ignored.
            if (address == DataUtil.getInt(OperateCommand.CLICK_MOTOR_START))
                dealClickStart(result, data);
            else if (address == DataUtil.getInt(OperateCommand.START_MOTOR))
                dealContinueStart(result, data);
            else if (address == DataUtil.getInt(OperateCommand.CLICK_MOTOR_STOP))
                dealClickStop(result, data);
            else if (address == DataUtil.getInt(OperateCommand.STOP_MOTOR))
                dealContinueStop(result, data);
        }
    }


    /**
     * Result 2 closes the dialog with a success toast. Result 0 shows the invalid message. Results
     * 3 and 4 put the returned value into the lift or driver failure text. Any other result leaves
     * the dialog as it is.
     */
    private void dealClickStart(byte result, int data) {
        UILog.wTag(TAG, "dealClickStart");
        switch (result) {
            case 0:
                dialog.setCenterContent(getString(R.string.motor_running_invalid)).refreshView();
                break;
            case 2: {
                dialog.dismiss();
                ToastUtils.show(getString(R.string.motor_running_success));

            }
            break;
            case 3:
                dialog.setCenterContent(getString(R.string.operate_lift_fail, data)).refreshView();
                break;
            case 4:
                dialog.setCenterContent(getString(R.string.operate_driver_fail, data)).refreshView();
            break;
        }
    }

    /**
     * Handles the reply to the continuous start command and maps result codes to dialog text the
     * same way dealClickStart does.
     */
    private void dealContinueStart(byte result, int data) {
        UILog.wTag(TAG, "dealContinueStart");
        switch (result) {
            case 0:
                dialog.setCenterContent(getString(R.string.motor_running_invalid)).refreshView();
                break;
            case 2: {
                dialog.dismiss();
                ToastUtils.show(getString(R.string.motor_running_success));
            }
            break;
            case 3:
                dialog.setCenterContent(getString(R.string.operate_lift_fail, data)).refreshView();
                break;
            case 4:
                dialog.setCenterContent(getString(R.string.operate_driver_fail, data)).refreshView();
            break;
        }
    }


    /**
     * Handles the reply to the inching stop command and maps result codes the same way as the
     * start handlers.
     */
    private void dealClickStop(byte result, int data) {
        UILog.wTag(TAG, "dealClickStop");
        switch (result) {
            case 0:
                dialog.setCenterContent(getString(R.string.motor_running_invalid)).refreshView();
                break;
            case 2: {
                dialog.dismiss();
                ToastUtils.show(getString(R.string.motor_running_success));

            }
            break;
            case 3:
                dialog.setCenterContent(getString(R.string.operate_lift_fail, data)).refreshView();
                break;
            case 4:
                dialog.setCenterContent(getString(R.string.operate_driver_fail, data)).refreshView();
            break;
        }
    }

    /**
     * Handles the reply to the continuous stop command and maps result codes the same way as the
     * other three handlers.
     */
    private void dealContinueStop(byte result, int data) {
        UILog.wTag(TAG, "dealContinueStop");
        switch (result) {
            case 0:
                dialog.setCenterContent(getString(R.string.motor_running_invalid)).refreshView();
                break;
            case 2: {
                dialog.dismiss();
                ToastUtils.show(getString(R.string.motor_running_success));
            }
            break;
            case 3:
                dialog.setCenterContent(getString(R.string.operate_lift_fail, data)).refreshView();
                break;
            case 4:
                dialog.setCenterContent(getString(R.string.operate_driver_fail, data)).refreshView();
            break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters what initEventBus registered in initEvent, so no reply events reach the
        // fragment after it is destroyed.
        super.onDestroy();
        UILog.wTag(TAG, "onDestroy");
        EventUtils.unregisterEvent(this);
    }

    /**
     * 限制输入框小数点后的位数
     */
    public static class DecimalDigitsInputFilter implements InputFilter {

        /**
         * Holds the largest number of digits allowed after the decimal point. This screen passes
         * 2.
         */
        private final int decimalDigits;

        public DecimalDigitsInputFilter(int decimalDigits) {
            this.decimalDigits = decimalDigits;
        }

        /**
         * Builds the text as it would be after the edit. Returning "" rejects the insertion, and
         * returning null accepts it unchanged.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 拼接输入后的完整文本
            String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()).toString();

            // 检查是否包含小数点，并且限制小数点后的位数
            if (text.contains(".")) {
                // For example, "12.345" splits into "12" and "345", and three digits exceed two,
                // so the edit is rejected. "12." splits into one part and is allowed.
                String[] parts = text.split("\\.");
                if (parts.length > 1 && parts[1].length() > decimalDigits) {
                    return "";
                }
            }

            return null;
        }
    }
}
