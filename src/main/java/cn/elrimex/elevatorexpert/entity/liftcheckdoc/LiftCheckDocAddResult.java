package cn.elrimex.elevatorexpert.entity.liftcheckdoc;

/**
 * The server's reply to adding an elevator record: the new record's id.
 */
public class LiftCheckDocAddResult {
    private Long newElevatorId;

    public Long getNewElevatorId() {
        return newElevatorId;
    }
}
