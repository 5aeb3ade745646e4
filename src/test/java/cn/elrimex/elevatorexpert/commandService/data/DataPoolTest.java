/*
 * Feeds raw byte chunks into the shared DataPool and checks that pop yields only whole frames with
 * a valid sum, decoded into meaning and data. Each test expects pop to return null while a frame
 * is incomplete, and once for a bad frame or a stray byte, after which the next pop reads the
 * frame behind it.
 */
package cn.elrimex.elevatorexpert.commandService.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataPoolTest {
    // AA 5A | 00 (read reply) | 02 | AF 00 | sum 0xB5
    private static final byte[] REPLY = {(byte) 0xAA, 0x5A, 0x00, 0x02, (byte) 0xAF, 0x00, (byte) 0xB5};

    /**
     * A singleton shared by all tests, hence cleared before each.
     */
    private final DataPool pool = DataPool.getInstance();

    @Before
    public void setUp() {
        pool.clear();
    }

    @Test
    public void replySplitOverTwoChunksPopsWhenComplete() {
        pool.append(new byte[]{REPLY[0], REPLY[1], REPLY[2]});
        // Three bytes give the header and meaning but no length or data yet.
        assertNull(pool.pop());

        pool.append(new byte[]{REPLY[3], REPLY[4], REPLY[5], REPLY[6]});
        Packet packet = pool.pop();
        assertNotNull(packet);
        assertEquals(Packet.DataMeaning.READ_PARAMETERS.getValue(), packet.mDataMeaning);
        assertArrayEquals(new byte[]{(byte) 0xAF, 0x00}, packet.mData);
        // AF 00 read low byte first is 0x00AF = 175.
        assertEquals(175, packet.getDataInt());
        assertNull(pool.pop());
    }

    @Test
    public void frameWithBadSumIsDropped() {
        byte[] bad = REPLY.clone();
        // Any other last byte breaks the sum, which must be 0xB5.
        bad[6] = 0x00;
        pool.append(bad);
        pool.append(REPLY);

        assertNull(pool.pop());
        Packet packet = pool.pop();
        assertNotNull(packet);
        assertArrayEquals(new byte[]{(byte) 0xAF, 0x00}, packet.mData);
    }

    @Test
    public void strayByteBeforeAFrameIsSkippedAlone() {
        pool.append(new byte[]{0x11});
        pool.append(REPLY);

        // This pop drops only the stray 0x11, so the frame after it stays whole.
        assertNull(pool.pop());
        Packet packet = pool.pop();
        assertNotNull(packet);
        assertArrayEquals(new byte[]{(byte) 0xAF, 0x00}, packet.mData);
    }
}
