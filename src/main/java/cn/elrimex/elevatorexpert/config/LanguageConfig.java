/*
 * Holds language and region code constants, giving each language code in both upper and lower
 * case, and a check that a string is one of the upper-case language codes.
 */
package cn.elrimex.elevatorexpert.config;

import android.text.TextUtils;

public class LanguageConfig {

    public static final String LANG_ZH_UP = "ZH";
    public static final String LANG_EN_UP = "EN";
    public static final String LANG_TR_UP = "TR";

    public static final String LANG_ZH_LOW = "zh";
    public static final String LANG_EN_LOW = "en";
    public static final String LANG_TR_LOW = "tr";

    public static final String AREA_TW = "TW";
    public static final String AREA_US = "US";
    public static final String AREA_TR = "TR";
    public static final String AREA_HK = "HK";
    public static final String AREA_CN = "CN";

    public static final String HANS = "HANS";//中文简体


    /**
     * Matching is exact and case-sensitive: "EN" passes, while "en" and null fail, because
     * TextUtils.equals treats null as equal only to null.
     */
    public static boolean langStrExist(String langStr) {
        return TextUtils.equals(langStr, LANG_ZH_UP) || TextUtils.equals(langStr, LANG_EN_UP) || TextUtils.equals(langStr, LANG_TR_UP);
    }

}
