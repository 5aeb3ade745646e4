/*
 * Describes one discovered Bluetooth device for a list. The constructor copies the address and
 * type from a BluetoothDevice and takes the name and signal value from the caller; uuid stays null
 * until setUuid.
 */
package cn.elrimex.elevatorexpert.entity;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙列表实体类
 */

public class Bluetooth {

    private String name;
    private String address;
    private String uuid;
    private Integer rsi;
    private int type; //蓝牙设备类型

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getRsi() {
        return rsi;
    }

    public void setRsi(Integer rsi) {
        this.rsi = rsi;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * device must not be null. The name comes from the argument, not from the device, and type is
     * whatever BluetoothDevice.getType reports.
     */
    public Bluetooth(String name, BluetoothDevice device, Integer rsi) {
        this.name = name;
        this.address = device.getAddress();
        this.type = device.getType();
        this.rsi = rsi;
    }

    @Override
    public String toString() {
        return "Bluetooth{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", uuid='" + uuid + '\'' +
                ", rsi=" + rsi +
                ", type=" + type +
                '}';
    }
}
