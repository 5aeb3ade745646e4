/*
 * Lists the feature modules that can be permitted, each paired with a fixed lowercase key returned
 * by getValue. The keys do not always follow the constant names. FUNC_LIFT, FUNC_DRIVER, FUNC_CODE
 * and FUNC_RECORD carry a func_fault_ prefix, and FUNC_BALANCE_GEARELESS maps to
 * func_balance_gearless. Comparisons with stored keys therefore have to go through getValue rather
 * than name().
 */
package cn.elrimex.elevatorexpert.entity;

public enum ModulePermission {
    FUNC_MOTOR_TUNE("func_motor_tune"), //电机
    FUNC_SLOW_RUN("func_slow_run"),//慢速
    FUNC_FAST_RUN("func_fast_run"),//快速
    FUNC_HOISTWAY_TUNE("func_hoistway_tune"),//井道
    FUNC_COMFORT_TUNE("func_comfort_tune"),//舒适
    FUNC_LIFT_CHECK("func_lift_check"),//查看
    FUNC_LIFT("func_fault_lift"),//电梯故障
    FUNC_DRIVER("func_fault_driver"),//驱动器故障
    FUNC_CODE("func_fault_code"),//故障码
    FUNC_RECORD("func_fault_record"),//故障记录
    FUNC_SYSTEM_CLOCK("func_system_clock"),//系统时间
    FUNC_USER_PWD("func_user_pwd"),//用户密码
    FUNC_FACTORY_PWD("func_factory_pwd"),//出厂密码
    FUNC_DYNAMIC_PWD("func_dynamic_pwd"),//动态密码
    FUNC_WEIGHT_TUNE("func_weight_tune"),//称重
    FUNC_MB_DEBUG("func_mb_debug"),//调试
    FUNC_VNT("func_vnt"),//变频
    FUNC_AUDIO("func_audio"),//音频
    FUNC_BALANCE_GEARELESS("func_balance_gearless"),//配重调整-无齿
    FUNC_RAIL_INSTALL("func_rail_install"),//导轨垂直度调整-无齿
    FUNC_BALANCE_CHAIN("func_balance_chain"),//配重链接-无齿
    FUNC_DATA_MODE("func_data_mode"),//数据模式选择
    FUNC_ELEVATOR_MONITOR("func_elevator_monitor"),//电梯监控
    FUNC_DEBUG_EXPERIENCE("func_debug_experience");//调试经验
    private final String value;

    ModulePermission(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }
}
