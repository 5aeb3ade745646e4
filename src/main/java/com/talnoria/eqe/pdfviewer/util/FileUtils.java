/*
 * Copies an app asset into the cache directory so it can be opened as a regular File. The stream
 * copy closes both streams whether or not the copy fails.
 */
package com.talnoria.eqe.pdfviewer.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private FileUtils() {
    }

    public static File fileFromAsset(Context context, String assetName) throws IOException {
        // The cache file name is derived only from the asset name, so each call overwrites the
        // earlier copy of the same asset.
        File outFile = new File(context.getCacheDir(), assetName + "-pdfview.pdf");

        InputStream is = context.getAssets().open(assetName);
        copy(is, outFile);

        return outFile;
    }

    /**
     * Takes ownership of inputStream and always closes it; the nested finally still closes the
     * output stream if closing the input throws.
     */
    public static void copy(InputStream inputStream, File output) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(output);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }
}
