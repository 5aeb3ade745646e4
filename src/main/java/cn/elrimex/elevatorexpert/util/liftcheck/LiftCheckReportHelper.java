package cn.elrimex.elevatorexpert.util.liftcheck;

/**
 * The report the lift-check pages work on: the report list sets it when a test is started or
 * continued or a report is opened, the check pages save their results into it, and leaving the
 * report list clears it. "" means no report.
 */
public class LiftCheckReportHelper {

    private static String currReportPath = "";

    public static String getCurrReportPath() {
        return currReportPath;
    }

    public static void setCurrReportPath(String reportPath) {
        currReportPath = reportPath == null ? "" : reportPath;
    }
}
