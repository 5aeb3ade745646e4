/*
 * Receives a download's start, downloaded-size progress, finish and failure message.
 */
package cn.elrimex.elevatorexpert.http.Download;

public interface JsDownloadListener {
    void onStartDownload();
    void onProgress(long fileSizeDownloaded);
    void onFinishDownload();
    void onFail(String errorInfo);
}
