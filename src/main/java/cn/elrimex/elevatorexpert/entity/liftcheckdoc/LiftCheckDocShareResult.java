package cn.elrimex.elevatorexpert.entity.liftcheckdoc;

/**
 * The server's reply to sharing a report: where its PDF can be downloaded and the link to share.
 */
public class LiftCheckDocShareResult {
    private String downloadPdfUrl;
    private String sharePdfUrl;

    public String getDownloadPdfUrl() {
        return downloadPdfUrl;
    }

    public String getSharePdfUrl() {
        return sharePdfUrl;
    }

    @Override
    public String toString() {
        return "LiftCheckDocShareResult{" +
                "downloadPdfUrl='" + downloadPdfUrl + '\'' +
                ", sharePdfUrl='" + sharePdfUrl + '\'' +
                '}';
    }
}
