/*
 * Collects fault records from device read replies, which arrive as 8-byte data chunks.
 * readFaultDataByType starts a list read, and the caller feeds each reply packet to one of the
 * convert methods. Those methods append the chunk to a shared 24-byte buffer and build an elevator
 * or driver fault record once enough bytes have arrived. The buffer and its fill count persist
 * across calls, so the chunks of one record must arrive in order, and stopReadFault cancels the
 * read and resets both. Conversion failures are reported to Bugly along with the buffer state.
 */
package cn.elrimex.elevatorexpert.util.fault;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.entity.fault.DriverFaultRecord;
import cn.elrimex.elevatorexpert.entity.fault.ElevatorFaultRecord;
import cn.elrimex.elevatorexpert.entity.fault.FaultRecord;
import cn.elrimex.elevatorexpert.fragment.fault.FaultElevatorDriverFragment;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.ReadCommandListUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;

public class FaultReadHelper {
    private static final String TAG = "FaultReadHelper";
    /**
     * Accumulates chunks until a record is complete; 24 bytes is the largest amount
     * covertPacketToFault needs.
     */
    private byte[] faultRawData = new byte[24];
    private static final int BYTES_COUNT_SIZE = 24;
    private static final int BYTES_COUNT_SIZE_ER_PART = 16;
    private static final int BYTES_COUNT_SIZE_DF_PART = 8;
    /**
     * Offset where the next 8-byte chunk is copied; it returns to 0 whenever a record's bytes are
     * complete.
     */
    private int bytesCount = 0;

    public void readFaultDataByType(FaultElevatorDriverFragment.FaultType faultType,
                                    ReadCommandListUtils readCommandListUtils, Handler mHandler) {
        // Elevator faults are read starting from address 0xF000 and driver faults from 0x9000,
        // both with the same 0x08 argument.
        readCommandListUtils.readBytesList(mHandler,
                faultType == FaultElevatorDriverFragment.FaultType.ELEVATOR_FAULT
                        ? DataUtil.getReadFaultCommandsPart(FaultElevatorDriverFragment.FaultType.ELEVATOR_FAULT,
                        0xF000, (byte) 0x08)
                        : DataUtil.getReadFaultCommandsPart(FaultElevatorDriverFragment.FaultType.DRIVER_FAULT,
                        0x9000, (byte) 0x08));
    }

    public void stopReadFault(ReadCommandListUtils readCommandListUtils, Handler mHandler) {
        Log.i(TAG, "stopReadFault");
        // Queued handler messages are dropped first, so replies still waiting in the queue are not
        // delivered after the buffer is reset.
        mHandler.removeCallbacksAndMessages(null);
        readCommandListUtils.stopReadList();
        bytesCount = 0;
        Arrays.fill(faultRawData, (byte) 0);
    }

    public FaultRecord covertPacketToFaultPart(FaultElevatorDriverFragment.FaultType faultType,
                                           Packet packet) {
        FaultRecord faultRecord;
        UILog.iTag(TAG, "mData " + packet.getDataStr() + " allData " + packet.getAllDataStr());//电梯读回来的一组command
        try {
            // A reply that does not carry exactly 8 data bytes is reported, shown to the user as a
            // read failure and skipped without touching the buffer.
            if (packet.mData.length != 8) {
                upErrToBugly(new Exception("长度错误"), packet);
                ToastUtils.showLong(R.string.shared_para_read_fail2);
                return null;
            }
            /*描述一次读取可以收到多个8个长度故障消息，我就一个一个复制*/
            System.arraycopy(packet.mData, 0, faultRawData, bytesCount,
                    packet.mData.length);
            bytesCount += packet.mData.length;//8累加
            UILog.iTag(TAG, "bytesCount: " + bytesCount + " faultRawData.length " + faultRawData.length);

            int bytesCountSize;
            if (faultType == FaultElevatorDriverFragment.FaultType.ELEVATOR_FAULT) {
                bytesCountSize = BYTES_COUNT_SIZE_ER_PART;
            } else {
                bytesCountSize = BYTES_COUNT_SIZE_DF_PART;
            }
            // Elevator records need 16 bytes, which is two packets: the first moves bytesCount
            // from 0 to 8 and returns null, and the second reaches 16 and builds the record.
            // Driver records complete on every packet.
            if (bytesCount == bytesCountSize) {
                bytesCount = 0;
                if (faultType == FaultElevatorDriverFragment.FaultType.ELEVATOR_FAULT) {
                    faultRecord = new ElevatorFaultRecord(faultRawData);
                    // An index of "255" yields null, and the buffer is zeroed before the next
                    // record.
                    if (!TextUtils.equals(faultRecord.getIndex(), "255")) {
                        return faultRecord;
                    }
                } else if (faultType == FaultElevatorDriverFragment.FaultType.DRIVER_FAULT) {
                    faultRecord = new DriverFaultRecord(faultRawData);
                    if (!TextUtils.equals(faultRecord.getIndex(), "255")) {
                        return faultRecord;
                    }
                }

                //clear
                Arrays.fill(faultRawData, (byte) 0);
            }
        } catch (Exception e) {
            // A copy past the buffer end or a failing record constructor lands here; bytesCount
            // keeps its value and null is returned.
            e.printStackTrace();
            Log.w(TAG, "转换错误" + e.getMessage());
            upErrToBugly(e, packet);
        }
        return null;
    }

    public FaultRecord covertPacketToFault(FaultElevatorDriverFragment.FaultType faultType,
                                           Packet packet) {
        FaultRecord faultRecord = null;
        UILog.iTag(TAG, "mData " + packet.getDataStr() + " allData " + packet.getAllDataStr());
        try {
            if (packet.mData.length != 8) {
                upErrToBugly(new Exception("长度错误"), packet);
                ToastUtils.showLong(R.string.shared_para_read_fail2);
                return null;
            }
            /*描述一次读取可以收到多个8个长度故障消息，我就一个一个复制*/
            System.arraycopy(packet.mData, 0, faultRawData, bytesCount,
                    packet.mData.length);
            bytesCount += packet.mData.length;//8累加
            UILog.iTag(TAG, "bytesCount: " + bytesCount + " faultRawData.length " + faultRawData.length);

            // Unlike covertPacketToFaultPart, both fault types wait for all 24 bytes, which is
            // three 8-byte packets, before a record is built.
            if (bytesCount == BYTES_COUNT_SIZE) {
                bytesCount = 0;
                // If faultType matches neither type, nothing is built and the buffer is zeroed.
                if (faultType == FaultElevatorDriverFragment.FaultType.ELEVATOR_FAULT) {
                    faultRecord = new ElevatorFaultRecord(faultRawData);
                    if (!TextUtils.equals(faultRecord.getIndex(), "255")) {
                        return faultRecord;
                    }
                } else if (faultType == FaultElevatorDriverFragment.FaultType.DRIVER_FAULT) {
                    faultRecord = new DriverFaultRecord(faultRawData);
                    if (!TextUtils.equals(faultRecord.getIndex(), "255")) {
                        return faultRecord;
                    }
                }

                //clear
                Arrays.fill(faultRawData, (byte) 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            upErrToBugly(e, packet);
        }
        return null;
    }

    /**
     * The report bundles hex dumps of the packet data and the buffer plus the fill count, and
     * keeps the original exception as the cause.
     */
    public void upErrToBugly(Exception e, Packet packet) {
        CrashReport.postCatchedException(new Exception("将mData(8个长度)复制到faultRawData内失败:" +
                " returnPacket.mData " + DataUtil.convertBytes2HEXString(packet.mData)
                + " faultRawData " + DataUtil.convertBytes2HEXString(faultRawData)
                + " bytesCount " + bytesCount
                + " returnPacket.mData.length " + packet.mData.length
                , e));
    }

    /**
     * True only when currentTime is strictly after reloadTime; equal times give false here and in
     * timeIsStop.
     */
    public boolean timeIsContinue(long currentTime, long reloadTime) {
        if (currentTime > reloadTime) {
            return true;
        }
        return false;
    }

    /**
     * True only when currentTime is strictly before reloadTime.
     */
    public boolean timeIsStop(long currentTime, long reloadTime) {
        if (currentTime < reloadTime) {
            return true;
        }
        return false;
    }

    /**
     * Both ends are inclusive: with start 10 and end 20, times 10 and 20 return true and 21
     * returns false.
     */
    public boolean timeIsRight(long currentTime, long startTime, long endTime) {
        if (currentTime >= startTime && currentTime <= endTime) {
            return true;
        }
        return false;
    }

}
