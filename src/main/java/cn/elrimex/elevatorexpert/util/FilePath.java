/*
 * Builds and lists file paths under a per-user folder on external storage, shaped as SDCARD +
 * EXPERT_SYSTEM_MOBILE + user id + "/" + a SaveDirType subfolder. buildBaseDirPath creates that
 * folder and returns "" with a toast if it cannot, while getDirPath only joins strings and leaves
 * the disk alone. The chat, parameter, fault and lift-check helpers append generated or derived
 * file names to these base paths. The listing helpers fill lists through FileUtils. Every path
 * call reads the user id from RegInfoMMKV again, so results follow the current id.
 */
package cn.elrimex.elevatorexpert.util;

import android.os.Environment;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.BaseMessage;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePath {

    private static final String TAG = "FilePath";
    public static final String EXPERT_SYSTEM_MOBILE = "/电梯专家(新)/";
    // 获取sd卡根路径
    public static final String SDCARD = getSdcardPath();

    /**
     * Only a state equal to MEDIA_MOUNTED counts as usable; any exception is printed and reported
     * as false.
     */
    public static boolean isCanUseSdCard() {
        try {
            return Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs once, while the class initialises SDCARD, so every later path uses the root captured at
     * that moment.
     */
    private static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }


    // 特定业务类型的私有文件区域
    public static String buildBaseDirPath(String dirName) {
        // For user id 42 and dirName "Chat/" this gives SDCARD + "/电梯专家(新)/42/Chat/"; the trailing
        // slash comes from the argument, and callers append file names directly after it.
        String path = SDCARD + EXPERT_SYSTEM_MOBILE + RegInfoMMKV.getUserId() + "/" + dirName;
        if (FileUtils.makeDirs(path)) {
            return path;
        } else {
            // On failure the path is shown in a toast and "" is returned, so a caller that appends
            // a file name gets just that bare name.
            ToastUtils.show(ResUtils.getString(R.string.shared_file_create_fail, path));
        }
        return "";
    }

    /**
     * Same string as buildBaseDirPath but with no directory creation, which suits lookups of
     * folders that may not exist yet.
     */
    public static String getDirPath(SaveDirType dirType) {
        return SDCARD + EXPERT_SYSTEM_MOBILE + RegInfoMMKV.getUserId() + "/" + dirType.getValue();
    }

    public static String getAppRootPath() {
        return SDCARD + EXPERT_SYSTEM_MOBILE;
    }

    public static List<File> getDir(SaveDirType dirType) {
        List<File> files = new ArrayList<>();
        // Searches from the app root, not the user folder, with the enum value stripped of
        // slashes, so "Chat/" is passed as "Chat".
        FileUtils.getDirs(getAppRootPath(), files, dirType.getValue().replace("/", ""));
        return files;
    }

    //region 存储目录，按不同类型文件区分
    public static final String TXT_SUFFIX = ".txt";
    public static final String PARA_FAULT_SUFFIX = ".fbpb";
    public static final String MODIFY_PARA_FAULT_SUFFIX = ".mbpb";

    /**
     * Each value is the subfolder segment placed after the user id in the paths above.
     */
    public enum SaveDirType {
        CURVE_WAVE("CurveWave/"),
        TROUBLESHOOTING("Troubleshooting/"),
        DATA_PLAYER("DataPlayer"),
        EXPORT_PARAMETERS("ExportParameters/"),
        ELEVATOR_TEST("ElevatorTest/"),
        FEEDBACK_INFO("FeedbackInfo/"),
        ERROR_RECORDS("ErrorRecords/"),
        CHAT("Chat/"),
        LIFT_CHECK("LiftCheck/");

        private final String value;

        SaveDirType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static String buildExportParaFilePath(String fileName) {
        // EXPORT_PARAMETERS ends in "/", so fileName lands inside the created folder.
        return buildBaseDirPath(SaveDirType.EXPORT_PARAMETERS.getValue()) + fileName;
    }

    //获取参数文件名列表
    public static List<String> getExportParaFileNameList() {
        // Collects the files in the export folder, then maps each path to its name through
        // FileUtils.getFileName, in the order the listing returned.
        List<File> list = new ArrayList<>();
        getLocalParaFileList(list);
        List<String> names = new ArrayList<>();
        for (File file : list) {
            names.add(FileUtils.getFileName(file.getPath()));
        }
        return names;
    }

    /**
     * Appends into the caller's list and returns that same list.
     */
    public static List<File> getLocalParaFileList(List<File> files) {
        FileUtils.getFiles(getDirPath(SaveDirType.EXPORT_PARAMETERS), files);
        return files;
    }

    //endregion



    //region 音频
    public static final String AUDIO_SUFFIX = ".aac";
    public static final String PNG_SUFFIX = ".png";
    public static final String VIDEO_SUFFIX = ".mp4";

    //endregion

    //region 参数
    public static final String PARA_FAULT_SUFFIX_CACHE = ".cache";

    public static String buildChatParaFaultFilePath(String oderNo, String deviceId) {
        // Produces names such as "<order>-<device>-<millis>.fbpb".
        String fileName = buildChatFileName(oderNo, deviceId, PARA_FAULT_SUFFIX);

        return buildBaseDirPath(SaveDirType.CHAT.getValue()) + fileName;
    }

    public static String buildChatModifyParaFilePath(BaseMessage message) {
        UILog.wTag(TAG, "buildChatModifyParaFilePath: " + message.toString());
        // Sender and receiver ids take the place of order and device, so a message from 7 to 9
        // gives "7-9-<millis>.mbpb".
        String fileName = buildChatFileName(String.valueOf(message.getFromUserId()), String.valueOf(message.getToUserId()),
                MODIFY_PARA_FAULT_SUFFIX);

        return buildBaseDirPath(SaveDirType.CHAT.getValue()) + fileName;
    }
    public static String buildChatParaFileCache(BaseMessage message) {
        UILog.wTag(TAG, "buildChatParaFileCache: " + message.toString());
        // The cache name has no timestamp, so a message file "a.fbpb" always maps to the same
        // "a.fbpb.cache" in Chat.
        return buildBaseDirPath(SaveDirType.CHAT.getValue()) + chatFileName(message.getFileName())+PARA_FAULT_SUFFIX_CACHE;
    }
    public static String buildChatAudioFilePath(String oderNo, String deviceId) {
        String fileName = buildChatFileName(oderNo, deviceId, ".aac");
        return buildBaseDirPath(SaveDirType.CHAT.getValue()) + fileName;
    }

    public static String buildChatImgFilePath(String oderNo, String deviceId, String suffix) {
        String fileName = buildChatFileName(oderNo, deviceId, suffix);
        return buildBaseDirPath(SaveDirType.CHAT.getValue()) + fileName;
    }

    public static String buildChatFileName(String oderNo, String deviceId, String suffix) {
        // The millisecond clock keeps names apart across calls, but two calls in the same
        // millisecond with equal inputs produce the same name.
        return oderNo + "-" + deviceId + "-" + System.currentTimeMillis() + suffix;
    }

    public static String buildChatFilePath(BaseMessage message) {
        return buildBaseDirPath(SaveDirType.CHAT.getValue()) + chatFileName(message.getFileName());
    }

    // 只取消息文件名的最后一级名称，使文件保存在 Chat 目录内
    private static String chatFileName(String fileName) {
        // Backslashes become slashes first so that both "x\\y\\c.png" and "../c.png" reduce to
        // "c.png"; String.valueOf turns a null name into "null".
        String name = new File(String.valueOf(fileName).replace('\\', '/')).getName();
        if (".".equals(name) || "..".equals(name)) {
            // A bare "." or ".." would point at a folder, so it becomes "_" or "__".
            return name.replace('.', '_');
        }
        return name;
    }

    //获得  Chat 目录下缓存的文件
    public static List<File> getChatCacheDirs() {

        return getDir(SaveDirType.CHAT);
    }

    //endregion

    //region 故障

    public static final String FAULT_PREFIX_E = "E_";
    public static final String FAULT_PREFIX_D = "D_";

    public static List<String> getLocalFaultFileNameList() {
        List<File> list = new ArrayList<>();
        getLocalFaultFileList(list);
        List<String> names = new ArrayList<>();
        for (File file : list) {
            String fileName = FileUtils.getFileName(file.getPath());
            // The prefix and suffix checks are case-sensitive: "E_12.txt" is kept, while
            // "e_12.txt" and "D_3.log" are dropped.
            if (fileName.startsWith(FAULT_PREFIX_E) || fileName.startsWith(FAULT_PREFIX_D)) {
                if (fileName.endsWith(TXT_SUFFIX)) {
                    names.add(FileUtils.getFileName(file.getPath()));
                }
            }
        }
        return names;
    }

    /**
     * Fills the caller's list and returns nothing, unlike getLocalParaFileList.
     */
    public static void getLocalFaultFileList(List<File> files) {
        FileUtils.getFiles(getDirPath(SaveDirType.ERROR_RECORDS), files);
    }
    //endregion

    //region 电梯点检
    public static final String LIFT_REPORT_DOING_SUFFIX = ".recording";
    public static final String LIFT_REPORT_FINISH_SUFFIX = ".record";
    public static final String LIFT_REPORT_SIGN_SUFFIX = ".sign";


    public static String buildLiftCheckDoc(long annualServiceNum) {
        // Creates LiftCheck/<num>/ with a trailing slash; getLiftCheckDocPath gives the same
        // folder with no slash and without creating it.
        return buildBaseDirPath(SaveDirType.LIFT_CHECK.getValue() + annualServiceNum + "/");
    }
    public static String getLiftCheckDocPath(long annualServiceNum) {
        return getDirPath(SaveDirType.LIFT_CHECK) + annualServiceNum;
    }

    public static String getLiftCheckReportPath(long annualServiceNum,String fileName) {
        // For num 123 and "r.record" this yields .../LiftCheck/123/r.record.
        return getDirPath(SaveDirType.LIFT_CHECK) + annualServiceNum+"/"+fileName;
    }

    //endregion


    /**
     * 将报告文件路径转为对应的签名文件路径
     *
     * @param reportFilePath 报告文件完整路径
     * @return 签名文件完整路径
     */
    public static String getLiftCheckSignPath(String reportFilePath) {
        // A null or blank path returns null rather than a path.
        if (reportFilePath == null || reportFilePath.trim().isEmpty()) {
            return null;
        }
        File reportFile = new File(reportFilePath);
        String parentDir = reportFile.getParent();

        // For ".../123/r.record" the name without extension is "r", which becomes "r.sign"; the
        // literal matches LIFT_REPORT_SIGN_SUFFIX.
        String fileName = FileUtils.getFileNameWithoutExtension(reportFilePath);
        fileName = fileName + ".sign";

        if (parentDir != null) {
            File signFile = new File(parentDir, fileName);
            return signFile.getAbsolutePath();
        }
        // A bare file name has no parent, so only the relative sign name such as "r.sign" comes
        // back.
        return fileName;
    }

}
