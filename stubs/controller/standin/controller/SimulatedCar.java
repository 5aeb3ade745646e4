// Stand-in for the elevator controller (test class path): the simulated car whose state the status
// frame reports. Written for this project from the app's broadcast decoding, not from the maker.
package standin.controller;

/**
 * One car in a hoistway of equal floors. Each step moves it by the distance its speed covers in
 * one step; at a called floor it stops, opens the door for a few steps and closes it again.
 */
public class SimulatedCar {
    public enum RunMode { AUTO, REPAIR, DRIVER, LOCK }

    private static final int DOOR_OPEN_STEPS = 3;
    private static final int DOOR_TRAVEL_STEPS = 12;

    private final int floorHeightCm;
    private final int stepMillis;
    private int positionCm;
    private int targetFloor;
    private int direction;       // 1 up, -1 down, 0 still
    private boolean slowRun;     // inspection run, stopped only by a cancel or a terminal floor
    private int doorOpenSteps;
    private int doorMoveSteps;   // steps an open or close command still drives the door
    private boolean doorOpening;
    private int speed;           // 0.01 m/s
    private RunMode runMode;
    private int fault;
    private int loadPercent;
    private int runCount;

    public SimulatedCar(int floor, int floorHeightCm, int stepMillis, RunMode runMode) {
        this.floorHeightCm = floorHeightCm;
        this.stepMillis = stepMillis;
        this.positionCm = (floor - 1) * floorHeightCm;
        this.runMode = runMode;
    }

    /** Sends the car to floor (1-based); false when the floor does not exist. */
    public synchronized boolean call(int floor, int totalFloors) {
        if (floor < 1 || floor > totalFloors) {
            return false;
        }
        slowRun = false;
        targetFloor = floor;
        return true;
    }

    /** Inspection run up (1) or down (-1) at inspection speed until stopped. */
    public synchronized void slowRun(int dir) {
        targetFloor = 0;
        slowRun = true;
        direction = dir;
    }

    public synchronized void stop() {
        slowRun = false;
        targetFloor = 0;
        direction = 0;
        speed = 0;
        positionCm = (getFloor() - 1) * floorHeightCm;
    }

    /**
     * One simulation step at rated or inspection speed (0.01 m/s); returns true when the car
     * arrived at its call.
     */
    public synchronized boolean step(int ratedSpeed, int inspectionSpeed, int totalFloors) {
        if (doorMoveSteps > 0 && --doorMoveSteps == 0 && !doorOpening) {
            doorOpenSteps = 0;
        }
        if (doorOpenSteps > 0) {
            doorOpenSteps--;
            return false;
        }
        int top = (totalFloors - 1) * floorHeightCm;
        if (slowRun) {
            speed = inspectionSpeed;
            positionCm = Math.max(0, Math.min(top, positionCm + direction * distance(speed)));
            if (positionCm == 0 || positionCm == top) {
                stop();
            }
            return false;
        }
        if (targetFloor == 0) {
            return false;
        }
        int goal = (targetFloor - 1) * floorHeightCm;
        if (goal == positionCm) {
            arrive();
            return true;
        }
        direction = goal > positionCm ? 1 : -1;
        speed = ratedSpeed;
        int travel = distance(speed);
        if (Math.abs(goal - positionCm) <= travel) {
            positionCm = goal;
            arrive();
            return true;
        }
        positionCm += direction * travel;
        return false;
    }

    private int distance(int speed) {
        return Math.max(1, speed * stepMillis / 1000);
    }

    private void arrive() {
        targetFloor = 0;
        direction = 0;
        speed = 0;
        runCount++;
        doorOpenSteps = DOOR_OPEN_STEPS;
    }

    public synchronized int getFloor() {
        return (positionCm + floorHeightCm / 2) / floorHeightCm + 1;
    }

    public synchronized int getPositionCm() {
        return positionCm;
    }

    public synchronized boolean isRunning() {
        return direction != 0;
    }

    public synchronized boolean isSlowRun() {
        return slowRun;
    }

    public synchronized int getDirection() {
        return direction;
    }

    public synchronized int getSpeed() {
        return speed;
    }

    public synchronized boolean isDoorOpen() {
        return doorOpenSteps > 0;
    }

    /** The door is fully open (open limit): open and no longer moving. */
    public synchronized boolean isDoorFullyOpen() {
        return doorOpenSteps > 0 && doorMoveSteps == 0;
    }

    /** The controller's open (true) or close (false) door output is on while the door moves that way. */
    public synchronized boolean isDoorDriven(boolean open) {
        return doorMoveSteps > 0 && doorOpening == open;
    }

    /** An open or close command: the door moves for a while; it stays open until closed. */
    public synchronized void setDoorOpen(boolean open) {
        if (!isRunning()) {
            doorOpening = open;
            doorMoveSteps = DOOR_TRAVEL_STEPS;
            if (open) doorOpenSteps = Integer.MAX_VALUE;
        }
    }

    public synchronized RunMode getRunMode() {
        return runMode;
    }

    public synchronized void setRunMode(RunMode runMode) {
        this.runMode = runMode;
    }

    public synchronized int getFault() {
        return fault;
    }

    /** Fault number as the status frame carries it (0 none, 1..0x7E ER, 0x7F.. driver fault). */
    public synchronized void setFault(int fault) {
        this.fault = fault;
    }

    public synchronized int getLoadPercent() {
        return loadPercent;
    }

    public synchronized void setLoadPercent(int loadPercent) {
        this.loadPercent = loadPercent;
    }

    public synchronized int getRunCount() {
        return runCount;
    }

    /**
     * Status frame (READ_BROADCAST_DATA reply): speed (2 bytes, low first), floor, status, status
     * high, status low, fault number and the two 7-segment codes of the floor display.
     */
    public synchronized byte[] status(byte[] led) {
        int status = 0;
        if (runMode == RunMode.AUTO) status |= 1;
        if (runMode != RunMode.REPAIR) status |= 1 << 1;
        if (fault != 0) status |= 1 << 2;
        if (loadPercent >= 100) status |= 1 << 3;
        if (!isDoorOpen()) status |= 1 << 6;
        int high = 0;
        if (runMode != RunMode.LOCK) high |= 1;
        if (direction > 0) high |= 1 << 4;
        if (direction < 0) high |= 1 << 5;
        if (direction != 0) high |= 1 << 6;
        int low = loadPercent > 110 ? 1 : 0;
        if (slowRun) low |= 1 << 4;
        return new byte[]{(byte) speed, (byte) (speed >> 8), (byte) getFloor(), (byte) status,
                (byte) high, (byte) low, (byte) fault, led[0], led[1]};
    }
}
