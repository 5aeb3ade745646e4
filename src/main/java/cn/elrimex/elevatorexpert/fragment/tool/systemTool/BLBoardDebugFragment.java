/*
 * Mirrors a board's two-line, 16-character display and sends its keypad keys. The five buttons
 * each send a one-byte hex code through DeviceService.startSendWCRCommand. WCREvent replies arrive
 * over EventBus on the main thread, and dealScreenData unpacks them into 32 TextViews plus cursor
 * flags and a position. The first reply starts a Timer that posts updateCursorBlink every 400 ms
 * to redraw the cursor on the second row. The switch toggles MainActivity.screenMode and relabels
 * the main activity's connection text, and onDestroy unregisters from EventBus and cancels the
 * timer.
 */
package cn.elrimex.elevatorexpert.fragment.tool.systemTool;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.component.button.switchbutton.SwitchButton;
import cn.elrimex.elevatorexpert.eventBus.WCREvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.SystemUtils;

import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BLBoardDebugFragment extends BaseFragment implements View.OnTouchListener {

    private static final String TAG = "BLBoardDebugFragment";
    /**
     * dealScreenData expects a reply with one leading byte, then 2 × 16 character bytes, then
     * three cursor bytes.
     */
    private static final int VIEW_ROW = 2; //两行
    private static final int VIEW_ROW_COUNT = 16; //16列
    /**
     * Blink period in milliseconds, also used as the timer's repeat interval.
     */
    private static final int CURSOR_TIME = 400;

    private View view;

    private Context mContext;

    private AppCompatImageButton mUpBtn; //上按钮
    private AppCompatImageButton mRightBtn; //右按钮
    private AppCompatImageButton mDownBtn; //下按钮
    private AppCompatButton mEscBtn; //esc按钮
    private AppCompatButton mEnterBtn; //enter按钮
    private LinearLayout mContentLay1; //内容框1
    private LinearLayout mContentLay2; //内容框2
    private SwitchButton mSwitchButton; //开关

    private final List<TextView> textViewList1 = new ArrayList<>(); //内容框1
    private final List<TextView> textViewList2 = new ArrayList<>(); //内容框2

    /**
     * Cursor state written by dealScreenData and read by updateCursorBlink; while cursorPosition
     * is -1 no cursor is drawn.
     */
    private boolean showCursor = false;
    private boolean blinkCursor = false;
    private int cursorPosition = -1;
    private Timer mCursorBlinkTimer;
    /**
     * Flipped on each tick while blinking, so the cursor cell alternates between highlighted and
     * plain.
     */
    private boolean currStatusIsSpecial = false;

    public BLBoardDebugFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bl_board_debug, container, false);
        // The touch listener always consumes touches, so they do not reach views beneath this
        // fragment.
        view.setOnTouchListener(this);

        mContext = view.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        initEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventUtils.unregisterEvent(this);
        cancelTimer();
    }

    private void initView() {
        mUpBtn = view.findViewById(R.id.bl_board_debug_up_btn);
        mRightBtn = view.findViewById(R.id.bl_board_debug_right_btn);
        mDownBtn = view.findViewById(R.id.bl_board_debug_down_btn);
        mEscBtn = view.findViewById(R.id.bl_board_debug_esc_btn);
        mEnterBtn = view.findViewById(R.id.bl_board_debug_enter_btn);
        mContentLay1 = view.findViewById(R.id.bl_board_debug_content1_lay);
        mContentLay2 = view.findViewById(R.id.bl_board_debug_content2_lay);
        mSwitchButton = view.findViewById(R.id.bl_board_debug_switchBtn);

        // The switch starts from the static flag, so it shows the mode set before.
        mSwitchButton.setChecked(MainActivity.screenMode);

        initContentView();
    }

    private void initContentView() {
        // Cleared before refilling so the lists hold only the cells of the current layouts.
        textViewList1.clear();
        textViewList2.clear();
        for (int i = 0; i < VIEW_ROW; i++) {
            for (int j = 0; j < VIEW_ROW_COUNT; j++) {
                TextView tv = new TextView(mContext);
                // Zero width with weight 1 splits each row equally among its 16 cells.
                tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                tv.setGravity(Gravity.CENTER);
                tv.setHint("-");
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(22);

                // Row 0 fills the first layout and list and row 1 the second, so a list index
                // equals the column.
                if (i == 0) {
                    textViewList1.add(tv);
                    mContentLay1.addView(tv);
                } else {
                    textViewList2.add(tv);
                    mContentLay2.addView(tv);
                }
            }
        }
    }

    private void initEvent() {
        mUpBtn.setOnClickListener(v -> sendHEXCommand("08"));

        mDownBtn.setOnClickListener(v -> sendHEXCommand("10"));

        mRightBtn.setOnClickListener(v -> sendHEXCommand("20"));

        mEscBtn.setOnClickListener(v -> sendHEXCommand("02"));

        mEnterBtn.setOnClickListener(v -> sendHEXCommand("80"));

        mSwitchButton.setOnCheckedChangeListener((buttonView, isChecked) -> changeSwitch(isChecked));

        // Registered here and unregistered in onDestroy.
        EventUtils.initEventBus(this);
    }

    private void sendHEXCommand(String command) {
        SystemUtils.vibrationInstant(mContext); //马达快速震动

        // The hex string is converted to bytes before it is sent.
        DeviceService.getInstance().startSendWCRCommand(DataUtil.convertHEXString2bytes(command));
    }

    private void changeSwitch(boolean isChecked) {
        UILog.iTag(TAG, "isChecked " + isChecked);
        // Held in a static on MainActivity, so the mode outlives this fragment.
        MainActivity.screenMode = isChecked;

        if (MainActivity.screenMode) { //模拟显示屏幕, 弹出提示
            SystemUtils.vibrationInstant(mContext); //马达快速震动

            new DialogUtils().showNormalDialog(mContext, getString(R.string.bl_board_debug_tip3));
        }

        // Relabels the main screen's connection text, and returns without change if that view is
        // null.
        TextView tt_bt_break_mark = ((MainActivity) requireActivity()).mBLEBreakMarkTv;

        if (tt_bt_break_mark == null)
            return;

        tt_bt_break_mark.setText(MainActivity.screenMode ? R.string.bl_board_debug_tip1 : R.string.main_no_connect);
        tt_bt_break_mark.setTextSize(MainActivity.screenMode ? 17 : 20);
    }

    /**
     * Sticky subscriber: if a WCREvent was posted sticky, the latest one is delivered as soon as
     * the fragment registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBLBoardDebugMsg(WCREvent wcrEvent) {
        UILog.iTag(TAG, "接到onBLBoardDebugMsg事件--" + wcrEvent.toString());
        if (wcrEvent.methodName == WCREvent.WCRMethod.DEAL_WCR_RETURN) {
            dealScreenData(wcrEvent.bytes);
        }
    }

    private void dealScreenData(byte[] bytes) {
        //第一行数据
        byte[] viewData1 = new byte[VIEW_ROW_COUNT];
        //第二行数据
        byte[] viewData2 = new byte[VIEW_ROW_COUNT];
        // Byte 0 is skipped; bytes 1 to 16 are row one and bytes 17 to 32 are row two, each byte
        // shown as one character.
        System.arraycopy(bytes, 1, viewData1, 0, VIEW_ROW_COUNT);
        System.arraycopy(bytes, VIEW_ROW_COUNT + 1, viewData2, 0, VIEW_ROW_COUNT);

        for (int i = 0; i < VIEW_ROW_COUNT; i++) {
            TextView tv1 = textViewList1.get(i);
            tv1.setText(String.valueOf((char) viewData1[i]));

            TextView tv2 = textViewList2.get(i);
            tv2.setText(String.valueOf((char) viewData2[i]));
        }

        // Bytes 33 and 34 are the show and blink flags, true only when exactly 0x01.
        showCursor = bytes[VIEW_ROW_COUNT * 2 + 1] == 0x01;
        blinkCursor = bytes[VIEW_ROW_COUNT * 2 + 2] == 0x01;
        // Byte 35 gives the position: 0x30 is subtracted from values below 0x40 and 0x40 from the
        // rest, so 0x35 gives 5 and 0x4A gives 10.
        boolean flag1 = bytes[VIEW_ROW_COUNT * 2 + 3] - 0x40 < 0;

        cursorPosition = bytes[VIEW_ROW_COUNT * 2 + 3] - (flag1 ? 0x30 : 0x40);

        UILog.iTag(TAG, "dealScreenData: " + showCursor + " " + flag1 + " " + cursorPosition);

        // Only the first reply starts the timer; later replies just update the state it reads.
        if (mCursorBlinkTimer == null) {
            startCursorBlinkTimer();
        }
    }

    //光标闪烁定时器
    private void startCursorBlinkTimer() {
        mCursorBlinkTimer = new Timer();
        mCursorBlinkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the redraw is posted to the UI
                // thread.
                XUtil.runOnUiThread(() -> updateCursorBlink());
            }
        }, 0, CURSOR_TIME);
    }

    private void updateCursorBlink() {
        // Positions outside 0 to 15, including -1, leave the row unchanged.
        if (cursorPosition >= 0 && cursorPosition < VIEW_ROW_COUNT) {
            // Every cell is reset first, so a cursor that moved since the last tick leaves no
            // highlight behind.
            for (TextView view : textViewList2) {
                updateTvStyle(view, false);
            }

            if (!showCursor) {
                return;
            }

            TextView tv = textViewList2.get(cursorPosition);
            updateTvStyle(tv, true);

            if (!blinkCursor) {
                return;
            }

            // With blinking on, the cell just highlighted is set to the flipped flag, so it
            // alternates on each tick.
            currStatusIsSpecial = !currStatusIsSpecial;
            updateTvStyle(tv, currStatusIsSpecial);
        }
    }

    private void updateTvStyle(TextView view, boolean isBlack) {
        // Highlighted means white text on black; plain means black text on a transparent
        // background.
        view.setBackgroundColor(isBlack ? Color.BLACK : Color.TRANSPARENT);
        view.setTextColor(isBlack ? Color.WHITE : Color.BLACK);
    }

    private void cancelTimer() {
        if (mCursorBlinkTimer != null) {
            mCursorBlinkTimer.cancel();
            // Set to null so a later dealScreenData call can start a new timer.
            mCursorBlinkTimer = null;
        }
    }

    //让点击事件不穿透
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
