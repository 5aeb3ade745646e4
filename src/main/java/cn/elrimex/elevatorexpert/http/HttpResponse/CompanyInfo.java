package cn.elrimex.elevatorexpert.http.HttpResponse;

/**
 * A company the user belongs to.
 */
public class CompanyInfo {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
