package cn.elrimex.elevatorexpert.util;

import cn.elrimex.elevatorexpert.logs.UILog;

import com.xuexiang.xutil.XUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsUtils {
    private static final String TAG = "AssetsUtils";

    /**
     * The UTF-8 text of an asset, e.g. "host_setting/host_type.json"; "" when it cannot be read.
     */
    public static String readFile(String fileName) {
        try (InputStream in = XUtil.getContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            UILog.eTag(TAG, "readFile: " + fileName, e);
            return "";
        }
    }
}
