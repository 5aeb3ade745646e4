package cn.elrimex.elevatorexpert.util;

import android.net.Uri;

import cn.elrimex.elevatorexpert.logs.UILog;

import com.xuexiang.xutil.XUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具: text files are UTF-8, one record per line.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static boolean isFileExist(String filePath) {
        if (filePath == null || filePath.isEmpty()) return false;
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /**
     * Creates the file and its folders when missing.
     *
     * @return true when the file exists afterwards
     */
    public static boolean createOrExistsFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) return file.isFile();
        if (!makeDirs(getFolderName(filePath))) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            UILog.eTag(TAG, "createOrExistsFile: " + filePath, e);
            return false;
        }
    }

    public static boolean makeDirs(String dirPath) {
        if (dirPath == null || dirPath.isEmpty()) return false;
        File folder = new File(dirPath);
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * @param append true: adds the content after what the file holds
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        if (content == null || !createOrExistsFile(filePath)) return false;
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(filePath, append), StandardCharsets.UTF_8)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            UILog.eTag(TAG, "writeFile: " + filePath, e);
            return false;
        }
    }

    /**
     * The lines of the file; empty when it cannot be read.
     */
    public static List<String> readFileToList(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            return readLines(in);
        } catch (IOException e) {
            UILog.eTag(TAG, "readFileToList: " + filePath, e);
            return new ArrayList<>();
        }
    }

    /**
     * The lines of a content Uri (a file picked from another app) or of a file the server serves
     * (http); empty when it cannot be read.
     */
    public static List<String> readUriFileToList(String uri) {
        try (InputStream in = uri.startsWith("http") ? new URL(uri).openStream()
                : XUtil.getContext().getContentResolver().openInputStream(Uri.parse(uri))) {
            return in == null ? new ArrayList<>() : readLines(in);
        } catch (IOException | RuntimeException e) {
            UILog.eTag(TAG, "readUriFileToList: " + uri, e);
            return new ArrayList<>();
        }
    }

    private static List<String> readLines(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        return lines;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) return false;
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Deletes the files of the folder whose name without extension is the given one, e.g. a
     * report's ".recording", ".record" and ".sign" files.
     *
     * @return true when at least one file was deleted and none was left
     */
    public static boolean deleteDirFileByName(String dirPath, String nameWithoutExtension) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) return false;
        boolean deleted = false;
        for (File file : files) {
            if (file.isFile() && getFileNameWithoutExtension(file.getPath()).equals(nameWithoutExtension)) {
                if (!file.delete()) return false;
                deleted = true;
            }
        }
        return deleted;
    }

    /**
     * "a/b/c.txt" gives "c.txt"
     */
    public static String getFileName(String filePath) {
        if (filePath == null) return "";
        return filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
    }

    /**
     * "a/b/c.txt" gives "c"
     */
    public static String getFileNameWithoutExtension(String filePath) {
        String name = getFileName(filePath);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * "a/b/c.txt" gives "txt", "" when there is none
     */
    public static String getFileExtension(String filePath) {
        String name = getFileName(filePath);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * "a/b/c.txt" gives "a/b"
     */
    public static String getFolderName(String filePath) {
        if (filePath == null) return "";
        int separator = filePath.lastIndexOf(File.separatorChar);
        return separator < 0 ? "" : filePath.substring(0, separator);
    }

    /**
     * Adds every file under the folder, its sub-folders included, to the list.
     */
    public static void getFiles(String dirPath, List<File> files) {
        File[] children = new File(dirPath).listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                getFiles(child.getPath(), files);
            } else {
                files.add(child);
            }
        }
    }

    /**
     * Adds every folder named dirName under the root, at any depth, to the list.
     */
    public static void getDirs(String rootPath, List<File> dirs, String dirName) {
        File[] children = new File(rootPath).listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                if (child.getName().equals(dirName)) {
                    dirs.add(child);
                }
                getDirs(child.getPath(), dirs, dirName);
            }
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        if (!isFileExist(srcPath) || !createOrExistsFile(destPath)) return false;
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            UILog.eTag(TAG, "copyFile: " + srcPath + " -> " + destPath, e);
            return false;
        }
    }

    /**
     * 1536 gives "1.50KB"
     */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.2fKB", size / 1024d);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2fMB", size / (1024d * 1024));
        return String.format(Locale.US, "%.2fGB", size / (1024d * 1024 * 1024));
    }

    /**
     * Closes a stream or socket that may be null; a failure to close is logged, not thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            UILog.wTag(TAG, "close: " + e.getMessage());
        }
    }
}
