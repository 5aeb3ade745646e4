/*
 * A plain data holder for one motor parameter row, with a selection flag and an index, plus public
 * default strings for several values. Every motor value is kept as text, so nothing here parses,
 * converts or range-checks what callers store. A new instance starts with null strings, index 0
 * and isChecked false until its setters are called.
 */
package cn.elrimex.elevatorexpert.entity.HostType;

/**
 * Because the fields are Strings, a setter accepts any text as given, such as "0.00" or an empty
 * string, and any numeric use elsewhere has to parse it first.
 */
public class HostTypeParameter {
    /**
     * 默认编码器
     */
    public static final String DEFAULT_ENCODER = "2048";
    /**
     * Holds the same text "0.00" as DEFAULT_NO_LOAD_CURRENT; both are strings, not numbers, so
     * they can be stored directly into the String fields.
     */
    public static final String DEFAULT_F_SLIP = "0.00";
    /**
     * 空载电流
     */
    public static final String DEFAULT_NO_LOAD_CURRENT = "0.00";
    /**
     * PG卡类型
     */
    public static final String DEFAULT_PG_TYPE_0 = "0";
    /**
     * Second of the two PG card type defaults; the pair differ only in being "0" versus "1", and
     * neither is tied to a field by this class.
     */
    public static final String DEFAULT_PG_TYPE_1 = "1";
    /**
     * 序号
     **/
    private int index;
    /**
     * 电机型号
     **/
    private String name;
    /**
     * 电机类型
     **/
    private String motorType;
    /**
     * 极数
     **/
    private String poles;
    /**
     * 同步转速
     **/
    private String syncFreq;
    /**
     * 额定功率
     **/
    private String ratedPower;
    /**
     * 额定转速
     **/
    private String ratedSpeed;
    /**
     * 额定电压
     **/
    private String vin;
    /**
     * 相电感
     **/
    private String phaseInd;
    /**
     * 定子阻抗
     **/
    private String phaseResist;
    /**
     * 额定电流
     **/
    private String ratedCurrent;
    /**
     * 是否选中
     **/
    private boolean isChecked;

    /**
     * Index is the only int field and defaults to 0, so an unset row cannot be told apart from a
     * row deliberately set to 0.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMotorType() {
        return motorType;
    }

    public void setMotorType(String motorType) {
        this.motorType = motorType;
    }

    public String getPoles() {
        return poles;
    }

    public void setPoles(String poles) {
        this.poles = poles;
    }

    public String getSyncFreq() {
        return syncFreq;
    }

    public void setSyncFreq(String syncFreq) {
        this.syncFreq = syncFreq;
    }

    public String getRatedPower() {
        return ratedPower;
    }

    public void setRatedPower(String ratedPower) {
        this.ratedPower = ratedPower;
    }

    public String getRatedSpeed() {
        return ratedSpeed;
    }

    public void setRatedSpeed(String ratedSpeed) {
        this.ratedSpeed = ratedSpeed;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getPhaseInd() {
        return phaseInd;
    }

    public void setPhaseInd(String phaseInd) {
        this.phaseInd = phaseInd;
    }

    public String getPhaseResist() {
        return phaseResist;
    }

    public void setPhaseResist(String phaseResist) {
        this.phaseResist = phaseResist;
    }

    public String getRatedCurrent() {
        return ratedCurrent;
    }

    public void setRatedCurrent(String ratedCurrent) {
        this.ratedCurrent = ratedCurrent;
    }

    /**
     * Getter and setter use the boolean bean names isChecked and setChecked, while the field
     * itself is also named isChecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        // Prints isChecked and index before the string fields, so the order differs from
        // declaration order; a null string shows as 'null' inside the quotes.
        return "HostTypeParameter{" +
                "isChecked=" + isChecked +
                ", index=" + index +
                ", name='" + name + '\'' +
                ", motorType='" + motorType + '\'' +
                ", poles='" + poles + '\'' +
                ", syncFreq='" + syncFreq + '\'' +
                ", ratedPower='" + ratedPower + '\'' +
                ", ratedSpeed='" + ratedSpeed + '\'' +
                ", vin='" + vin + '\'' +
                ", phaseInd='" + phaseInd + '\'' +
                ", phaseResist='" + phaseResist + '\'' +
                ", ratedCurrent='" + ratedCurrent + '\'' +
                '}';
    }
}
