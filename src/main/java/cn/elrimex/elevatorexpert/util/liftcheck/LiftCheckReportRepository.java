package cn.elrimex.elevatorexpert.util.liftcheck;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.fault.ElevatorFaultRecord;
import cn.elrimex.elevatorexpert.entity.fault.FaultRecord;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckTypeEnum;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckReportItem;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftTestReport;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lift-check reports. Each report is a JSON file (LiftTestReport) in its elevator's folder
 * under the LiftCheck folder, named by its creation time: ".recording" while it is under test,
 * ".record" once it is finished, and its signature is the ".sign" file of the same name. A finished
 * report is never written again. Check results go into the current report (LiftCheckReportHelper).
 */
public class LiftCheckReportRepository {

    private static final String TAG = "LiftCheckReportRepository";

    private static final String ITEM_PASS = "Y";
    private static final String ITEM_NO_PASS = "N";

    private static final Gson GSON = new Gson();

    /**
     * Creates the report file under test, with one empty result per check module. An existing file
     * is not overwritten.
     */
    public static synchronized boolean initReportData(long docId, String reportPath) {
        if (TextUtils.isEmpty(reportPath) || new File(reportPath).exists()) {
            return false;
        }
        LiftTestReport report = new LiftTestReport(docId,
                DataPattern.getInstance().getPatternType().getType(), System.currentTimeMillis());
        for (LiftCheckTypeEnum type : LiftCheckTypeEnum.values()) {
            report.getReportList().add(new LiftTestReport.ReportResult(type.getKey(), null));
        }
        return writeReport(reportPath, report);
    }

    /**
     * The report as it is on disk now, or null when the path is empty or the file is missing or
     * unreadable.
     */
    public static LiftTestReport readReportSnapshot(String reportPath) {
        if (TextUtils.isEmpty(reportPath) || !new File(reportPath).isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(reportPath), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, LiftTestReport.class);
        } catch (Exception e) {
            Log.w(TAG, "readReportSnapshot: " + reportPath, e);
            return null;
        }
    }

    /**
     * Gives each result of the current report the previous report's value of the same key and,
     * when both are numbers, the difference current - previous. Null when there is no current
     * report.
     */
    public static LiftTestReport combineCurrAndLastReport(LiftTestReport currReport, LiftTestReport lastReport) {
        if (currReport == null) {
            return null;
        }
        for (LiftTestReport.ReportResult result : currReport.getReportList()) {
            LiftTestReport.ReportResult lastResult = lastReport == null ? null : findResult(lastReport, result.getKey());
            String lastValue = lastResult == null ? null : lastResult.getCurrentValue();
            result.setLastValue(lastValue);
            result.setDiffValue(getDiffValue(result.getCurrentValue(), lastValue));
        }
        return currReport;
    }

    public static void saveReportItemPass(String key, int state, int subState) {
        saveReportItem(key, ITEM_PASS, state, subState, null);
    }

    public static void saveReportItemNoPass(String key, int state, int subState) {
        saveReportItem(key, ITEM_NO_PASS, state, subState, null);
    }

    /**
     * A measured result; exceedValue is how far it is over its limit (negative: the margin left,
     * 0: passed), "" when the check gives none.
     */
    public static void saveReportItemValue(String key, String value, String exceedValue) {
        saveReportItem(key, value, -1, -1, TextUtils.isEmpty(exceedValue) ? null : exceedValue);
    }

    /**
     * The run count and run time (U4-00, U4-01) when the report is started, with their growth since
     * the previous report (getDiffRunPara).
     */
    public static synchronized void saveStartRunPara(String reportPath, int runCount, int runCountDiff,
                                                     int runTime, int runTimeDiff) {
        LiftTestReport report = readReportSnapshot(reportPath);
        if (report == null) {
            return;
        }
        LiftTestReport.RunPara runPara = getRunPara(report);
        runPara.setRunCount(String.valueOf(runCount));
        runPara.setRunCountDiff(String.valueOf(runCountDiff));
        runPara.setRunTime(String.valueOf(runTime));
        runPara.setRunTimeDiff(String.valueOf(runTimeDiff));
        writeReport(reportPath, report);
    }

    /**
     * The run count and run time when the report is sealed.
     */
    public static synchronized void saveFinishRunPara(String reportPath, int runCount, int runTime) {
        LiftTestReport report = readReportSnapshot(reportPath);
        if (report == null) {
            return;
        }
        LiftTestReport.RunPara runPara = getRunPara(report);
        runPara.setFinishRunCount(String.valueOf(runCount));
        runPara.setFinishRunTime(String.valueOf(runTime));
        writeReport(reportPath, report);
    }

    /**
     * The faults shown in the report and the number of all faults found since the previous report.
     */
    public static synchronized void saveFaultList(String reportPath, List<FaultRecord> faultRecords, int faultCount) {
        LiftTestReport report = readReportSnapshot(reportPath);
        if (report == null) {
            return;
        }
        List<LiftTestReport.FaultInfo> faultList = new ArrayList<>();
        if (faultRecords != null) {
            for (FaultRecord record : faultRecords) {
                // Only an elevator fault has sub codes.
                String sub0 = record instanceof ElevatorFaultRecord
                        ? String.valueOf(((ElevatorFaultRecord) record).getFaultCodeChild0()) : "0";
                faultList.add(new LiftTestReport.FaultInfo(record.getIndex(), sub0, record.getFaultTime()));
            }
        }
        report.setFaultList(faultList);
        getRunPara(report).setFaultCount(String.valueOf(faultCount));
        writeReport(reportPath, report);
    }

    /**
     * The growth of the run count and run time since the previous report: from the values it was
     * sealed with (or started with, if it has none). With no previous value, or when the counter
     * is below it (the controller's counters were reset), the growth is the current value.
     */
    public static Pair<Integer, Integer> getDiffRunPara(int runCount, int runTime, LiftTestReport lastReport) {
        LiftTestReport.RunPara lastRunPara = lastReport == null ? null : lastReport.getRunPara();
        String lastRunCount = null;
        String lastRunTime = null;
        if (lastRunPara != null) {
            lastRunCount = TextUtils.isEmpty(lastRunPara.getFinishRunCount()) ? lastRunPara.getRunCount() : lastRunPara.getFinishRunCount();
            lastRunTime = TextUtils.isEmpty(lastRunPara.getFinishRunTime()) ? lastRunPara.getRunTime() : lastRunPara.getFinishRunTime();
        }
        return new Pair<>(getGrowth(runCount, lastRunCount), getGrowth(runTime, lastRunTime));
    }

    public static boolean reportIsFinish(String reportPath) {
        return reportPath != null && reportPath.endsWith(FilePath.LIFT_REPORT_FINISH_SUFFIX);
    }

    public static boolean reportIsFinish(File reportFile) {
        return reportFile != null && reportIsFinish(reportFile.getName());
    }

    /**
     * True when no report is under test, also when there is none.
     */
    public static boolean reportAllFinish(List<LiftCheckReportItem> reportItemList) {
        for (LiftCheckReportItem item : reportItemList) {
            if (!item.isFinish()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first report under test, or an item with an empty path when there is none.
     */
    public static LiftCheckReportItem getTestingReport(List<LiftCheckReportItem> reportItemList) {
        for (LiftCheckReportItem item : reportItemList) {
            if (!item.isFinish()) {
                return item;
            }
        }
        return new LiftCheckReportItem("", false, null, 0);
    }

    /**
     * A report can be finished while it is under test and once it is signed: a finished report is
     * shared with its signature.
     */
    public static boolean reportEnableFinish(String reportPath) {
        if (TextUtils.isEmpty(reportPath) || reportIsFinish(reportPath) || !new File(reportPath).isFile()) {
            return false;
        }
        if (!new File(FilePath.getLiftCheckSignPath(reportPath)).isFile()) {
            ToastUtils.show(R.string.lc_report_need_sign);
            return false;
        }
        return true;
    }

    /**
     * Seals the report under test by renaming it to its finished name; the signature keeps its
     * name, which both share.
     */
    public static synchronized boolean finishReport(String reportPath, String finishReportPath) {
        if (TextUtils.isEmpty(reportPath) || reportIsFinish(reportPath) || !reportIsFinish(finishReportPath)) {
            return false;
        }
        File reportFile = new File(reportPath);
        File finishFile = new File(finishReportPath);
        if (!reportFile.isFile() || finishFile.exists()) {
            return false;
        }
        return reportFile.renameTo(finishFile);
    }

    /**
     * The time of the last change to any report of each elevator, keyed by the elevator's folder
     * path (FilePath.getLiftCheckDocPath); elevators without reports are left out.
     */
    public static Map<String, Long> getLastReportTimeMap() {
        Map<String, Long> lastTimeMap = new HashMap<>();
        String liftCheckPath = FilePath.getDirPath(FilePath.SaveDirType.LIFT_CHECK);
        File[] docDirs = new File(liftCheckPath).listFiles(File::isDirectory);
        if (docDirs == null) {
            return lastTimeMap;
        }
        for (File docDir : docDirs) {
            File[] reportFiles = docDir.listFiles((dir, name) -> name.endsWith(FilePath.LIFT_REPORT_DOING_SUFFIX)
                    || name.endsWith(FilePath.LIFT_REPORT_FINISH_SUFFIX));
            long lastTime = 0;
            if (reportFiles != null) {
                for (File reportFile : reportFiles) {
                    lastTime = Math.max(lastTime, reportFile.lastModified());
                }
            }
            if (lastTime > 0) {
                lastTimeMap.put(liftCheckPath + docDir.getName(), lastTime);
            }
        }
        return lastTimeMap;
    }

    /**
     * Saves one result into the current report; nothing is saved without a key or a report under
     * test.
     */
    private static synchronized void saveReportItem(String key, String value, int state, int subState, String exceedValue) {
        String reportPath = LiftCheckReportHelper.getCurrReportPath();
        if (TextUtils.isEmpty(key) || reportIsFinish(reportPath)) {
            Log.i(TAG, "saveReportItem: no report under test for " + key);
            return;
        }
        LiftTestReport report = readReportSnapshot(reportPath);
        if (report == null) {
            return;
        }
        LiftTestReport.ReportResult result = findResult(report, key);
        if (result == null) {
            result = new LiftTestReport.ReportResult(key, value);
            report.getReportList().add(result);
        }
        result.setCurrentValue(value);
        result.setState(state < 0 ? null : state);
        result.setSubState(subState < 0 ? null : subState);
        result.setExceedValue(exceedValue);
        writeReport(reportPath, report);
    }

    private static LiftTestReport.ReportResult findResult(LiftTestReport report, String key) {
        for (LiftTestReport.ReportResult result : report.getReportList()) {
            if (TextUtils.equals(result.getKey(), key)) {
                return result;
            }
        }
        return null;
    }

    private static LiftTestReport.RunPara getRunPara(LiftTestReport report) {
        if (report.getRunPara() == null) {
            report.setRunPara(new LiftTestReport.RunPara());
        }
        return report.getRunPara();
    }

    private static String getDiffValue(String currValue, String lastValue) {
        if (TextUtils.isEmpty(currValue) || TextUtils.isEmpty(lastValue)) {
            return null;
        }
        try {
            return new BigDecimal(currValue).subtract(new BigDecimal(lastValue)).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            // pass/fail results have no difference
            return null;
        }
    }

    private static int getGrowth(int value, String lastValue) {
        try {
            int last = Integer.parseInt(lastValue);
            return value >= last ? value - last : value;
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Writes the report with its change time; a finished report is never rewritten.
     */
    private static boolean writeReport(String reportPath, LiftTestReport report) {
        if (reportIsFinish(reportPath)) {
            return false;
        }
        File reportFile = new File(reportPath);
        File parent = reportFile.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        report.setModifyTime(System.currentTimeMillis());
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(reportFile), StandardCharsets.UTF_8)) {
            GSON.toJson(report, writer);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "writeReport: " + reportPath, e);
            return false;
        }
    }
}
