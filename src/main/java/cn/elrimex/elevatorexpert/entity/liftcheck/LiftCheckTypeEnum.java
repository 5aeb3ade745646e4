package cn.elrimex.elevatorexpert.entity.liftcheck;

import android.content.Context;
import android.text.TextUtils;

import cn.elrimex.elevatorexpert.R;

/**
 * The lift-check modules. The key names a module's results in a lift-check report; the module
 * title is what the menu and the check pages show, and it leads back to the key.
 */
public enum LiftCheckTypeEnum {
    BRAKE_DYNAMIC("brake_dynamic", R.string.lc_module_brake_dynamic),
    BRAKE_STATIC("brake_static", R.string.lc_module_brake_static),
    STAR_DYNAMIC("star_dynamic", R.string.lc_module_star_dynamic),
    STAR_STATIC("star_static", R.string.lc_module_star_static),
    UP_OVERSPEED("up_overspeed", R.string.lc_module_up_overspeed),
    INTERLOCK("interlock", R.string.lc_module_interlock),
    UCMP("ucmp", R.string.lc_module_ucmp),
    ROPE_SLIP("rope_slip", R.string.lc_module_rope_slip),
    OVERLOAD_BLOCKING("overload_blocking", R.string.lc_module_overload_blocking),
    ROPE_SLIP_VALUE("rope_slip_value", R.string.lc_module_rope_slip_value),
    BALANCE_PARA("balance_para", R.string.lc_module_balance_para),
    VIBRATION_NOISE_1("vibration_noise_1", R.string.lc_module_vibration_noise_1),
    VIBRATION_NOISE_2("vibration_noise_2", R.string.lc_module_vibration_noise_2),
    RAIL_INSTALL("rail_install", R.string.lc_module_rail_install),
    BALANCE_CHAIN("balance_chain", R.string.lc_module_balance_chain);

    private final String key;
    private final int moduleTitleRes;

    LiftCheckTypeEnum(String key, int moduleTitleRes) {
        this.key = key;
        this.moduleTitleRes = moduleTitleRes;
    }

    public String getKey() {
        return key;
    }

    public String getModuleTitle(Context context) {
        return context.getString(moduleTitleRes);
    }

    /**
     * The key of the module with this title, or "" when no module has it.
     */
    public static String getKeyByModuleTitle(Context context, String moduleTitle) {
        for (LiftCheckTypeEnum type : values()) {
            if (TextUtils.equals(type.getModuleTitle(context), moduleTitle)) {
                return type.key;
            }
        }
        return "";
    }
}
