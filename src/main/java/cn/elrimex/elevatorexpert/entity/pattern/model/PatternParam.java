package cn.elrimex.elevatorexpert.entity.pattern.model;

import android.text.TextUtils;

import cn.elrimex.elevatorexpert.util.DataUtil;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

/**
 * One controller parameter of the table (assets pattern/params.json) and its last value.
 * The raw value is the controller's bytes, a number low byte first; a parameter whose minimum is
 * negative is signed (two's complement over its length). The shown value is the number divided by
 * 10^decimalLen. EXPAND values are shown as the whole unsigned number (one switch per bit), LED
 * values as the display characters, RELATED values as their bit field of a word shared with the
 * other parameters at the same address.
 */
public class PatternParam {
    /**
     * LED display: characters 1 and 2 come from LED_SHOW1 (6-bit index), character 3 from
     * LED_SHOW2 (4-bit index). Of the two bytes, the low 6 bits of byte 0 and byte 1 index
     * characters 1 and 2; their top 2 bits, byte 0 first, index character 3.
     */
    public static final String LED_SHOW1 = " 0123456789ABCDEFGHJLNPRUY-";
    public static final String LED_SHOW2 = " 0123456789ABCD-";

    public enum ParamModeType {
        NORMAL, EXPAND, LED, RELATED
    }

    private int id;
    private String code;
    private String name = "";
    private String address;
    private int length = 2;
    @SerializedName("decimal")
    private int decimalLen;
    private String unit = "";
    @SerializedName("min")
    private String minxValue = "0";
    @SerializedName("max")
    private String maxValue = "65535";
    private ParamModeType mode = ParamModeType.NORMAL;
    /**
     * U: needs the user password, F: the factory password, R: read only, H: hidden from lists.
     */
    private String authority = "U";
    /**
     * Lists of DataPattern: Q quick parameters, S scene-5 floor positions, A scene-5 auxiliary.
     */
    private String flags = "";
    /**
     * The typed value is cut to a multiple of step (0: none).
     */
    private int step;
    /**
     * RELATED: "start:width" of the bit field.
     */
    private String bits;
    private String desc = "";

    private transient byte[] rawValue;

    public PatternParam() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getDecimalLen() {
        return decimalLen;
    }

    public String getUnit() {
        return unit;
    }

    public String getMinxValue() {
        return minxValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public ParamModeType getMode() {
        return mode;
    }

    public String getAuthority() {
        return authority;
    }

    public String getDesc() {
        return desc;
    }

    public int getStep() {
        return step;
    }

    public boolean hasFlag(char flag) {
        return flags != null && flags.indexOf(flag) >= 0;
    }

    public boolean isUPara() {
        return code.startsWith("U");
    }

    public boolean isFPara() {
        return code.startsWith("F");
    }

    public boolean enableWrite() {
        return isFPara() && !authority.contains("R");
    }

    public boolean disableShow() {
        return authority.contains("H");
    }

    /**
     * A reserved code has no name.
     */
    public boolean isUnused() {
        return TextUtils.isEmpty(name);
    }

    public byte[] getRawValue() {
        return rawValue;
    }

    public PatternParam setRawValue(byte[] rawValue) {
        this.rawValue = rawValue;
        return this;
    }

    public String getRawValueStr() {
        return DataUtil.convertBytes2HEXString(rawValue);
    }

    public String getShowValue() {
        return getShowValue(rawValue);
    }

    /**
     * The shown value of data, as this parameter reads it (data is not stored).
     */
    public String getShowValue(byte[] data) {
        if (mode == ParamModeType.LED) {
            return getLedShow(data);
        }
        return DataUtil.accuracyData(getNumber(data), decimalLen);
    }

    public String getShowValueWithUnit() {
        return getShowValue() + unit;
    }

    /**
     * Takes the typed value and makes the raw value to write: "1.5" with 2 decimals gives 150.
     * A RELATED value goes into its bit field of the current raw value.
     */
    public void setShowValue(String showValue) {
        if (mode == ParamModeType.LED) {
            rawValue = getLedBytes(showValue);
            return;
        }
        long value = new BigDecimal(showValue.trim()).movePointRight(decimalLen)
                .setScale(0, RoundingMode.HALF_UP).longValue();
        if (mode == ParamModeType.RELATED) {
            int[] field = getBitField();
            long mask = ((1L << field[1]) - 1) << field[0];
            value = (DataUtil.getLong(rawValue) & ~mask) | ((value << field[0]) & mask);
        }
        rawValue = Arrays.copyOf(DataUtil.longToByte(value), length);
    }

    /**
     * The number the raw value holds, as written.
     */
    public long getWriteValue() {
        return DataUtil.getLong(rawValue);
    }

    private long getNumber(byte[] data) {
        if (data == null) {
            return 0;
        }
        long value = DataUtil.getLong(data);
        if (mode == ParamModeType.RELATED) {
            int[] field = getBitField();
            return (value >> field[0]) & ((1L << field[1]) - 1);
        }
        int bitLen = Math.min(data.length, 8) * 8;
        if (minxValue != null && minxValue.startsWith("-") && bitLen < 64 && ((value >> (bitLen - 1)) & 1) == 1) {
            value -= 1L << bitLen;
        }
        return value;
    }

    private int[] getBitField() {
        String[] parts = bits.split(":");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    /**
     * The characters of a 2-byte LED code, blanks trimmed.
     */
    public String getLedShow(byte[] data) {
        if (data == null || data.length < 2) {
            return "";
        }
        int third = ((data[0] >> 6) & 0x03) << 2 | ((data[1] >> 6) & 0x03);
        String show = "" + ledChar(LED_SHOW1, data[0] & 0x3F) + ledChar(LED_SHOW1, data[1] & 0x3F)
                + ledChar(LED_SHOW2, third);
        return show.trim();
    }

    private static char ledChar(String chars, int index) {
        return index < chars.length() ? chars.charAt(index) : ' ';
    }

    private static byte[] getLedBytes(String show) {
        int[] index = new int[3];
        for (int i = 0; i < show.length() && i < 3; i++) {
            index[i] = Math.max((i < 2 ? LED_SHOW1 : LED_SHOW2).indexOf(show.charAt(i)), 0);
        }
        return new byte[]{(byte) (index[0] | (index[2] >> 2) << 6), (byte) (index[1] | (index[2] & 0x03) << 6)};
    }

    @Override
    public String toString() {
        return "PatternParam{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", length=" + length +
                ", decimalLen=" + decimalLen +
                ", unit='" + unit + '\'' +
                ", mode=" + mode +
                ", authority='" + authority + '\'' +
                ", rawValue=" + getRawValueStr() +
                '}';
    }
}
