package cn.elrimex.elevatorexpert.http.callback;

import io.reactivex.observers.DefaultObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Observer of a download: saveFile writes the streamed body to a file and reports the percentage
 * through onProgress; the item that reaches onNext goes to onDownLoadSuccess, an error to
 * onDownLoadFail.
 */
public abstract class FileDownLoadObserver<T> extends DefaultObserver<T> {

    @Override
    public void onNext(T t) {
        onDownLoadSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onDownLoadFail(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onDownLoadSuccess(T t);

    public abstract void onDownLoadFail(Throwable e);

    /**
     * @param progress percentage, 0 to 100
     * @param total    expected size in bytes
     */
    public abstract void onProgress(int progress, long total);

    /**
     * Writes the stream to destFileDir/destFileName (the folder is created if missing) and closes
     * it. onProgress is called each time the whole percentage of fileSize changes; with no size
     * (0) nothing is reported.
     */
    public File saveFile(InputStream is, String destFileDir, String destFileName, long fileSize) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        byte[] buf = new byte[2048];
        long sum = 0;
        int lastProgress = -1;
        int len;
        try (InputStream in = is; FileOutputStream fos = new FileOutputStream(file)) {
            while ((len = in.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (fileSize > 0) {
                    int progress = (int) (sum * 100 / fileSize);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        onProgress(progress, fileSize);
                    }
                }
            }
            fos.flush();
        }
        return file;
    }
}
