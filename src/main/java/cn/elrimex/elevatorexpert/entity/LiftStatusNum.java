/*
 * Holds one shared snapshot of elevator live data and answers questions about it. The snapshot
 * covers run mode, direction, floors, door, load, drive faults and the raw status bytes.
 * getInstance lazily builds a single object, and the static checks such as isRepairState, onTop
 * and isMaintenanceRun all read that one object, so they only reflect whatever the setters last
 * stored. Several checks also show a toast as a side effect. The name helpers turn enum values
 * into string resource ids or localized text through the util ResUtils.
 */
package cn.elrimex.elevatorexpert.entity;

import android.text.TextUtils;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.util.Arrays;

/**
 * 电梯实时数据实体
 */
public class LiftStatusNum {

    /**
     * Prints every field except isExist; errCode appears under the label error, and the status
     * bytes are expanded element by element through Arrays.toString.
     */
    @Override
    public String toString() {
        return "LiftStatusNum{" +
                "twinsOrGroup=" + twinsOrGroup +
                ", runStatus=" + runStatus +
                ", speed=" + speed +
                ", runDirection=" + runDirection +
                ", currentFloor='" + currentFloor + '\'' +
                ", currentFloorLED='" + currentFloorLED + '\'' +
                ", totalFloor=" + totalFloor +
                ", doorStatus=" + doorStatus +
                ", weightStatus=" + weightStatus +
                ", errType=" + errType +
                ", errStatus='" + errStatus + '\'' +
                ", run=" + run +
                ", error=" + errCode +
                ", liftStatusBytes=" + Arrays.toString(liftStatusBytes) +
                '}';
    }

    //梯群或双子梯状态
    public enum TwinsOrGroup {
        GROUP,//处于梯群
        TWINS,//处于双子梯
        NONE//非梯群非双子梯
    }

    //当前运行模式
    public enum LiftRunStatus {
        REPAIR, //检修，
        FIR_CONTROL,//消防，
        LOCK_LIFT,//锁梯，
        ARD,//平层和再平层
        SAVE_ONESELF,//自救
        SPECIAL_USE,//特种设备运行
        MAINTAIN,//维修短接
        DRIVER,//司机，
        AUTO,//自动
        NONE//获取不到
    }

    //门的状态，门禁，关到位
    public enum DoorStatus {
        DISCONNECTED,//门禁
        CLOSE//关到位
    }

    //当前负载状态
    public enum WeightStatus {
        OVER, //超重,
        FULL,//满载
        NORMAL,//正常
    }

    //当前运行方向
    public enum RunDirection {
        UP,//上行
        DOWN,//下行
        NONE,//无方向
    }

    //当前驱动器是否存在错误
    public enum ErrType {
        ERR_ER, ERR_DF, ERR_NONE;
    }

    //是否运行
    private int run;

    //梯群或双子梯状态
    private TwinsOrGroup twinsOrGroup;

    //运行模式
    private LiftRunStatus runStatus;

    //电梯运行速度
    private float speed;

    //电梯方向 上行 下行 无方向
    private RunDirection runDirection;

    //电梯当前楼层
    private String currentFloor;

    //电梯当前楼层 转换可识别的楼层显示
    private String currentFloorLED;

    //电梯总楼层
    private int totalFloor;

    //门的状态，门禁，关到位
    private DoorStatus doorStatus;

    //当前负载状态
    private WeightStatus weightStatus;

    //当前驱动器是否存在错误
    private ErrType errType;

    //驱动器错误代码
    private String errStatus;

    //盘车码显示的故障代码字符串 , 例如 ER01
    private String errCode;

    //盘车码扫描正常时返回的bytes
    private byte[] liftStatusBytes;

    //故障状态码 ， ERR DF
    public static final int MIN_DRIVER_ERROR_CODE = 127;
    /**
     * Double-checked lazy creation: the first unsynchronized test avoids locking once the object
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building an object.
     */
    public static LiftStatusNum getInstance() {
        if (instance == null) {
            synchronized (LiftStatusNum.class) {
                if (instance == null) {
                    instance = new LiftStatusNum();
                }
            }
        }
        return instance;
    }

    /**
     * A run mode that was never set (null) yields false rather than an exception.
     */
    public static boolean isAutoState() {
        return getInstance().getRunStatus() != null && getInstance().getRunStatus() == LiftRunStatus.AUTO;
    }

    /**
     * 检修
     */
    public static boolean isRepairState() {
        return getInstance().getRunStatus() != null && getInstance().getRunStatus() == LiftStatusNum.LiftRunStatus.REPAIR;
    }

    /**
     * Lets callers guard an action with one call: true means go ahead, and false means the
     * not-in-repair toast has already told the user why not.
     */
    public static boolean isRepairStateToast() {
        if (isRepairState()) return true;
        ToastUtils.show(R.string.shared_current_no_repair);
        return false;
    }

    /**
     * Fault is judged from errStatus only; TextUtils.isEmpty treats null and "" alike, so a status
     * that was never set reads as no fault.
     */
    public static boolean isFaultState() {
        return !TextUtils.isEmpty(getInstance().getErrStatus());
    }

    /**
     * Compares errCode case-insensitively with the ER prefix from DataPattern followed by id in
     * plain decimal. id is not zero-padded here, so id 1 gives the prefix plus "1" and matches
     * only a code stored in exactly that form. An empty or null errCode returns false before
     * toUpperCase runs.
     */
    public static boolean isErrFaultState(int id) {
        return !TextUtils.isEmpty(getInstance().getErrCode()) && TextUtils.equals(getInstance().getErrCode().toUpperCase(), (DataPattern.FaultType.ER.getValue() + id).toUpperCase());
    }

    /**
     * Mirror of isRepairStateToast: here the toast appears when a fault is present, and true tells
     * the caller to stop.
     */
    public static boolean isFaultStateToast() {
        if (isFaultState()) {
            ToastUtils.show(R.string.shared_current_is_fault);
            return true;
        }
        return false;
    }

    /**
     * run is a plain int flag; only the value 1 counts as running, and any other value, including
     * the initial 0, does not.
     */
    public static boolean isRunning() {
        return getInstance().getRun() == 1;
    }

    //锁梯
    public static boolean isLockState() {
        return getInstance().getRunStatus() != null && getInstance().getRunStatus() == LiftRunStatus.LOCK_LIFT;
    }

    //最顶层
    public static boolean onTop() {
        // Parses the current floor text and compares it with totalFloor; for example, totalFloor
        // 12 with currentFloor "12" gives true.
        return getInstance().getCurrentFloorToInt() == getInstance().getTotalFloor();
    }

    //最底层
    public static boolean onBottom() {
        // Floor numbering is taken to start at 1, so only a parsed current floor of 1 counts as
        // the bottom.
        return getInstance().getCurrentFloorToInt() == 1;
    }

    /**
     * Reads byte index 5 of the last stored raw status bytes and passes it with position 3 to
     * Packet.getBooleanFromByte; when no bytes have been stored yet the answer is false.
     */
    public static boolean isMaintenanceRun() {
        byte[] liftStatusBytes = LiftStatusNum.getInstance().getLiftStatusBytes();
        if (liftStatusBytes == null) {
            return false;
        }
        byte liftStatusByte = liftStatusBytes[5];
        //处于维修短接
        return Packet.getBooleanFromByte(liftStatusByte, 3);

    }

    /**
     * Same kind of lookup as isMaintenanceRun, but on byte index 4 at position 3.
     */
    public static boolean isLowerLimit() {
        return Packet.getBooleanFromByte(getInstance().liftStatusBytes[4], 3);
    }

    /**
     * Parameter changes are allowed only in repair mode; otherwise the user gets a prompt to
     * switch to repair and false is returned.
     */
    public static boolean enableParaSetting() {
        if (isRepairState()) {
            return true;
        }
        ToastUtils.show(R.string.lift_state_please_set_repair);
        return false;
    }

    public static boolean isCloseDoor() {
        return getInstance().getDoorStatus() != null && getInstance().getDoorStatus() == DoorStatus.CLOSE;
    }

    /**
     * Maps the stored direction enum to localized text; the result stays empty if the switch
     * matches no case.
     */
    public static String getRunDirectionMean() {
        String content = "";
        switch (getInstance().getRunDirection()) {
            case UP:
                content = cn.elrimex.elevatorexpert.util.ResUtils.getString(R.string.run_direction_up);
                break;
            case DOWN:
                content = cn.elrimex.elevatorexpert.util.ResUtils.getString(R.string.run_direction_down);
                break;
            case NONE:
                content = cn.elrimex.elevatorexpert.util.ResUtils.getString(R.string.run_direction_no);
                break;
        }
        return content;
    }

    /**
     * Numeric form of the direction: 0 is down, 1 is no direction and 2 is up, using the down2 and
     * up2 string variants; any other number returns an empty string.
     */
    public static String getRunDirectionMean(int runDirection) {
        String content = "";
        switch (runDirection) {
            case 0:
                content = cn.elrimex.elevatorexpert.util.ResUtils.getString(R.string.run_direction_down2);
                break;
            case 1:
                content = cn.elrimex.elevatorexpert.util.ResUtils.getString(R.string.run_direction_no);
                break;
            case 2:
                content = cn.elrimex.elevatorexpert.util.ResUtils.getString(R.string.run_direction_up2);
                break;
        }
        return content;
    }

    /**
     * Backing field for getInstance; volatile so the double-checked creation hands other threads a
     * fully built object.
     */
    private static volatile LiftStatusNum instance;

    /**
     * Starts false and changes only through setExist; no check in this class reads it.
     */
    private boolean isExist = false;

    /**
     * NONE has no case, so it gets -1; a caller must treat -1 as no string resource.
     */
    public int getRunStatusResId(LiftRunStatus status) {
        int content = -1;
        switch (status) {
            case MAINTAIN:
                content = R.string.lift_state_maintain;
                break;
            case ARD:
                content = R.string.lift_state_ard;
                break;
            case LOCK_LIFT:
                content = R.string.lift_state_lock;
                break;
            case DRIVER:
                content = R.string.lift_state_driver;
                break;
            case SPECIAL_USE:
                content = R.string.lift_state_special;
                break;
            case FIR_CONTROL:
                content = R.string.lift_state_fire_control;
                break;
            case AUTO:
                content = R.string.lift_state_auto;
                break;
            case REPAIR:
                content = R.string.lift_state_repair;
                break;
            case SAVE_ONESELF:
                content = R.string.lift_state_save_oneself;
                break;
        }
        return content;
    }

    /**
     * Returns empty text when no run mode is set yet; otherwise the mode's resource id is resolved
     * through the util ResUtils.
     */
    public String getCurrRunStatusName() {
        if (getRunStatus() == null) return "";
        return cn.elrimex.elevatorexpert.util.ResUtils.getString(getRunStatusResId(getRunStatus()));
    }

    /**
     * Both current DoorStatus values map to a string; -1 is left only for a value without a case.
     */
    public int getDoorStatusResId(DoorStatus doorStatus) {
        int res = -1;
        switch (doorStatus) {
            case CLOSE:
                res = R.string.shared_closed;
                break;
            case DISCONNECTED:
                res = R.string.shared_disconnected;
                break;
        }
        return res;
    }

    public TwinsOrGroup getTwinsOrGroup() {
        return twinsOrGroup;
    }

    public void setTwinsOrGroup(TwinsOrGroup twinsOrGroup) {
        this.twinsOrGroup = twinsOrGroup;
    }

    public LiftRunStatus getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(LiftRunStatus runStatus) {
        this.runStatus = runStatus;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public RunDirection getRunDirection() {
        return runDirection;
    }

    public void setRunDirection(RunDirection runDirection) {
        this.runDirection = runDirection;
    }

    public String getCurrentFloor() {
        return currentFloor;
    }

    /**
     * Integer.parseInt throws NumberFormatException when currentFloor is null or not plain decimal
     * digits, e.g. a label like "B1"; onTop and onBottom both go through here.
     */
    public int getCurrentFloorToInt() {
        return Integer.parseInt(currentFloor);
    }

    public void setCurrentFloor(String currentFloor) {
        this.currentFloor = currentFloor;
    }

    public String getCurrentFloorLED() {
        return currentFloorLED;
    }

    public void setCurrentFloorLED(String currentFloorLED) {
        this.currentFloorLED = currentFloorLED;
    }

    public int getTotalFloor() {
        return totalFloor;
    }

    public void setTotalFloor(int totalFloor) {
        this.totalFloor = totalFloor;
    }

    public DoorStatus getDoorStatus() {
        return doorStatus;
    }

    public void setDoorStatus(DoorStatus doorStatus) {
        this.doorStatus = doorStatus;
    }

    public WeightStatus getWeightStatus() {
        return weightStatus;
    }

    public void setWeightStatus(WeightStatus weightStatus) {
        this.weightStatus = weightStatus;
    }

    public String getErrStatus() {
        return errStatus;
    }

    public void setErrStatus(String errStatus) {
        this.errStatus = errStatus;
    }

    public byte[] getLiftStatusBytes() {
        return liftStatusBytes;
    }

    /**
     * Stores the caller's array itself, not a copy; isMaintenanceRun and isLowerLimit read fixed
     * indexes from it.
     */
    public void setLiftStatusBytes(byte[] liftStatusBytes) {
        this.liftStatusBytes = liftStatusBytes;
    }

    public int getRun() {
        return run;
    }

    public void setRun(int run) {
        this.run = run;
    }

    public ErrType getErrType() {
        return errType;
    }

    public void setErrType(ErrType errType) {
        this.errType = errType;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }


    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }


}
