package cn.elrimex.elevatorexpert.entity.liftcheckdoc;

import java.util.ArrayList;
import java.util.List;

/**
 * A lift-check report of one elevator, saved as JSON in the report file and sent to the server
 * when the report is shared. type is the controller's data pattern type when the report was
 * made; times are in milliseconds.
 */
public class LiftTestReport {
    private long docId;
    private String type;
    private long createTime;
    private long modifyTime;
    private RunPara runPara;
    private List<FaultInfo> faultList = new ArrayList<>();
    private List<ReportResult> reportList = new ArrayList<>();

    public LiftTestReport() {
    }

    public LiftTestReport(long docId, String type, long createTime) {
        this.docId = docId;
        this.type = type;
        this.createTime = createTime;
        this.modifyTime = createTime;
    }

    public long getDocId() {
        return docId;
    }

    public String getType() {
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public RunPara getRunPara() {
        return runPara;
    }

    public void setRunPara(RunPara runPara) {
        this.runPara = runPara;
    }

    public List<FaultInfo> getFaultList() {
        return faultList;
    }

    public void setFaultList(List<FaultInfo> faultList) {
        this.faultList = faultList;
    }

    /**
     * The check results, one per item key. A saved report sets currentValue (and the controller's
     * result state or the exceed value where the check gives one); a report combined with the
     * previous one also carries that one's value and the difference.
     */
    public List<ReportResult> getReportList() {
        return reportList;
    }

    public void setReportList(List<ReportResult> reportList) {
        this.reportList = reportList;
    }

    @Override
    public String toString() {
        return "LiftTestReport{" +
                "docId=" + docId +
                ", type='" + type + '\'' +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", runPara=" + runPara +
                ", faultList=" + faultList +
                ", reportList=" + reportList +
                '}';
    }

    /**
     * The result of one check item. Pass and fail are stored as "Y" and "N", measured results as
     * their numbers. The item's title is the string resource "lc_p_" + key. state and subState are
     * the controller's final test state, exceedValue how far a measured result is over its limit
     * (negative: the margin left, 0: passed); each is absent when the check gives none.
     */
    public static class ReportResult {
        private String key;
        private String currentValue;
        private String lastValue;
        private String diffValue;
        private Integer state;
        private Integer subState;
        private String exceedValue;

        public ReportResult(String key, String currentValue) {
            this.key = key;
            this.currentValue = currentValue;
        }

        public String getKey() {
            return key;
        }

        public String getCurrentValue() {
            return currentValue;
        }

        public void setCurrentValue(String currentValue) {
            this.currentValue = currentValue;
        }

        public String getLastValue() {
            return lastValue;
        }

        public void setLastValue(String lastValue) {
            this.lastValue = lastValue;
        }

        public String getDiffValue() {
            return diffValue;
        }

        public void setDiffValue(String diffValue) {
            this.diffValue = diffValue;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public void setSubState(Integer subState) {
            this.subState = subState;
        }

        public void setExceedValue(String exceedValue) {
            this.exceedValue = exceedValue;
        }

        @Override
        public String toString() {
            return "ReportResult{" +
                    "key='" + key + '\'' +
                    ", currentValue='" + currentValue + '\'' +
                    ", lastValue='" + lastValue + '\'' +
                    ", diffValue='" + diffValue + '\'' +
                    ", state=" + state +
                    ", subState=" + subState +
                    ", exceedValue='" + exceedValue + '\'' +
                    '}';
        }
    }

    /**
     * The controller's run counters: the run count and run time (U4-00, U4-01) when the report was
     * started, their growth since the previous report, their values when it was sealed, and the
     * number of faults recorded since the previous report.
     */
    public static class RunPara {
        private String runCount;
        private String runTime;
        private String runCountDiff;
        private String runTimeDiff;
        private String finishRunCount;
        private String finishRunTime;
        private String faultCount;

        public String getRunCount() {
            return runCount;
        }

        public void setRunCount(String runCount) {
            this.runCount = runCount;
        }

        public String getRunTime() {
            return runTime;
        }

        public void setRunTime(String runTime) {
            this.runTime = runTime;
        }

        public String getRunCountDiff() {
            return runCountDiff;
        }

        public void setRunCountDiff(String runCountDiff) {
            this.runCountDiff = runCountDiff;
        }

        public String getRunTimeDiff() {
            return runTimeDiff;
        }

        public void setRunTimeDiff(String runTimeDiff) {
            this.runTimeDiff = runTimeDiff;
        }

        public String getFinishRunCount() {
            return finishRunCount;
        }

        public void setFinishRunCount(String finishRunCount) {
            this.finishRunCount = finishRunCount;
        }

        public String getFinishRunTime() {
            return finishRunTime;
        }

        public void setFinishRunTime(String finishRunTime) {
            this.finishRunTime = finishRunTime;
        }

        public String getFaultCount() {
            return faultCount;
        }

        public void setFaultCount(String faultCount) {
            this.faultCount = faultCount;
        }

        @Override
        public String toString() {
            return "RunPara{" +
                    "runCount='" + runCount + '\'' +
                    ", runTime='" + runTime + '\'' +
                    ", runCountDiff='" + runCountDiff + '\'' +
                    ", runTimeDiff='" + runTimeDiff + '\'' +
                    ", finishRunCount='" + finishRunCount + '\'' +
                    ", finishRunTime='" + finishRunTime + '\'' +
                    ", faultCount='" + faultCount + '\'' +
                    '}';
        }
    }

    /**
     * A fault of the controller's history: its raw fault number (index), the first sub code of an
     * elevator fault ("0" when it has none) and its time.
     */
    public static class FaultInfo {
        private String index;
        private String sub0;
        private String time;

        public FaultInfo(String index, String sub0, String time) {
            this.index = index;
            this.sub0 = sub0;
            this.time = time;
        }

        public String getIndex() {
            return index;
        }

        public String getSub0() {
            return sub0;
        }

        public String getTime() {
            return time;
        }

        @Override
        public String toString() {
            return "FaultInfo{" +
                    "index='" + index + '\'' +
                    ", sub0='" + sub0 + '\'' +
                    ", time='" + time + '\'' +
                    '}';
        }
    }
}
