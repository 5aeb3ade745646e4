package com.talnoria.eqe.common;

import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

/**
 * Folders of the vibration and noise files, inside the user's tree of the app folder.
 */
public class Constants {

    /**
     * The user's folder, without a trailing "/": pmt files go to getAppPath() + "/pmt/".
     */
    public static String getAppPath() {
        return FilePath.SDCARD + FilePath.EXPERT_SYSTEM_MOBILE + RegInfoMMKV.getUserId();
    }

    /**
     * The curve folder, with a trailing "/", so a file name is appended directly.
     */
    public static String getCurvePath() {
        return FilePath.getDirPath(FilePath.SaveDirType.CURVE_WAVE);
    }
}
