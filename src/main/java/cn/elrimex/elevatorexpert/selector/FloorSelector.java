/*
 * Dialog that drives the lift from a grid of floor buttons and a row of door buttons. Each
 * refreshView rebuilds floorList from the total floor count kept in LiftStatusNum, reading F0-00
 * first if that count is still 0 and the device is connected. It then reads U8-00 and, after that
 * reply, U9-00 to mark the hall calls. A floor tap sends a write-inner command and marks the
 * button only when the controller accepts. A door tap sends an operation command with no callback.
 * floorList is shared by the adapter and every callback, and a refresh replaces its items,
 * clearing any checked state.
 */
package cn.elrimex.elevatorexpert.selector;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.DoorButtonAdapter;
import cn.elrimex.elevatorexpert.adapter.FloorButtonAdapter;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.OperateCommand;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.command.WriteInnerCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;
import cn.elrimex.elevatorexpert.entity.DoorButton;
import cn.elrimex.elevatorexpert.entity.FloorButton;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.eventBus.Scene6Event;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Floor selector: a button per floor (top floor first, total floors from F0-00) that registers a
 * car call, the hall calls registered at each floor (U8-00 up, U9-00 down, one bit per floor) and
 * the door open/close buttons. Each show() reads the floors and hall calls again.
 */
public class FloorSelector extends MyBaseDialog {
    private static final String TAG = "FloorSelector";
    /**
     * Four floors per row: 10 floors fill rows 10-9-8-7, 6-5-4-3 and 2-1.
     */
    private static final int SPAN_COUNT = 4;

    private final List<FloorButton> floorList = new ArrayList<>();
    private final List<DoorButton> doorList = new ArrayList<>();
    private final CommandSendUtils sendUtils;
    private FloorButtonAdapter floorAdapter;

    public FloorSelector(Activity activity) {
        super(activity);
        sendUtils = new CommandSendUtils(activity);
        setCenterTitle(activity.getString(R.string.floor_selector_title));
        setHideBottomButtons(true);
        // Open is added first, so it shows first in the horizontal row.
        doorList.add(new DoorButton(R.drawable.floor_selector_door_open, true,
                activity.getString(R.string.floor_selector_open), OpenCloseDoorBtnType.OPEN));
        doorList.add(new DoorButton(R.drawable.floor_selector_door_close, false,
                activity.getString(R.string.floor_selector_close), OpenCloseDoorBtnType.CLOSE));
    }

    @Override
    protected int getChildLayout() {
        return R.layout.floor_selector;
    }

    @Override
    protected void initChildView(View view) {
        RecyclerView floorRv = view.findViewById(R.id.floor_selector_floor_rv);
        floorRv.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        floorAdapter = new FloorButtonAdapter(floorList, context);
        floorAdapter.setFloorClickListener(this::callFloor);
        floorRv.setAdapter(floorAdapter);

        RecyclerView doorRv = view.findViewById(R.id.floor_selector_door_rv);
        doorRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        DoorButtonAdapter doorAdapter = new DoorButtonAdapter(doorList, context);
        doorAdapter.setDoorClickListener(this::operateDoor);
        doorRv.setAdapter(doorAdapter);
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // Floor buttons are disabled while no device is connected. The disconnected case still
        // shows the floors last known, with no reads.
        floorAdapter.setDisable(!DeviceServiceUtils.deviceConnect());
        if (LiftStatusNum.getInstance().getTotalFloor() > 0 || !DeviceServiceUtils.deviceConnect()) {
            showFloors();
            return;
        }
        // The main screen has not read F0-00 yet.
        sendUtils.readParaCommand(ParaCommand.ParamType.F0_00, packet -> {
            // The count is capped at 64 buttons: a value of 80 gives 64, and 12 gives 12. A reply
            // of 0 leaves the count at 0, so the next refresh reads F0-00 again.
            LiftStatusNum.getInstance().setTotalFloor((int) Math.min(packet.getDataLong(), 64L));
            showFloors();
        });
    }

    private void showFloors() {
        // Rebuilt from scratch, so checked and hall-call marks from an earlier show are gone until
        // replies set them again.
        floorList.clear();
        for (int floor = LiftStatusNum.getInstance().getTotalFloor(); floor >= 1; floor--) {
            floorList.add(new FloorButton(String.valueOf(floor), false, false, false));
        }
        floorAdapter.notifyDataSetChanged();
        // No hall-call reads happen for an empty list or without a device.
        if (!floorList.isEmpty() && DeviceServiceUtils.deviceConnect()) {
            readHallCalls();
        }
    }

    private void readHallCalls() {
        sendUtils.readParaCommand(ParaCommand.ParamType.U8_00, up -> {
            // U9-00 is read inside the U8-00 callback. Both replies are therefore at hand before
            // any button is updated, and the two reads never go out together.
            sendUtils.readParaCommand(ParaCommand.ParamType.U9_00, down -> {
                for (FloorButton button : floorList) {
                    // Floor n is bit n-1 of each reply: floor 1 is bit 0, and floor 12 is bit 11.
                    int bit = Integer.parseInt(button.getNumber()) - 1;
                    button.setUp(DataUtil.getBooleanFrom(up.mData, bit));
                    button.setDown(DataUtil.getBooleanFrom(down.mData, bit));
                }
                floorAdapter.notifyDataSetChanged();
            });
        });
    }

    /**
     * A car call to the floor at this list position. The controller answers 1 when it registers
     * the call, which then shows checked.
     */
    private void callFloor(int position) {
        FloorButton button = floorList.get(position);
        // The command takes a zero-based index, so floor 5 is sent as 4.
        int floorIndex = Integer.parseInt(button.getNumber()) - 1;
        byte[] data = WriteInnerCommand.getWriteInnerData(floorIndex);
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.WRITE_INNER_COMMAND, data, new Packet.CommandCallBackListener() {
            @Override
            public void doCallBack(Packet packet) {
                // An empty or missing reply counts as refused, like any first byte other than 1.
                boolean registered = packet.mData != null && packet.mData.length > 0 && packet.mData[0] == 1;
                XUtil.runOnUiThread(() -> {
                    if (registered) {
                        // The button stays checked until the next refresh rebuilds the list.
                        button.setChecked(true);
                        floorAdapter.notifyDataSetChanged();
                        // the fast-run scene's car-call check follows a registered call
                        EventUtils.post(new Scene6Event(Scene6Event.Scene6EventMethod.WRITE_INNER_INPUT));
                    } else {
                        ToastUtils.show(context.getString(R.string.floor_selector_call_refused, button.getNumber()));
                    }
                });
            }

            @Override
            public void doOutTimeCallBack() {
                XUtil.runOnUiThread(() -> ToastUtils.show(R.string.shared_over_time));
            }
        });
        UILog.iTag(TAG, "callFloor " + button.getNumber() + " " + packet.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(packet);
    }

    /**
     * The front door; the reply comes back to the main screen as an OperateEvent.
     */
    private void operateDoor(DoorButton doorButton) {
        // Any type other than OPEN sends the close command.
        byte[] data = doorButton.getType() == OpenCloseDoorBtnType.OPEN
                ? OperateCommand.OPEN_FRONT_DOOR : OperateCommand.CLOSE_FRONT_DOOR;
        // No callback: nothing here waits for the reply or times out on it.
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE, data, null);
        UILog.iTag(TAG, "operateDoor " + doorButton.getType() + " " + packet.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(packet);
    }
}
