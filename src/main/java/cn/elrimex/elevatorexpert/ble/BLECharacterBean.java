/*
 * Carries the GATT UUIDs used for one BLE link: the service and its write, read and notify
 * characteristics, each of which can be changed through its setter.
 */
package cn.elrimex.elevatorexpert.ble;

import java.util.UUID;

public class BLECharacterBean {
    /**
     * Any of these may be null. Nothing checks that the characteristic UUIDs belong to the
     * service.
     */
    private UUID serviceUUID, writeCharacterUUID, readCharacterUUID, readNotifyUUID;


    /**
     * For a service used only for notifications; writeCharacterUUID and readCharacterUUID stay
     * null until their setters are called.
     */
    public BLECharacterBean(UUID serviceUUID, UUID readNotifyUUID) {
        this.serviceUUID = serviceUUID;
        this.readNotifyUUID = readNotifyUUID;
    }

    public BLECharacterBean(UUID serviceUUID, UUID writeCharacterUUID, UUID readCharacterUUID, UUID readNotifyUUID) {
        this.serviceUUID = serviceUUID;
        this.writeCharacterUUID = writeCharacterUUID;
        this.readCharacterUUID = readCharacterUUID;
        this.readNotifyUUID = readNotifyUUID;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public void setServiceUUID(UUID serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public UUID getWriteCharacterUUID() {
        return writeCharacterUUID;
    }

    public void setWriteCharacterUUID(UUID writeCharacterUUID) {
        this.writeCharacterUUID = writeCharacterUUID;
    }

    public UUID getReadCharacterUUID() {
        return readCharacterUUID;
    }

    public void setReadCharacterUUID(UUID readCharacterUUID) {
        this.readCharacterUUID = readCharacterUUID;
    }

    public UUID getReadNotifyUUID() {
        return readNotifyUUID;
    }

    public void setReadNotifyUUID(UUID readNotifyUUID) {
        this.readNotifyUUID = readNotifyUUID;
    }

    @Override
    public String toString() {
        return "BLECharacterBean{" +
                "serviceUUID=" + serviceUUID +
                ", writeCharacterUUID=" + writeCharacterUUID +
                ", readCharacterUUID=" + readCharacterUUID +
                ", readNotifyUUID=" + readNotifyUUID +
                '}';
    }
}
