package cn.elrimex.elevatorexpert.http.HttpResponse;

/**
 * The notes of the version the user has just updated to.
 */
public class GetVersionMsgResult {
    private String remark;

    public String getRemark() {
        return remark;
    }

    @Override
    public String toString() {
        return "GetVersionMsgResult{" +
                "remark=" + remark +
                '}';
    }
}
