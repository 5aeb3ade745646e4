package cn.elrimex.elevatorexpert.commandService.command;

import cn.elrimex.elevatorexpert.commandService.data.Packet;

/**
 * Makes the packets DeviceService sends. A reply goes to the listener's doCallBack; a packet
 * dropped after its retries (callback with null) goes to doOutTimeCallBack.
 */
public class CommandFactory {

    public static Packet getCommand(Packet.DataMeaning meaning, byte[] data, Packet.CommandCallBackListener listener) {
        return new Packet(meaning, data == null ? new byte[0] : data, listener) {
            @Override
            public void callback(Packet packet) {
                if (mListener == null) {
                    return;
                }
                if (packet == null) {
                    mListener.doOutTimeCallBack();
                } else {
                    mListener.doCallBack(packet);
                }
            }
        };
    }
}
