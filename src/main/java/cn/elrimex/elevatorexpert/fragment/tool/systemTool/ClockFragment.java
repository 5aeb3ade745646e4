/*
 * Shows and sets the device's clock. Each time the fragment starts, and on refresh, it sends a
 * read command and formats the six returned bytes (year, month, day, hour, minute, second) into a
 * text view. Tapping the set button opens a date picker that is built once and then reused. The
 * chosen date is encoded into the same six-byte layout, with seconds fixed at zero, and written to
 * the board. After a successful write the clock is read again, so the display shows the device's
 * value rather than the picked one.
 */
package cn.elrimex.elevatorexpert.fragment.tool.systemTool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.ReadParametersCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.TimeUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.picker.widget.configure.TimePickerType;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.data.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 调试工具-时钟
 */
public class ClockFragment extends BaseFragment {

    private static final String TAG = "ClockFragment";
    /**
     * Root view kept from onCreateView for the lookups in initView.
     */
    private View view;
    // 时间选择器
    private TimePickerView mTimePicker;
    private TextView mCurrentDateTv;
    private Button mSetDateTv;

    // 设备交互连接
    private DeviceService deviceService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tools_clock, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化视图
        initView();
        // 初始化监听
        initEvent();
    }

    /**
     * The clock is read on every start, not only on first creation, so returning to the screen
     * shows the board's current time.
     */
    @Override
    public void onStart() {
        super.onStart();
        readCurrentDate();
    }

    private void initView() {
        mCurrentDateTv = view.findViewById(R.id.clock_current_tv);
        mSetDateTv = view.findViewById(R.id.clock_change_day_tv);
    }

    private void initEvent() {
        // 获取设备服务实例
        deviceService = DeviceService.getInstance();
        mSetDateTv.setOnClickListener(v -> {
            showTimePicker();
        });
    }

    /**
     * 显示日期选择器（如果已经实例化，就直接显示）
     */
    private void showTimePicker() {
        // The picker is built lazily on the first tap and kept. Its range runs from 2000-01-01 to
        // 2090-12-31, and the initially selected date is the moment it was built.
        if (mTimePicker == null) {
            // 设置可滚动时间范围（大于限制时间则不可滚动）年/月/日
            // first -- 2000-1-1
            final Calendar first = Calendar.getInstance();
            first.set(2000, 0, 1);
            // last -- 2090-12-31
            final Calendar last = Calendar.getInstance();
            last.set(2090, 11, 31);
            // 设置默认选中的时间
            final Calendar now = Calendar.getInstance();
            now.setTime(new Date());

            // The selection callback hands the picked Date straight to setDate, which encodes and
            // writes it.
            mTimePicker = new TimePickerBuilder(requireContext(), (date, v) -> {// 选中事件回调
                // 设置对应时间
                setDate(date);
            })
                    .setType(TimePickerType.DATE)
                    .setRangDate(first, last) // 设置可滚动时间范围（大于限制时间则不可滚动）
                    .setTitleText(getString(R.string.tool_clock_set))
                    .setCancelText(getString(R.string.shared_cancel))
                    .setSubmitText(getString(R.string.shared_confirm1))
                    .setDate(now) // 设置默认选中的时间
                    .setLabel(getString(R.string.share_year),
                            getString(R.string.share_month),
                            getString(R.string.share_day),
                            getString(R.string.share_hour),
                            getString(R.string.share_minute),
                            getString(R.string.share_second))
                    .build();
        }
        // 时间选择器展示
        mTimePicker.show();
    }

    /**
     * 设置日期
     *
     * @param date 日期
     */
    private void setDate(Date date) {
        // Year, month and day come from DateUtils and hour and minute from the helpers below.
        // Seconds are always sent as 0, so a write sets the clock to the start of the chosen
        // minute.
        int setYear = DateUtils.getYear(date);
        int setMonth = DateUtils.getMonth(date);
        int setDay = DateUtils.getDay(date);
        int setHour = getHour(date);
        int setMinute = getMin(date);
        UILog.wTag(TAG, "setDate: setYear " + setYear + " setMonth " + setMonth + " setDay " + setDay + " setHour " + setHour + " setMinute " + setMinute);
        // Each part is converted with DataUtil.hex2Dec and narrowed to a byte. dealReadDate
        // reverses this with dec2Hex, in the same year, month, day, hour, minute, second order.
        byte yearByte = (byte) DataUtil.hex2Dec(setYear);
        byte monthByte = (byte) DataUtil.hex2Dec(setMonth);
        byte dayByte = (byte) DataUtil.hex2Dec(setDay);
        byte hourByte = (byte) DataUtil.hex2Dec(setHour);
        byte minuteByte = (byte) DataUtil.hex2Dec(setMinute);
        byte secondByte = (byte) DataUtil.hex2Dec(0);
        writeDate(new byte[]{yearByte, monthByte, dayByte, hourByte, minuteByte, secondByte});
    }

    /**
     * 请求今天的日期，更新
     */
    private void readCurrentDate() {
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, ReadParametersCommand.READ_DATE, packet1 -> {
            UILog.wTag(TAG, "readCurrentDate 回复:" + packet1.getAllDataStr() + " " + packet1.getDataLong());
            dealReadDate(packet1.mData);
        });
        deviceService.sendQueueCommand(packet);
    }

    private void dealReadDate(byte[] data) {
        Calendar calendar = Calendar.getInstance();
        // Only the year byte is masked to unsigned. Its dec2Hex result is placed after "20" as
        // text; for example, 24 gives the year 2024.
        int year = Integer.parseInt("20" + DataUtil.dec2Hex(data[0] & 0xFF));
        int month = DataUtil.dec2Hex(data[1]) - 1;// java0-11月,硬件1-12月
        int day = DataUtil.dec2Hex(data[2]);
        int hour = DataUtil.dec2Hex(data[3]);
        int minute = DataUtil.dec2Hex(data[4]);
        int second = DataUtil.dec2Hex(data[5]);
        // Calendar.set leaves the milliseconds from getInstance unchanged. The text view is
        // updated on the UI thread because this runs from the reply callback.
        calendar.set(year, month, day, hour, minute, second);
        String time = TimeUtils.getTime(calendar.getTimeInMillis(), TimeUtils.SimpleDateFormatType.FORMAT_1);
        XUtil.runOnUiThread(() -> mCurrentDateTv.setText(getString(R.string.tool_clock_set_current_time, time)));
    }
    /**
     * Sends the six bytes as a motherboard clock write. On success it re-reads the clock to
     * refresh the display; on failure it only shows a toast.
     */
    private void writeDate( byte[] data) {
        // 发送
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.WRITE_MOTHERBOARD_CLOCK, data, packet1 -> {
            UILog.wTag(TAG, "writeDate回复：" + packet1.getAllDataStr() + " " + packet1.getDataStr());
            if (packet1.getDataBoolean()){
                XUtil.runOnUiThread(() -> ToastUtils.show(R.string.shared_set_success));
                readCurrentDate();
            }else {
                XUtil.runOnUiThread(() -> ToastUtils.show(R.string.shared_set_fail));
            }
        });
        UILog.wTag(TAG, "writeDate发送: " + packet.getAllDataStr());
        deviceService.sendQueueCommand(packet);
    }

    /**
     * Uses the default-time-zone Calendar and returns the 24-hour field, 0–23.
     */
    public static int getHour(Date mdiskDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mdiskDate);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Minute of the hour, 0–59, read through the default-time-zone Calendar.
     */
    public static int getMin(Date mdiskDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mdiskDate);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Pull-to-refresh issues a fresh clock read, the same request onStart makes.
     */
    @Override
    protected void refresh(View v) {
        super.refresh(v);
        UILog.wTag(TAG, "refresh");
        // 刷新 请求读时钟
        readCurrentDate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
