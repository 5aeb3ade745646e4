package cn.elrimex.elevatorexpert.util.mmkv;

/**
 * 激活密码: failed check count and the time until which checks are frozen.
 */
public class ActivePwdMMKV extends BaseMMKV {
    //验证失败次数
    public static final String CHECK_ERROR_TIMES = "check_error_times";
    //冻结截止时间
    public static final String FROZEN_TIME = "frozen_time";

    public static int getCheckErrorTimes() {
        return activePwdMMKV.decodeInt(CHECK_ERROR_TIMES, 0);
    }

    public static void saveCheckErrorTimes(int times) {
        activePwdMMKV.encode(CHECK_ERROR_TIMES, times);
    }

    /**
     * 冻结截止时间 (ms), 0 when never frozen
     */
    public static long getFrozenTime() {
        return activePwdMMKV.decodeLong(FROZEN_TIME, 0);
    }

    public static void saveFrozenTime(long time) {
        activePwdMMKV.encode(FROZEN_TIME, time);
    }
}
