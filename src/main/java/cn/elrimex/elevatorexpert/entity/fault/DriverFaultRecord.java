/*
 * Decodes a raw drive sub-board fault frame into display strings when the object is constructed.
 * The constructor reads fixed byte offsets: the code byte, a timestamp shared with
 * ElevatorFaultRecord, four raw status bytes, two speeds, bus voltage and current, and it keeps a
 * hex copy of the whole frame. getFaultCode and getFaultCodeAliasShow later turn the stored code
 * into a DF-prefixed display code, and the alias form looks that code up in the shared DataPattern
 * DF map.
 */
package cn.elrimex.elevatorexpert.entity.fault;

import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternDF;
import cn.elrimex.elevatorexpert.util.DataUtil;

/**
 * 驱动子板故障记录实体类
 */
public class DriverFaultRecord extends FaultRecord {
    /**
     * 故障时给定速度
     */
    private String givenSpeed;

    /**
     * 故障时反馈速度
     */
    private String geedBackSpeed;

    /**
     * 故障时母线电压
     */
    private String busVoltage;

    /**
     * 故障时母线电流
     */
    private String electricCurrent;

    /**
     * 故障状态字1
     */
    private byte faultStateOne;

    /**
     * 故障状态字2
     */
    private byte faultStateTwo;

    /**
     * 故障状态字3
     */
    private byte faultStateThree;

    /**
     * 故障状态字4
     */
    private byte faultStateFour;

    /**
     * The frame must hold at least 22 bytes, because the last read covers bytes 18–21; a shorter
     * array fails in System.arraycopy. Byte 0 is stored as unsigned decimal text, so 0x83 becomes
     * "131".
     */
    public DriverFaultRecord(byte[] bs) {
        faultCode = Integer.toString(bs[0] & 0xFF);
        // Reuses the elevator record's static decoder for bytes 2–7, so both record kinds format
        // time identically.
        faultTime = ElevatorFaultRecord.getFaultTime(bs);
        // Status bytes are kept as signed Java bytes, so 0xFF reads back and prints as -1.
        faultStateOne = bs[8];
        faultStateTwo = bs[9];
        faultStateThree = bs[10];
        faultStateFour = bs[11];
        givenSpeed = getGivenSpeed(bs);
        geedBackSpeed = getFeedbackSpeed(bs);
        busVoltage = getBusVoltage(bs);
        electricCurrent = getElectricCurrent(bs);
        rawDataStr = DataUtil.convertBytes2HEXString(bs);
    }

    /**
     * Copies bytes 12–13 and converts them with DataUtil.getInt, then passes the result through
     * DataUtil.negativeTrans before turning the long into decimal text.
     */
    private String getGivenSpeed(byte[] b) {
        byte[] dst = new byte[2];
        System.arraycopy(b, 12, dst, 0, 2);
        int i = DataUtil.getInt(dst);
        //反向转数值
        long j = DataUtil.negativeTrans(i);
        return String.valueOf(j);
    }

    /**
     * Same steps as the given speed, applied to bytes 14–15.
     */
    private String getFeedbackSpeed(byte[] b) {
        byte[] dst = new byte[2];
        System.arraycopy(b, 14, dst, 0, 2);
        int i = DataUtil.getInt(dst);
        //反向转数值
        long j = DataUtil.negativeTrans(i);
        return String.valueOf(j);
    }

    /**
     * Bytes 16–17 are converted by DataUtil.getInt with no scaling or sign step, unlike the two
     * speeds.
     */
    private String getBusVoltage(byte[] b) {
        byte[] dst = new byte[2];
        System.arraycopy(b, 16, dst, 0, 2);
        return Integer.toString(DataUtil.getInt(dst));
    }

    /**
     * Bytes 18–21 are divided by 1000 as a double, so a raw 12500 gives "12.5" and a raw 0 gives
     * "0.0".
     */
    private String getElectricCurrent(byte[] b) {
        byte[] dst = new byte[4];
        System.arraycopy(b, 18, dst, 0, 4);
        int i = DataUtil.getInt(dst);
        return Double.toString(i / 1000d);
    }

    /**
     * Takes the stored decimal code, subtracts 127 and maps a result of 0 to 22 before adding the
     * DF prefix. For example, raw 131 gives 4, raw 127 gives 22, and raw 100 gives -27.
     */
    @Override
    public String getFaultCode() {
        // Integer.parseInt throws NumberFormatException if faultCode holds non-numeric text; trim
        // only strips surrounding whitespace.
        int temp = Integer.parseInt(faultCode.trim()) - 127;
        temp = (temp == 0) ? 22 : temp;
        return DataPattern.FaultType.DF.getValue() + temp;
    }

    /**
     * 带别名字符串
     */
    public String getFaultCodeAliasShow() {
        // Repeats the same offset-and-remap steps as getFaultCode so that the number shown matches
        // the lookup key.
        int temp = Integer.parseInt(faultCode.trim()) - 127;
        temp = (temp == 0) ? 22 : temp;
        // Looks up the DF map using getFaultCode() as the key; a missing entry gives an empty
        // alias, so the result ends in "()".
        PatternDF patternDF = (PatternDF) DataPattern.getInstance().getDfMap().get(getFaultCode());
        String alias = patternDF == null ? "" : patternDF.getAlias();
        return DataPattern.FaultType.DF.getValue() + temp + "(" + alias + ")";
    }


    public String getGivenSpeed() {
        return givenSpeed;
    }

    public void setGivenSpeed(String givenSpeed) {
        this.givenSpeed = givenSpeed;
    }

    public String getGeedBackSpeed() {
        return geedBackSpeed;
    }

    public void setGeedBackSpeed(String geedBackSpeed) {
        this.geedBackSpeed = geedBackSpeed;
    }

    public String getBusVoltage() {
        return busVoltage;
    }

    public void setBusVoltage(String busVoltage) {
        this.busVoltage = busVoltage;
    }

    public String getElectricCurrent() {
        return electricCurrent;
    }

    public void setElectricCurrent(String electricCurrent) {
        this.electricCurrent = electricCurrent;
    }

    public byte getFaultStateOne() {
        return faultStateOne;
    }

    public void setFaultStateOne(byte faultStateOne) {
        this.faultStateOne = faultStateOne;
    }

    public byte getFaultStateTwo() {
        return faultStateTwo;
    }

    public void setFaultStateTwo(byte faultStateTwo) {
        this.faultStateTwo = faultStateTwo;
    }

    public byte getFaultStateThree() {
        return faultStateThree;
    }

    public void setFaultStateThree(byte faultStateThree) {
        this.faultStateThree = faultStateThree;
    }

    public byte getFaultStateFour() {
        return faultStateFour;
    }

    public void setFaultStateFour(byte faultStateFour) {
        this.faultStateFour = faultStateFour;
    }

    @Override
    public String toString() {
        return "DriverFaultRecord{" +
                "givenSpeed='" + givenSpeed + '\'' +
                ", geedBackSpeed='" + geedBackSpeed + '\'' +
                ", busVoltage='" + busVoltage + '\'' +
                ", electricCurrent='" + electricCurrent + '\'' +
                ", faultStateOne=" + faultStateOne +
                ", faultStateTwo=" + faultStateTwo +
                ", faultStateThree=" + faultStateThree +
                ", faultStateFour=" + faultStateFour +
                ", faultCode='" + faultCode + '\'' +
                ", faultTime='" + faultTime + '\'' +
                ", rawDataStr='" + rawDataStr + '\'' +
                '}';
    }
}
