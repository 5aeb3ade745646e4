/*
 * Keeps one shared record of the elevator's running time and total run count. getInstance creates
 * it lazily with double-checked locking, and the setters store values that toString prints.
 */
package cn.elrimex.elevatorexpert.entity;

/**
 * 运行数据
 */
public class RunData {
    private static final String TAG = "RunData";

    public static RunData getInstance() {
        if (instance == null) {
            synchronized (RunData.class) {
                if (instance == null) {
                    instance = new RunData();
                }
            }
        }
        return instance;
    }

    /**
     * volatile so the double-checked creation hands other threads a fully built object.
     */
    private static volatile RunData instance;

    /**
     * 电梯运行时间
     */
    private long runTime = -1;
    /**
     * 电梯运行总次数
     */
    private long runCount = -1;

    /**
     * Returns -1 until setRunTime stores a value, which keeps an unset time apart from a reported
     * zero; runCount starts at -1 the same way.
     */
    public long getRunTime() {
        return runTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    public long getRunCount() {
        return runCount;
    }

    public void setRunCount(long runCount) {
        this.runCount = runCount;
    }

    @Override
    public String toString() {
        return "RunData{" +
                "runTime=" + runTime +
                ", runCount=" + runCount +
                '}';
    }
}
