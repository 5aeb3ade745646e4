package cn.elrimex.elevatorexpert.commandService.data;

import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton over one static byte buffer that collects incoming serial bytes until pop() can cut
 * out a whole frame.
 */
public class DataPool {
    private static final String TAG = "DataPool";
    public static CopyOnWriteArrayList<Byte> mbuffer = new CopyOnWriteArrayList<>();
    private static volatile DataPool instance;

    public static DataPool getInstance() {
        if (instance == null) {
            synchronized (DataPool.class) {
                if (instance == null) {
                    instance = new DataPool();
                }
            }
        }
        return instance;
    }

    /**
     * 追加到缓冲池-static
     *
     * @param data
     */
    synchronized public void append(byte[] data) {
        for (byte d : data) {
            mbuffer.add(d);
        }
    }

    /**
     * 从缓冲池中取出第一包交易作为返回值 （弹pop！）
     * Pop first packet in pool.
     *
     * @return If pool is empty, return null. If first packets is not well-formed, it will also be
     * moved from pool and a null value be returned.
     */
    synchronized public Packet pop() {
        if (mbuffer.size() == 0) {
            return null;
        }
        // A lone byte is kept only if it could start a header; any other byte is dropped.
        if (mbuffer.size() < 2) {
            if (mbuffer.get(0) != (byte) 0xAA) {
                mbuffer.subList(0, 1).clear();
            }
            return null;
        }
        // A bad header drops one byte and returns null, so the caller has to call pop() again to
        // keep scanning.
        if (mbuffer.get(0) != Packet.RECEIVER_HEADER_ONE_CODE ||
                mbuffer.get(1) != Packet.RECEIVER_HEADER_TWO_CODE) {
            mbuffer.subList(0, 1).clear();
            return null;
        }
        if (mbuffer.size() < Packet.MIN_DATA_SIZE) {
            return null;
        }

        // Byte 3 is the data size, read as unsigned (0..255). Frame length is size + 5, e.g. size
        // 3 gives 2 header + 1 command + 1 size + 3 data + 1 checksum = 8 bytes.
        int length = Packet.MIN_DATA_SIZE + (mbuffer.get(3) & 0xFF) - 1;
        if (mbuffer.size() < length) {
            return null;
        }

        byte[] header = new byte[]{Packet.RECEIVER_HEADER_ONE_CODE, Packet.RECEIVER_HEADER_TWO_CODE};
        Packet packet = new Packet(header, mbuffer.get(2), getDataBytes()) {
            @Override
            public void callback(Packet pack) {
            }
        };

        // The checksum is the last byte of the frame. The frame is removed whether it matches or
        // not, so a bad frame is never returned.
        if (packet.mCumulativeSum == mbuffer.get(length - 1)) {
            mbuffer.subList(0, length).clear();
            return packet;
        } else {
            UILog.wTag(TAG, "当前缓冲池累加和错误" + Packet.convertBytes2HEXString(mbuffer.toArray(new Byte[mbuffer.size()])));
            mbuffer.subList(0, length).clear();   //如果计算出来累加和有错误，则要将此包丢弃。
            UILog.wTag(TAG, "剩余mbuffer--" + Packet.convertBytes2HEXString(mbuffer.toArray(new Byte[mbuffer.size()])));
            return null;
        }
    }

    /**
     * 取出缓冲池中前36个字节
     */
    synchronized public byte[] popWCR() {
        UILog.wTag(TAG, "popWCR 当前缓冲池---" + Packet.convertBytes2HEXString(mbuffer.toArray(new Byte[mbuffer.size()])));
        // Takes a fixed 36-byte block with no header or checksum check.
        if (mbuffer.size() < 36) {
            return null;
        }

        //-- 获取前36个byte
        byte[] data = new byte[36];
        for (int i = 0; i < data.length; i++) {
            data[i] = mbuffer.get(i);
        }
        mbuffer.subList(0, 36).clear();

        UILog.wTag(TAG, "popWCR 取出后---" + Packet.convertBytes2HEXString(mbuffer.toArray(new Byte[mbuffer.size()])));
        return data;
    }

    /**
     * get data part of the first packet in buffer pool.
     */
    public byte[] getDataBytes() {
        byte[] buffer = new byte[mbuffer.size()];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = mbuffer.get(i);
        }
        // Data starts at index 4 and spans the size byte, e.g. size 3 copies indices 4 to 6.
        return Arrays.copyOfRange(buffer, Packet.MIN_DATA_SIZE - 2, (mbuffer.get(3) & 0xFF) + Packet.MIN_DATA_SIZE - 2);
    }

    /**
     * clear data pool.
     */
    public void clear() {
        mbuffer.clear();
    }
}
