/*
 * Decodes a raw elevator fault frame into fields when the object is constructed. The constructor
 * reads the code byte, a packed floor/direction byte, six time bytes, a speed word, two sub-codes
 * and three 4-byte status words, and it keeps the whole frame as hex. getFaultTime is static and
 * is also used by DriverFaultRecord. getPatternER and getSub0Key resolve the stored code against
 * the shared DataPattern ER map.
 */
package cn.elrimex.elevatorexpert.entity.fault;

import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternER;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DecimalFormatUtils;
import cn.elrimex.elevatorexpert.util.MathExtend;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 电梯故障记录实体类(ER**)
 */
public class ElevatorFaultRecord extends FaultRecord {
    /**
     * 二级故障码1
     */
    private int faultCodeChild0;
    /**
     * 二级故障码2
     */
    private int faultCodeChild1;
    /**
     * 故障层站
     */
    private String floor;
    /**
     * 运行方向
     */
    private int direction;
    /**
     * 运行速度
     */
    private String speed;
    /**
     * 故障字
     */
    private byte[] faultStateOne;
    /**
     * Bytes 16–19 go to faultStateTwo and bytes 20–23 go to faultStateThree, each copied into its
     * own 4-byte array.
     */
    private byte[] faultStateTwo;
    private byte[] faultStateThree;

    /**
     * The frame needs at least 24 bytes, because the last copy reads bytes 20–23. The two
     * sub-codes at bytes 10 and 11 are masked to unsigned values from 0 to 255.
     */
    public ElevatorFaultRecord(byte[] bs) {
        faultCode = Integer.toString(bs[0] & 0xFF);
        floor = getFloor(bs);
        direction = getDirection(bs);
        faultTime = getFaultTime(bs);
        speed = getSpeed(bs);
        faultCodeChild0 = bs[10] & 0xFF;
        faultCodeChild1 = bs[11] & 0xFF;
        faultStateOne = getFaultStateOne(bs);
        faultStateTwo = getFaultStateTwo(bs);
        faultStateThree = getFaultStateThree(bs);
        rawDataStr = DataUtil.convertBytes2HEXString(bs);
    }

    private String getFloor(byte[] bs) {
        // Keeps only the low six bits, giving a floor from 0 to 63; for example, 0x45 becomes 5,
        // because the top two bits are reserved for direction.
        byte value = (byte) (bs[1] & 0x3F);
        return Integer.toString(value);
    }

    /**
     * Tests bit 6 before bit 7, so when both are set the result is 2; when neither is set it is 1.
     */
    private int getDirection(byte[] bs) {
        byte value = bs[1];
        if (DataUtil.getBooleanFrom(value, 6)) {
            return 2;
        } else if (DataUtil.getBooleanFrom(value, 7)) {
            return 0;
        }
        return 1;
    }

    /**
     * Builds "yyyy-MM-dd HH:mm:ss" from bytes 2–7, passing each byte through DataUtil.bcd2dec and
     * the "00" format. For example, decoded values 23, 5, 1, 8, 30 and 0 give "2023-05-01
     * 08:30:00".
     */
    public static String getFaultTime(byte[] bs) {
        StringBuilder stringBuilder = new StringBuilder();
        DecimalFormat decimalFormat = DecimalFormatUtils.getDecimalFormat("00");
        // A decoded year of 0 becomes "0000" instead of "2000"; any other year gets a "20" prefix,
        // so years run from 2001 to 2099.
        if (DataUtil.bcd2dec(bs[2]) == 0) {
            stringBuilder.append("0000");
        } else {
            stringBuilder.append(String.format("20%s", decimalFormat.format(DataUtil.bcd2dec(bs[2]))));
        }
        stringBuilder
                .append("-")
                .append(decimalFormat.format(DataUtil.bcd2dec(bs[3])))
                .append("-")
                .append(decimalFormat.format(DataUtil.bcd2dec(bs[4])))
                .append(" ")
                .append(decimalFormat.format(DataUtil.bcd2dec(bs[5])))
                .append(":")
                .append(decimalFormat.format(DataUtil.bcd2dec(bs[6])))
                .append(":")
                .append(decimalFormat.format(DataUtil.bcd2dec(bs[7])));
        return stringBuilder.toString();
    }

    /**
     * Reads bytes 8–9 through DataUtil.getInt(dest, true) and divides by 100 before
     * MathExtend.round; for example, a raw 150 becomes 1.5 before rounding.
     */
    private String getSpeed(byte[] bs) {
        byte[] dest = new byte[2];
        System.arraycopy(bs, 8, dest, 0, 2);
        int value = DataUtil.getInt(dest, true);
        return String.valueOf(MathExtend.round(value / 100f, 2, 4));
    }

    /**
     * Each status word is copied into a fresh array, so it does not share storage with the input
     * frame.
     */
    private byte[] getFaultStateOne(byte[] bs) {
        byte[] bytes = new byte[4];
        System.arraycopy(bs, 12, bytes, 0, 4);
        return bytes;
    }

    private byte[] getFaultStateTwo(byte[] bs) {
        byte[] bytes = new byte[4];
        System.arraycopy(bs, 16, bytes, 0, 4);
        return bytes;
    }

    private byte[] getFaultStateThree(byte[] bs) {
        byte[] bytes = new byte[4];
        System.arraycopy(bs, 20, bytes, 0, 4);
        return bytes;
    }

    /**
     * Returns the raw decimal code with no prefix and no offset, unlike DriverFaultRecord.
     */
    @Override
    public String getFaultCode() {
        return faultCode;
    }

    /**
     * 带前缀ER**
     */
    public String getFaultCodeShow() {
        return DataPattern.FaultType.ER.getValue() + faultCode;
    }

    public PatternER getPatternER() {
        // Uses the same ER-prefixed key that getFaultCodeShow builds; returns null when the map
        // has no such entry.
        return (PatternER) DataPattern.getInstance().getErMap().get(DataPattern.FaultType.ER.getValue() + faultCode);
    }

    /**
     * 获取一级子键
     */
    public String getSub0Key() {
        // Resolves sub-code 0 through the pattern's first sub-key table, and returns "" when no
        // pattern matches the code.
        PatternER patternER = getPatternER();
        return patternER != null ? patternER.getSubKey(0, faultCodeChild0) : "";
    }

    @Override
    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public int getFaultCodeChild0() {
        return faultCodeChild0;
    }

    public void setFaultCodeChild0(int faultCodeChild0) {
        this.faultCodeChild0 = faultCodeChild0;
    }

    public int getFaultCodeChild1() {
        return faultCodeChild1;
    }

    public void setFaultCodeChild1(int faultCodeChild1) {
        this.faultCodeChild1 = faultCodeChild1;
    }

    @Override
    public String getFaultTime() {
        return faultTime;
    }

    @Override
    public void setFaultTime(String faultTime) {
        this.faultTime = faultTime;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public byte[] getFaultStateOne() {
        return faultStateOne;
    }

    public void setFaultStateOne(byte[] faultStateOne) {
        this.faultStateOne = faultStateOne;
    }

    public byte[] getFaultStateTwo() {
        return faultStateTwo;
    }

    public void setFaultStateTwo(byte[] faultStateTwo) {
        this.faultStateTwo = faultStateTwo;
    }

    public byte[] getFaultStateThree() {
        return faultStateThree;
    }

    public void setFaultStateThree(byte[] faultStateThree) {
        this.faultStateThree = faultStateThree;
    }


    @Override
    public String toString() {
        // Arrays.toString prints the status words as signed bytes, so 0xFF appears as -1.
        return "ElevatorFaultRecord{" +
                "faultCodeChild0=" + faultCodeChild0 +
                ", faultCodeChild1=" + faultCodeChild1 +
                ", floor='" + floor + '\'' +
                ", direction=" + direction +
                ", speed='" + speed + '\'' +
                ", faultStateOne=" + Arrays.toString(faultStateOne) +
                ", faultStateTwo=" + Arrays.toString(faultStateTwo) +
                ", faultStateThree=" + Arrays.toString(faultStateThree) +
                ", faultCode='" + faultCode + '\'' +
                ", faultTime='" + faultTime + '\'' +
                ", rawDataStr='" + rawDataStr + '\'' +
                '}';
    }
}
