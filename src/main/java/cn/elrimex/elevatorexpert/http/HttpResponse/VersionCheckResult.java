/*
 * Holds a version-check reply: whether the update is forced, the new version string, its numeric
 * index and a remark, exposed through plain getters and setters.
 */
package cn.elrimex.elevatorexpert.http.HttpResponse;

public class VersionCheckResult {
    /**
     * When never set, this stays at Java's default false, so getForceUpdate returns false.
     */
    private boolean forceUpdate;
    private String newAppVersion;
    private long newAppIndex;
    private String remark;

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getNewAppVersion() {
        return newAppVersion;
    }

    public void setNewAppVersion(String newAppVersion) {
        this.newAppVersion = newAppVersion;
    }

    public long getNewAppIndex() {
        return newAppIndex;
    }

    public void setNewAppIndex(long newAppIndex) {
        this.newAppIndex = newAppIndex;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * newAppVersion is printed in single quotes but remark is not, so a null remark prints as
     * remark=null.
     */
    @Override
    public String toString() {
        return "VersionCheckResult{" +
                "forceUpdate=" + forceUpdate +
                ", newAppVersion='" + newAppVersion + '\'' +
                ", newAppIndex=" + newAppIndex +
                ", remark=" + remark +
                '}';
    }
}
