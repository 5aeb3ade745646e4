package cn.elrimex.elevatorexpert.entity.liftcheckdoc;

/**
 * A local report file of an elevator: its path, whether it is sealed, its last change and its
 * creation time (from the file name).
 */
public class LiftCheckReportItem {
    private String path;
    private boolean finish;
    private Long modifyTime;
    private long createTime;

    public LiftCheckReportItem(String path, boolean finish, Long modifyTime, long createTime) {
        this.path = path;
        this.finish = finish;
        this.modifyTime = modifyTime;
        this.createTime = createTime;
    }

    public String getPath() {
        return path;
    }

    public boolean isFinish() {
        return finish;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public long getCreateTime() {
        return createTime;
    }
}
