package com.talnoria.eqe.common.utils;

import cn.elrimex.elevatorexpert.util.FilePath;

import java.io.File;

/**
 * The app's file helpers (isFileExist, deleteFile, writeFile come from there), plus the folder
 * and rename helpers of the vibration and noise screens.
 */
public class FileUtils extends cn.elrimex.elevatorexpert.util.FileUtils {

    public static boolean isCanUseSdCard() {
        return FilePath.isCanUseSdCard();
    }

    public static boolean isFolderExist(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * Creates the folder with its missing parents; true when it exists afterwards.
     */
    public static boolean makeFolders(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    public static boolean renameFile(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }
}
