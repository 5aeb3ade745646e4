// Stand-in for XUtil (com.xuexiang.xutil), written from this project's calls.
package com.xuexiang.xutil.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Writes whole files, creating missing parent folders and replacing what was there. Each method
 * returns whether the file was written.
 */
public final class FileIOUtils {

    private FileIOUtils() {
    }

    public static boolean writeFileFromBytesByChannel(String filePath, byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        File file = prepare(filePath);
        if (file == null) {
            return false;
        }
        try (FileChannel channel = new FileOutputStream(file, false).getChannel()) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the stream to the file and closes the stream.
     */
    public static boolean writeFileFromIS(String filePath, InputStream is) {
        File file = prepare(filePath);
        if (file == null || is == null) {
            return false;
        }
        try (InputStream in = is; OutputStream out = new FileOutputStream(file, false)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static File prepare(String filePath) {
        if (filePath == null || filePath.trim().isEmpty()) {
            return null;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return null;
        }
        return file;
    }
}
