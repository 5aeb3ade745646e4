/*
 * Checks the bytes CommandFactory builds for parameter reads, writes and the status-broadcast
 * poll, and that a packet's callback routes a reply or a timeout to its listener. Every asserted
 * frame ends in the low byte of the sum of all bytes before it.
 */
package cn.elrimex.elevatorexpert.commandService.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.util.mmkv.BaseMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandFactoryTest {

    @Test
    public void readAndWriteFramesOfATableParameter() {
        // The key-value store is set up before the parameter table loads, so getParaMap can return
        // F1-00.
        BaseMMKV.init(RuntimeEnvironment.getApplication());
        DataPattern.getInstance().syncDataPattern();
        PatternParam speed = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F1_00.getValue());

        // F1-00 sits at 0x1100, 2 bytes: AA 55 | 00 | 03 | 11 00 02 | sum
        Packet read = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, Packet.makeReadParaCommand(speed), null);
        // 0xAA+0x55+0x00+0x03+0x11+0x00+0x02 = 0x115, whose low byte 0x15 closes the frame.
        assertArrayEquals(bytes(0xAA, 0x55, 0x00, 0x03, 0x11, 0x00, 0x02, 0x15), read.makeCommandBytes());

        // 1.75 m/s with 2 decimals is 175 = AF 00, low byte first
        speed.setShowValue("1.75");
        Packet write = CommandFactory.getCommand(Packet.DataMeaning.WRITE_PARAMETERS, Packet.makeWriteParaCommand(speed), null);
        // Meaning 01 and length 04 for two address and two value bytes; the address goes high byte
        // first, the value low byte first; the sum 0x1C4 gives 0xC4.
        assertArrayEquals(bytes(0xAA, 0x55, 0x01, 0x04, 0x11, 0x00, 0xAF, 0x00, 0xC4), write.makeCommandBytes());
    }

    @Test
    public void replyGoesToDoCallBackAndADroppedPacketToTimeOut() {
        List<Object> calls = new ArrayList<>();
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.READ_BROADCAST_DATA, null, new Packet.CommandCallBackListener() {
            @Override
            public void doCallBack(Packet p) {
                calls.add(p);
            }

            @Override
            public void doOutTimeCallBack() {
                calls.add("timeout");
            }
        });
        // Meaning 08 with length 00 carries no data; 0xAA+0x55+0x08 = 0x107 gives 0x07.
        assertArrayEquals(bytes(0xAA, 0x55, 0x08, 0x00, 0x07), packet.makeCommandBytes());

        // A non-null packet is treated as the reply and reaches doCallBack; null takes the timeout
        // path.
        packet.callback(packet);
        packet.callback(null);
        assertEquals(2, calls.size());
        assertSame(packet, calls.get(0));
        assertEquals("timeout", calls.get(1));
    }

    /**
     * Narrows each int to its low byte, so 0xAA can be written without a cast.
     */
    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }
}
