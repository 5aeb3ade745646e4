/*
 * Opens the MMKV instances behind every storage subclass, one per table ID, and keeps them in
 * static fields that the subclasses' getters and setters use directly. init must therefore run
 * before any subclass method, or that method dereferences a null handle. The table IDs come partly
 * from constants here and partly from the subclasses that name their own tables.
 */
package cn.elrimex.elevatorexpert.util.mmkv;

import android.content.Context;

import cn.elrimex.elevatorexpert.vnt.mmkv.VntMMKV;

import com.tencent.mmkv.MMKV;

/**
 * 本地存储基类: one MMKV table per kind of data, opened once by init (App.onCreate) and shared by
 * the subclasses through these handles.
 */
public class BaseMMKV {
    /**
     * Each handle stays null until init assigns it; calling init again replaces it with the
     * instance for the same ID.
     */
    protected static MMKV reginfoMMKV;
    protected static MMKV systemSetMMKV;
    protected static MMKV versionMMKV;
    protected static MMKV vntMMKV;
    protected static MMKV activePwdMMKV;
    protected static MMKV chatMMKV;
    protected static MMKV debugAuthorizeMMKV;
    protected static MMKV paraModuleMMKV;
    protected static MMKV patternMMKV;

    /**
     * IDs of the tables whose subclasses declare none; RegInfoMMKV, SystemSetMMKV, VersionMMKV and
     * VntMMKV supply their own.
     */
    public static final String ACTIVE_PWD_TABLE = "active_pwd_table";
    public static final String CHAT_TABLE = "chat_table";
    public static final String DEBUG_AUTHORIZE_TABLE = "debug_authorize_table";
    public static final String PARA_MODULE_TABLE = "para_module_table";
    public static final String PATTERN_TABLE = "pattern_table";

    public static void init(Context context) {
        // MMKV requires initialize before any mmkvWithID call, so this must stay first.
        MMKV.initialize(context);
        reginfoMMKV = MMKV.mmkvWithID(RegInfoMMKV.USER_REGINFO_TABLE);
        systemSetMMKV = MMKV.mmkvWithID(SystemSetMMKV.SYSTEM_SET_TABLE);
        versionMMKV = MMKV.mmkvWithID(VersionMMKV.VERSION_TABLE);
        vntMMKV = MMKV.mmkvWithID(VntMMKV.VNT_TABLE);
        activePwdMMKV = MMKV.mmkvWithID(ACTIVE_PWD_TABLE);
        chatMMKV = MMKV.mmkvWithID(CHAT_TABLE);
        debugAuthorizeMMKV = MMKV.mmkvWithID(DEBUG_AUTHORIZE_TABLE);
        paraModuleMMKV = MMKV.mmkvWithID(PARA_MODULE_TABLE);
        patternMMKV = MMKV.mmkvWithID(PATTERN_TABLE);
    }
}
