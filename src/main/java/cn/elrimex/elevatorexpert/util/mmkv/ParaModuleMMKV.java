package cn.elrimex.elevatorexpert.util.mmkv;

import android.text.TextUtils;

import cn.elrimex.elevatorexpert.util.GsonUtils;

import java.util.List;

/**
 * 参数模块: the codes of the parameters pinned to the quick tab, in order.
 */
public class ParaModuleMMKV extends BaseMMKV {
    //快捷参数
    public static final String QUICK_PARAS = "quick_paras";

    /**
     * null until a list has been saved, so callers can seed it the first time
     */
    public static List<String> getQuickParas() {
        String json = paraModuleMMKV.decodeString(QUICK_PARAS);
        return TextUtils.isEmpty(json) ? null : GsonUtils.fromJsonToList(json, String.class);
    }

    public static void saveQuickParas(List<String> codes) {
        paraModuleMMKV.encode(QUICK_PARAS, GsonUtils.toJson(codes));
    }
}
