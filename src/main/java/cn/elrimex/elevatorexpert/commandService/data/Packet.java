/*
 * Packet models one frame of a serial command protocol, laid out as two header bytes, a command
 * byte, a data length byte, the data bytes and a one-byte checksum. Outgoing frames are built from
 * a DataMeaning with the send header 0xAA 0x55 and carry a listener for the result; received
 * frames get their header from the caller and have no listener, as DataPool.pop does when it
 * rebuilds a frame from its buffer. Both constructors finish by computing the checksum, and
 * makeCommandBytes writes the fields in the same order that cumulate adds them. Static helpers
 * build the data part of read, write and operate commands from a PatternParam and delegate byte
 * and hex conversions to DataUtil.
 */
package cn.elrimex.elevatorexpert.commandService.data;

import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class Packet {
    private static final String TAG = "Packet";
    public static final byte SEND_HEADER_ONE_CODE = (byte) 0xaa;
    public static final byte SEND_HEADER_TWO_CODE = (byte) 0x55;
    public static final byte RECEIVER_HEADER_ONE_CODE = (byte) 0xaa;
    public static final byte RECEIVER_HEADER_TWO_CODE = (byte) 0x5a;
    /**
     * A frame with no data bytes is MIN_DATA_SIZE - 1 = 5 bytes long (two header bytes, command,
     * length, checksum), so DataPool.pop expects 5 + length bytes in total.
     */
    public static final int MIN_DATA_SIZE = 6;
    private static final int MAX_LIFT_NUM = 3;
    /**
     * Per-instance counter that isHasLift steps down and resets; it starts at MAX_LIFT_NUM for
     * each new packet.
     */
    private int currLiftNum = MAX_LIFT_NUM;//一次串口写入，最多只能有 MAX_LIFT_NUM个电梯回电
    public byte[] mHeader;           //data header.
    public byte mDataMeaning;        //command meaning.
    public byte mDataSize;           //数据部分数据长度
    public byte[] mData;             //data part data.
    public byte mCumulativeSum;      //数据包的校验字节。header + data meaning + data length + 所有data和
    public final CommandCallBackListener mListener;

    /**
     * 基类的构造函数仅在发送命令时使用
     * 这里认为header调用者是不需要关心的
     *
     * @param dataMeaning command meaning.
     * @param data        part data.
     * @param listener    listener who accept result.
     */
    public Packet(DataMeaning dataMeaning, byte[] data, CommandCallBackListener listener) {
        // Outgoing frames always use the send header, which differs from the receive header only
        // in its second byte (0x55 against 0x5A).
        this.mHeader = new byte[]{Packet.SEND_HEADER_ONE_CODE, Packet.SEND_HEADER_TWO_CODE};
        this.mDataMeaning = dataMeaning.value;
        // The length is stored as one byte, so data longer than 255 bytes wraps, for example 300
        // bytes is recorded as 44.
        this.mDataSize = (byte) data.length;
        this.mData = data;
        // cumulate reads the header, command, length and data, so it has to run after all four are
        // assigned.
        this.mCumulativeSum = cumulate();
        this.mListener = listener;
    }

    /**
     * data返回的构造函数
     * 不需要构造header
     *
     * @param header  接收到的返回的header
     * @param command
     * @param data
     */
    public Packet(byte[] header, byte command, byte[] data) {
        this.mHeader = header;
        this.mDataMeaning = command;
        this.mDataSize = (byte) data.length;
        this.mData = data;
        this.mCumulativeSum = cumulate();
        // Received packets have no listener, so getListener returns null for them.
        this.mListener = null;
    }

    /**
     * 获取累加和
     * Cumulate sum up all part of data.
     *
     * @return sum value.
     */
    protected byte cumulate() {
        // The byte fields add as signed ints, but only the low 8 bits are kept, so the sign does
        // not change the result: 0xAA (-86) + 0x55 (85) + 0x00 + 0x01 = 0, and one data byte 0x05
        // gives a checksum of 0x05.
        int cumulate = mHeader[0] + mHeader[1] + mDataMeaning + mDataSize;
        for (byte datum : mData) {
            cumulate += datum;
        }
        return (byte) cumulate;
    }

    /**
     * 获得发送数据的字节数组
     */
    public byte[] makeCommandBytes() {
        // The byte order here has to match the fields that cumulate sums, with the checksum
        // appended last.
        List<Byte> bytes = new ArrayList<>();
        bytes.add(mHeader[0]);
        bytes.add(mHeader[1]);
        bytes.add(mDataMeaning);
        bytes.add(mDataSize);
        for (byte datum : mData) {
            bytes.add(datum);
        }
        bytes.add(mCumulativeSum);

        //bytes转换为字节数组
        byte[] commandBytes = new byte[bytes.size()];
        for (int i = 0; i < commandBytes.length; i++) {
            commandBytes[i] = bytes.get(i);
        }
        return commandBytes;
    }

    /**
     * 控制串口写入装载的接受层数
     */
    public boolean isHasLift() {
        // Each call decrements first, so from 3 the results run true, true, true, then false with
        // a reset to 3, a repeating cycle of four calls.
        currLiftNum--;
        if (currLiftNum < 0) {
            currLiftNum = MAX_LIFT_NUM;
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取整一个命令包中的十六进制数据部分字符串
     *
     * @return
     */
    public String getAllDataStr() {
        return convertBytes2HEXString(makeCommandBytes());
    }

    /**
     * 获取命令中的十六进制数据部分字符串
     *
     * @return
     */
    public String getDataStr() {
        return convertBytes2HEXString(mData);
    }

    /**
     * 将数据部分转换成long
     *
     * @return
     */
    public long getDataLong() {
        return DataUtil.getLong(mData);
    }

    /**
     * 根据大小端标志（是否flag）将数据部分转换成long
     *
     * @return
     */
    public long getDataLong(boolean flag) {
        return DataUtil.getLong(mData, flag);
    }

    /**
     * 将数据部分转换成int
     *
     * @return
     */
    public int getDataInt() {
        return DataUtil.getInt(mData);
    }

    /**
     * 根据大小端标志（是否flag）将数据部分转换成int
     *
     * @return
     */
    public int getDataInt(boolean flag) {
        return DataUtil.getInt(mData,flag);
    }

    /**
     * 将数据部分转换成short
     *
     * @return
     */
    public short getDataShort() {
        return DataUtil.getShort(mData);
    }

    /**
     * 根据大小端标志（是否flag）将数据部分转换成short
     *
     * @return
     */
    public short getDataShort(boolean flag) {
        return DataUtil.getShort(mData, flag);
    }

    /**
     * 将bit 0,1转换boolean
     *
     * @return
     */
    public boolean getDataBoolean() {
        // True only when DataUtil.getLong of the whole data part is exactly 1; any other nonzero
        // value gives false.
        return DataUtil.getLong(mData) == 1L;
    }

    /**
     * 将十六进制的字符串转换为字节数组
     *
     * @param s 十六进制的字符串
     * @return byte[] 字节数组
     */
    public static byte[] convertHEXString2bytes(String s) {
        return DataUtil.convertHEXString2bytes(s);
    }

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param bs 需要转换的byte[]数据
     * @return 十六进制字符串
     */
    public static String convertBytes2HEXString(final byte[] bs) {
        return DataUtil.convertBytes2HEXString(bs);
    }

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param bs 需要转换的Byte[]数据
     * @return 十六进制字符串
     */
    public static String convertBytes2HEXString(final Byte[] bs) {
        return DataUtil.convertBytes2HEXString(bs);
    }

    public static boolean getBooleanFromByte(byte data, int index) {
        return DataUtil.getBooleanFrom(data, index);
    }

    public static boolean getBooleanFromBytes(byte[] bytes, int index) {
        // Bit index 13 selects byte 1, bit 5; an index past the end of the array throws
        // ArrayIndexOutOfBoundsException.
        int i = index / 8; //获取字节位置
        int j = index % 8; //获取位位置
        return getBooleanFromByte(bytes[i], j);
    }

    /**
     * 获取命令字
     */
    public enum DataMeaning
    {
        READ_PARAMETERS((byte) 0x00),
        WRITE_PARAMETERS((byte) 0x01),
        WRITE_MOTHERBOARD_CLOCK((byte) 0x02),
        WRITE_INNER_COMMAND((byte) 0x03),
        READ_CURVE_PARAMETERS((byte) 0x04),
        OPERATION_COMMAND_CODE((byte) 0x05),
        CHECK_PARAMETERS_VERSION((byte) 0x06),
        LIFT_CHECK_COMMAND((byte) 0x07),
        READ_BROADCAST_DATA((byte) 0x08),
        SYSTEM_SELF_DIAGNOSIS((byte) 0x09),
        WCR((byte) 0x10);


        /**
         * getValue widens this byte to int with sign extension, which leaves every value listed
         * here (0x00 to 0x10) unchanged.
         */
        private final byte value;

        DataMeaning(byte value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Prints the decimal value, so WCR prints "16", not "10".
            return String.valueOf(this.value);
        }
    }

    /**
     * 指令回调接口
     */
    public interface CommandCallBackListener {

        /**
         * 回调动作
         *
         * @param packet 交易
         */
        void doCallBack(Packet packet);

        /**
         * 交易超时
         */
        default void doOutTimeCallBack() {
        }
    }

    /**
     * 制作读参数命令包
     *
     * @param patternParam 参数传进来为了拿地址 和 读取长度
     * @return 对应数据包地址的制定数据长度的数据
     */
    public static byte[] makeReadParaCommand(PatternParam patternParam) {
        // The data is three bytes: the two address bytes decoded from the hex command code, then
        // the read length truncated to one byte.
        String add = DataUtil.makeCommandCode(patternParam.getAddress());
        byte[] data = new byte[3];
        // When no command code is produced, the three bytes stay zero and are still returned.
        if (add != null) {
            data[0] = (byte) DataUtil.convertHEXString2bytes(add)[0];
            data[1] = (byte) DataUtil.convertHEXString2bytes(add)[1];
            data[2] = (byte) patternParam.getLength();
        }
        return data;
    }

    /**
     * 自动拼装写入的参数组合：参数地址+参数值：cn.elrimex.elevatorexpert.entity.patternParam
     *
     * @param patternParam 参数模型
     * @return
     */
    public static byte[] makeWriteParaCommand(PatternParam patternParam) {
        String addPar = DataUtil.makeCommandCode(patternParam.getAddress());
        // The data is the two address bytes followed by exactly getLength bytes of the raw value;
        // arraycopy throws if the raw value is shorter than that length.
        byte[] value = new byte[patternParam.getLength() + 2];
        System.arraycopy(DataUtil.convertHEXString2bytes(addPar), 0, value, 0, 2);
        System.arraycopy(patternParam.getRawValue(), 0, value, 2, patternParam.getLength());

        return value;
    }

    /**
     * 写参数命令的组成
     * 写内部控制命令的组成，同上
     *
     * @param address 参数地址
     * @param value   参数整数值
     * @return
     */
    public static byte[] makeWriteParaCommand(byte[] address, int value) {
        // The data is the address bytes, whatever their count, followed by the bytes that
        // longToByte4 returns for the value.
        byte[] valueByte = DataUtil.longToByte4(value);
        byte[] data = new byte[valueByte.length + address.length];
        System.arraycopy(address, 0, data, 0, address.length);
        System.arraycopy(valueByte, 0, data, address.length, valueByte.length);
        return data;
    }

    /**
     * 操作指令的组成：操作命令码+具体指令
     *
     * @param patternParam 参数模型
     * @return
     */
    public static byte[] makeOperateCommand(PatternParam patternParam) {
        String operateCode = DataUtil.makeCommandCode(patternParam.getAddress());
        byte[] value = new byte[patternParam.getLength() + 2];
        System.arraycopy(DataUtil.convertHEXString2bytes(operateCode), 0, value, 0, 2);
        // Only the first getLength bytes of the converted write value are copied after the two
        // operate-code bytes.
        System.arraycopy(DataUtil.longToByte(patternParam.getWriteValue()), 0, value, 2, patternParam.getLength());

        return value;
    }

    public CommandCallBackListener getListener() {
        return mListener;
    }

    /**
     * Make data to hex string.
     *
     * @return hex string.
     */
    @Override
    public String toString() {
        // Gives the whole serialized frame, checksum included, the same as getAllDataStr.
        return convertBytes2HEXString(makeCommandBytes());
    }

    /**
     * Do action after receive corresponding <b>Commands</b>.
     *
     * @param packet received data.
     */
    public abstract void callback(Packet packet);
}
