package cn.elrimex.elevatorexpert.entity.pattern.model;

/**
 * A fault code of the fault tables (assets pattern/faults_*.json): its code ("ER2", "DF5" ...),
 * meaning and solution.
 */
public class BaseFaultPattern {
    protected String code;
    protected String meaning = "";
    protected String solution = "";

    public String getShowCode() {
        return code;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getMeanning() {
        return meaning;
    }

    public String getSolution() {
        return solution;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code='" + code + "', meaning='" + meaning + "'}";
    }
}
