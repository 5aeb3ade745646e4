/*
 * Holds elevator board parameters: total floor count, synchronous speed, inverter maximum
 * frequency and a map from integer keys to real floor-station values. It also keeps the read type,
 * the read address and a public counter. The ADDRESS_ constants are register addresses and the
 * TYPE_ constants are negative codes, so the two sets of values never overlap. The class has no
 * logic of its own; callers set and read the fields.
 */
package com.talnoria.eqe.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 电梯板参数
 */
public class BoardParameter {
    //层数地址
    public static final int ADDRESS_TOTAL_FLOOR = 0xA000;
    //速度地址
    public static final int ADDRESS_SPEED = 0xA028;
    //变频器最大频率地址
    public static final int ADDRESS_SPEED_RATIO = 0x810E;
    //级数地址
    public static final int ADDRESS_GRADUATION = 0xFE00;
    //层数类型
    public static final int TYPE_TOTAL_FLOOR = -10000;
    //同步速度
    public static final int TYPE_PARAMETER_SPEED = -10001;
    //变频器最大频率
    public static final int TYPE_PARAMETER_SPEED_RATIO = -10002;
    //层站
    public static final int TYPE_PARAMETER_GRADUATION = -10003;
    //总层站
    private int totalFloor;
    //同步速度
    private float speed;
    //变频器最大频率
    private float speedRatio;
    //真实层站
    private Map<Integer, Float> graduationMap = new HashMap<>();
    //读取类型
    private int readType;
    //读取的地址
    private int address;
    //计数器
    public int counter = 0;

    public int getTotalFloor() {
        return totalFloor;
    }

    public void setTotalFloor(int totalFloor) {
        this.totalFloor = totalFloor;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeedRatio() {
        return speedRatio;
    }

    public void setSpeedRatio(float speedRatio) {
        this.speedRatio = speedRatio;
    }

    /**
     * Returns the live map, so entries a caller puts into it change this object's state.
     */
    public Map<Integer, Float> getGraduationMap() {
        return graduationMap;
    }

    public void setGraduationMap(Map<Integer, Float> graduationMap) {
        this.graduationMap = graduationMap;
    }

    public int getReadType() {
        return readType;
    }

    /**
     * No check is made that readType is one of the TYPE_ constants; any int is stored.
     */
    public void setReadType(int readType) {
        this.readType = readType;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }
}
