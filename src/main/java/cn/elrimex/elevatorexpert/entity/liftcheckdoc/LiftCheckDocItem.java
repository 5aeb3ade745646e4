package cn.elrimex.elevatorexpert.entity.liftcheckdoc;

/**
 * A row of the elevator list: the record and the time of its last local report (null when it has
 * none).
 */
public class LiftCheckDocItem {
    private LiftCheckDoc liftCheckDoc;
    private Long lastTime;

    public LiftCheckDocItem(LiftCheckDoc liftCheckDoc, Long lastTime) {
        this.liftCheckDoc = liftCheckDoc;
        this.lastTime = lastTime;
    }

    public LiftCheckDoc getLiftCheckDoc() {
        return liftCheckDoc;
    }

    public Long getLastTime() {
        return lastTime;
    }
}
