/*
 * Keeps one process-wide set of basic controller parameters (software and driver versions, group,
 * power values, speed ratio, fire signal, rated speed, door opening type), reached through
 * getInstance. Only the creation of the instance is guarded; getters and setters read and write
 * plain fields without locking. ParaTitle lists one constant per parameter for code that refers to
 * a parameter by name.
 */
package cn.elrimex.elevatorexpert.entity;

/**
 * 基本参数信息单例
 */

public class BasePara {

    private static final String TAG = "BasePara";

    /**
     * volatile lets a thread that sees a non-null instance also see the fully built object, which
     * the double-checked locking in getInstance relies on.
     */
    private static volatile BasePara instance;

    /**
     * 软件版本
     */
    private long softVersion;

    /**
     * 驱动版本：21432
     */
    private String driverVersion;

    /**
     * 梯组号：112  双梯：122
     */
    private String twinsOrGroup;

    /**
     * 一体化功率：1432kw
     */
    private String integratedPower;

    /**
     * 电机功率：
     */
    private String motorPower;

    /**
     * 速比压缩系数
     */
    private String speedCompressionRatio;

    /**
     * 消防信号
     */
    private String fireSignal;

    /**
     * 额定速度
     */
    private String ratedSpeed;

    /**
     * 开门方式
     */
    private int openDoorType;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static BasePara getInstance() {
        if (null == instance) {
            synchronized (BasePara.class) {
                if (null == instance) {
                    instance = new BasePara();
                }
            }
        }
        return instance;
    }

    public long getSoftVersion() {
        return softVersion;
    }

    /**
     * Unlike the other values, the software version is held as a long, not a String.
     */
    public void setSoftVersion(long softVersion) {
        this.softVersion = softVersion;
    }

    public String getDriverVersion() {
        return driverVersion;
    }

    public void setDriverVersion(String driverVersion) {
        this.driverVersion = driverVersion;
    }

    public String getTwinsOrGroup() {
        return twinsOrGroup;
    }

    public void setTwinsOrGroup(String twinsOrGroup) {
        this.twinsOrGroup = twinsOrGroup;
    }

    public String getIntegratedPower() {
        return integratedPower;
    }

    public void setIntegratedPower(String integratedPower) {
        this.integratedPower = integratedPower;
    }

    public String getMotorPower() {
        return motorPower;
    }

    public void setMotorPower(String motorPower) {
        this.motorPower = motorPower;
    }

    public String getSpeedCompressionRatio() {
        return speedCompressionRatio;
    }

    public void setSpeedCompressionRatio(String speedCompressionRatio) {
        this.speedCompressionRatio = speedCompressionRatio;
    }

    public String getFireSignal() {
        return fireSignal;
    }

    public void setFireSignal(String fireSignal) {
        this.fireSignal = fireSignal;
    }

    public String getRatedSpeed() {
        return ratedSpeed;
    }

    public void setRatedSpeed(String ratedSpeed) {
        this.ratedSpeed = ratedSpeed;
    }

    public int getOpenDoorType() {
        return openDoorType;
    }

    public void setOpenDoorType(int openDoorType) {
        this.openDoorType = openDoorType;
    }

    @Override
    public String toString() {
        return "BasePara{" +
                "softVersion=" + softVersion +
                ", driverVersion=" + driverVersion +
                ", twinsOrGroup='" + twinsOrGroup + '\'' +
                ", integratedPower='" + integratedPower + '\'' +
                ", motorPower='" + motorPower + '\'' +
                ", speedCompressionRatio='" + speedCompressionRatio + '\'' +
                ", fireSignal='" + fireSignal + '\'' +
                ", ratedSpeed='" + ratedSpeed + '\'' +
                ", openDoorType='" + openDoorType + '\'' +
                '}';
    }

    /**
     * 参数名称枚举
     */
    public enum ParaTitle {
        /**
         * Reordering these constants changes their ordinal() values and the order that values()
         * returns.
         */
        SOFT_VERSION, //软件版本号
        DRIVER_VERSION, // 驱动版本号
        TWINS_GROUP, //双梯or梯组号
        INTEGRATED_POWER, //一体化功率，主板控制柜功率
        MOTOR_POWER, //一体化功率，安捷控制柜功率
        SPEED_RATIO, //一体化功率，速比压缩系数
        FIRE_SIGNAL, //消防信号
        RATED_SPEED,  //额定速度
        OPEN_DOOR_TYPE, //开门方式
    }
}
