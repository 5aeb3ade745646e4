package cn.elrimex.elevatorexpert.http.HttpResponse;

/**
 * The server's reply to the manual version check: whether a newer app is available.
 */
public class CheckVersionResult {
    private boolean update;

    public boolean isUpdate() {
        return update;
    }

    @Override
    public String toString() {
        return "CheckVersionResult{" +
                "update=" + update +
                '}';
    }
}
