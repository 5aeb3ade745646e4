package cn.elrimex.elevatorexpert.commandService.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elrimex.elevatorexpert.entity.LiftStatusNum;

@RunWith(RobolectricTestRunner.class)
public class LiftStatusBroadcastTest {

    /**
     * A status broadcast's data area is decoded into the lift's floor, direction, door, mode and
     * fault; the next frame without the fault bit clears the fault text.
     */
    @Test
    public void broadcastBytesGiveFloorDirectionDoorAndFault() {
        LiftStatusNum status = LiftStatusNum.getInstance();
        // byte3: bit0 auto, bit1 not repair, bit2 fault, bit6 door closed; byte4: bit0 no stop, bit4 up
        byte[] frame = {0, 0, 5, 0x47, 0x11, 0, 12, 0, 0};
        DeviceService.getInstance().dealBroadData(frame);
        assertEquals("5", status.getCurrentFloor());
        assertEquals(LiftStatusNum.RunDirection.UP, status.getRunDirection());
        assertTrue(LiftStatusNum.isCloseDoor());
        assertTrue(LiftStatusNum.isAutoState());
        assertEquals("ER12", status.getErrCode());
        assertTrue(LiftStatusNum.isFaultState());

        // byte3: bit1 only (door released, no fault, driver mode); byte4: bit0, bit5 down
        DeviceService.getInstance().dealBroadData(new byte[]{0, 0, 2, 0x02, 0x21, 0, 0, 0, 0});
        assertEquals("2", status.getCurrentFloor());
        assertEquals(LiftStatusNum.RunDirection.DOWN, status.getRunDirection());
        assertFalse(LiftStatusNum.isCloseDoor());
        assertEquals(LiftStatusNum.LiftRunStatus.DRIVER, status.getRunStatus());
        assertFalse(LiftStatusNum.isFaultState());
    }
}
