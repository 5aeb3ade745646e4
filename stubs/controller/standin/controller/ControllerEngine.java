// Stand-in for the elevator controller (test class path): the protocol engine that answers the
// app's frames. Written for this project from the app's own callers, not from the maker's firmware.
package standin.controller;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the frames AA 55 | CMD | LEN | DATA | SUM with AA 5A | CMD | LEN | DATA | SUM from a
 * memory of raw parameter values by address, seeded from controller.json. Reads answer what is
 * stored, writes store and answer 1, the lock-release address refuses every write (answers 0).
 * Operations and lift-check tests run as processes that report their steps at each tick(), while
 * the simulated car moves. Bytes outside a frame are keypad keys (raw WCR mode) and are answered
 * with the 36-byte LCD frame.
 */
public class ControllerEngine {
    public static final File DEFAULT_DATA = new File("stubs/controller/controller.json");

    static final int READ = 0x00, WRITE = 0x01, CLOCK = 0x02, INNER = 0x03, CURVE = 0x04,
            OPERATION = 0x05, LIFT_CHECK = 0x07, BROADCAST = 0x08;
    static final int RESULT_RUNNING = 1, RESULT_SUCCESS = 2, RESULT_FAIL = 3;
    private static final int ELEVATOR_FAULT_BASE = 0xF000, DRIVER_FAULT_BASE = 0x9000;

    /** Where the engine's replies go: the transport that carries them to the app. */
    public interface Output {
        void write(byte[] bytes);
    }

    private final JsonObject data;
    private final Scheme scheme;
    private final Map<Integer, byte[]> memory = new HashMap<>();
    private final List<Byte> input = new ArrayList<>();
    private final List<Process> processes = new ArrayList<>();
    private static final int CURVE_STEP_CM = 5, CURVE_SAMPLES = 400;
    private final List<byte[]> curveSamples = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final SimulatedCar car;
    private final Keypad keypad;
    private final int balancePercent, frictionPercent;
    private long clockOffsetSeconds;
    private Output output = bytes -> { };

    public ControllerEngine() {
        this(DEFAULT_DATA);
    }

    public ControllerEngine(File dataFile) {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("controller data " + dataFile, e);
        }
        scheme = new Scheme();
        JsonObject carData = data.getAsJsonObject("car");
        car = new SimulatedCar(carData.get("floor").getAsInt(), carData.get("floorHeightCm").getAsInt(), stepMillis(),
                SimulatedCar.RunMode.valueOf(carData.get("runMode").getAsString()));
        car.setFault(carData.get("fault").getAsInt());
        balancePercent = carData.get("balancePercent").getAsInt();
        frictionPercent = carData.get("frictionPercent").getAsInt();
        keypad = new Keypad(this);
        loadMemory();
    }

    /** Milliseconds of controller time one tick() stands for; transports tick at this rate. */
    public int stepMillis() {
        return data.getAsJsonObject("car").get("stepMillis").getAsInt();
    }

    public SimulatedCar car() {
        return car;
    }

    public synchronized void setOutput(Output output) {
        this.output = output;
    }

    /** Raw value stored for a parameter code ("F0-00") or a special name, read low byte first. */
    public synchronized long value(String name) {
        int[] address = scheme.address(name);
        return address == null ? 0 : toLong(memory.get(address[0]));
    }

    /** Stores a raw value for a parameter code or a special name, as a keypad entry would. */
    public synchronized void set(String name, long value) {
        int[] address = scheme.address(name);
        memory.put(address[0], toBytes(value, address[1]));
    }

    synchronized Scheme scheme() {
        return scheme;
    }

    synchronized void store(int address, byte[] value) {
        memory.put(address, value);
    }

    private void loadMemory() {
        memory.clear();
        for (String section : new String[]{"parameters", "special"}) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject(section).entrySet()) {
                int[] address = scheme.address(e.getKey());
                if (address != null) {
                    memory.put(address[0], toBytes(e.getValue().getAsLong(), address[1]));
                }
            }
        }
        loadFaults(data.getAsJsonArray("elevatorFaults"), ELEVATOR_FAULT_BASE);
        loadFaults(data.getAsJsonArray("driverFaults"), DRIVER_FAULT_BASE);
    }

    /** Record k part p lies at scheme.faultAddress(base, k, p); unused records read as FF. */
    private void loadFaults(JsonArray records, int base) {
        for (int k = 0; k < scheme.faultRecords(); k++) {
            byte[] record = new byte[24];
            Arrays.fill(record, (byte) 0xFF);
            if (k < records.size()) {
                byte[] given = hex(records.get(k).getAsString());
                System.arraycopy(given, 0, record, 0, Math.min(24, given.length));
            }
            for (int p = 0; p < 3; p++) {
                memory.put(scheme.faultAddress(base, k, p), Arrays.copyOfRange(record, p * 8, p * 8 + 8));
            }
        }
    }

    /******************************** input ********************************/

    /** Takes bytes as the transport received them; a frame may arrive in pieces. */
    public synchronized void receive(byte[] chunk) {
        for (byte b : chunk) {
            input.add(b);
        }
        while (!input.isEmpty()) {
            if (input.get(0) != (byte) 0xAA) {
                keypad.key(input.remove(0));
                continue;
            }
            if (input.size() < 4) return;
            if (input.get(1) != (byte) 0x55) {
                input.remove(0);
                continue;
            }
            int length = (input.get(3) & 0xFF) + 5;
            if (input.size() < length) return;
            byte[] frame = new byte[length];
            for (int i = 0; i < length; i++) {
                frame[i] = input.remove(0);
            }
            if (sum(frame, length - 1) == frame[length - 1]) {
                handle(frame[2] & 0xFF, Arrays.copyOfRange(frame, 4, length - 1));
            }
        }
    }

    private void handle(int cmd, byte[] d) {
        switch (cmd) {
            case READ:
                reply(READ, read(d));
                break;
            case WRITE:
                reply(WRITE, new byte[]{(byte) (write(d) ? 1 : 0)});
                break;
            case CLOCK:
                reply(CLOCK, new byte[]{(byte) (setClock(d) ? 1 : 0)});
                break;
            case INNER:
                reply(INNER, new byte[]{(byte) (car.call(scheme.innerFloor(d) + 1, totalFloors()) ? 1 : 0)});
                break;
            case CURVE:
                if (curveSamples.isEmpty()) {
                    reply(CURVE, curve(car.getPositionCm(), car.getDirection()));
                }
                for (byte[] sample : curveSamples) {
                    reply(CURVE, sample);
                }
                curveSamples.clear();
                break;
            case OPERATION:
                operate(d);
                break;
            case LIFT_CHECK:
                liftCheck(d);
                break;
            case BROADCAST:
                reply(BROADCAST, car.status(scheme.led(car.getFloor())));
                break;
            default:
                reply(cmd, new byte[]{0});
        }
    }

    private byte[] read(byte[] d) {
        int address = ((d[0] & 0xFF) << 8) | (d[1] & 0xFF);
        int length = d.length > 2 ? d[2] & 0xFF : 2;
        String name = scheme.specialName(address);
        if ("READ_PASSWORD_VERSION".equals(name)) {
            return new byte[length];
        }
        if ("READ_RANDOM_KEY".equals(name) || "READ_ACTIVE_RANDOM_KEY".equals(name)) {
            return toBytes(10000000 + random.nextInt(90000000), length);
        }
        if ("READ_DATE".equals(name)) {
            return Arrays.copyOf(clock(), length);
        }
        byte[] stored = memory.get(address);
        return Arrays.copyOf(inputs(address, stored == null ? new byte[length] : stored), length);
    }

    /**
     * The inputs the car drives: U1-00 bit 1 slow up and bit 2 slow down held on the inspection box,
     * bit 9 up terminal, bit 10 down terminal, bit 30 door lock circuit; U2-00 bit 4 open and bit 5
     * close (front) door output, bit 7 run contactor; U3-00 bit 6 door closed limit, bit 7 door open
     * limit, bit 15 overload.
     */
    private byte[] inputs(int address, byte[] stored) {
        int[] u1 = scheme.address("U1-00"), u2 = scheme.address("U2-00"), u3 = scheme.address("U3-00");
        long v = toLong(stored);
        if (u1 != null && address == u1[0]) {
            v = bit(v, 1, car.isSlowRun() && car.getDirection() > 0);
            v = bit(v, 2, car.isSlowRun() && car.getDirection() < 0);
            v = bit(v, 9, car.getFloor() == totalFloors());
            v = bit(v, 10, car.getFloor() == 1);
            v = bit(v, 30, !car.isDoorOpen());
        } else if (u2 != null && address == u2[0]) {
            v = bit(v, 4, car.isDoorDriven(true));
            v = bit(v, 5, car.isDoorDriven(false));
            v = bit(v, 7, car.isRunning());
        } else if (u3 != null && address == u3[0]) {
            v = bit(v, 6, !car.isDoorOpen());
            v = bit(v, 7, car.isDoorFullyOpen());
            v = bit(v, 15, car.getLoadPercent() > 110);
        } else {
            return stored;
        }
        return toBytes(v, stored.length);
    }

    private static long bit(long value, int index, boolean set) {
        return set ? value | (1L << index) : value & ~(1L << index);
    }

    /**
     * Stores the value after the 2-byte address. Unlock codes (lock release: passwords, dynamic
     * passwords, licences; activation) are always refused.
     */
    private boolean write(byte[] d) {
        if (d.length < 3) return false;
        int address = ((d[0] & 0xFF) << 8) | (d[1] & 0xFF);
        if (scheme.isLock(address)) {
            return false;
        }
        memory.put(address, Arrays.copyOfRange(d, 2, d.length));
        int[] runMode = scheme.address("F1-21");
        if (runMode != null && address == runMode[0] && toLong(memory.get(address)) == 4) {
            start(new DoorOpenMovementTest(runMode));
        }
        return true;
    }

    /******************************** clock ********************************/

    private static final DateTimeFormatter BCD_CLOCK = DateTimeFormatter.ofPattern("yyMMddHHmmss");

    private byte[] clock() {
        return hex(LocalDateTime.now().plusSeconds(clockOffsetSeconds).format(BCD_CLOCK));
    }

    /** [yy, MM, dd, hh, mm, ss] in BCD. */
    private boolean setClock(byte[] d) {
        try {
            LocalDateTime set = LocalDateTime.parse(hexString(Arrays.copyOf(d, 6)), BCD_CLOCK);
            clockOffsetSeconds = Duration.between(LocalDateTime.now(), set).getSeconds();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /******************************** curve ********************************/

    /**
     * Position (cm, 2 bytes) and motor torque (% of rated with 2 decimals, signed 2 bytes): the
     * load against the counterweight plus friction against the running direction.
     */
    private byte[] curve(int position, int direction) {
        int torque = (car.getLoadPercent() - balancePercent + direction * frictionPercent) * 100;
        return new byte[]{(byte) position, (byte) (position >> 8), (byte) torque, (byte) (torque >> 8)};
    }

    /**
     * The curve the controller records while the car runs: a sample every CURVE_STEP_CM of travel,
     * kept until the app asks for the curve (a new run starts a new record).
     */
    private void recordCurve(int from, int to, boolean newRun) {
        if (newRun) curveSamples.clear();
        int direction = Integer.signum(to - from);
        for (int p = from + direction * CURVE_STEP_CM; direction != 0 && (to - p) * direction >= 0; p += direction * CURVE_STEP_CM) {
            curveSamples.add(curve(p, direction));
        }
        while (curveSamples.size() > CURVE_SAMPLES) curveSamples.remove(0);
    }

    /******************************** operations ********************************/

    private void operate(byte[] d) {
        if (d.length < 2) return;
        if (d.length == 2 && d[1] == (byte) 0xFF) {
            callTest(d[0] & 0xFF);
            return;
        }
        byte[] op = {d[0], d[1]};
        String name = scheme.operationName(op);
        if (name == null) {
            reply(OPERATION, operateResult(op, 0, 0));
            return;
        }
        switch (name) {
            case "RESET_FACTORY_VALUE":
                loadMemory();
                reply(OPERATION, operateResult(op, RESULT_SUCCESS, 0));
                break;
            case "HOISTWAY_AUTOLEARN":
                start(new HoistwayLearn(op));
                break;
            case "MOTOR_ANGLE_AUTOLEARN":
            case "MOTOR_PARAM_AUTOLEARN":
            case "LIGHT_LOAD_AUTOLEARN":
            case "FULL_LOAD_AUTOLEARN":
                start(new TimedLearn(op, 4));
                break;
            case "CANCEL_AUTOLEARN":
                processes.removeIf(p -> p instanceof Learn);
                car.stop();
                reply(OPERATION, operateResult(op, RESULT_SUCCESS, 0));
                break;
            case "CMD_SLOW_UP":
            case "CMD_SLOW_DOWN":
                car.slowRun(name.equals("CMD_SLOW_UP") ? 1 : -1);
                reply(OPERATION, operateResult(op, RESULT_SUCCESS, 0));
                break;
            case "CMD_CANCEL_SLOW_DOWN":
            case "CLICK_MOTOR_STOP":
            case "STOP_MOTOR":
                car.stop();
                reply(OPERATION, operateResult(op, RESULT_SUCCESS, 0));
                break;
            case "OPEN_FRONT_DOOR":
            case "OPEN_BACK_DOOR":
            case "CLOSE_FRONT_DOOR":
            case "CLOSE_BACK_DOOR":
                car.setDoorOpen(name.startsWith("OPEN"));
                reply(OPERATION, operateResult(op, RESULT_SUCCESS, 0));
                break;
            default: // SAVE_PARAM, CLICK_MOTOR_START, START_MOTOR
                reply(OPERATION, operateResult(op, RESULT_SUCCESS, 0));
        }
    }

    /** [op hi, op lo, result, value lo, value hi]. */
    static byte[] operateResult(byte[] op, int result, int value) {
        return new byte[]{op[0], op[1], (byte) result, (byte) value, (byte) (value >> 8)};
    }

    private void callTest(int floor) {
        byte[] tag = {(byte) floor, (byte) 0xFF};
        if (car.getFault() != 0 || !car.call(floor, totalFloors())) {
            reply(OPERATION, operateResult(tag, RESULT_FAIL, car.getFault()));
            return;
        }
        start(new CallTest(tag));
    }

    /******************************** lift check ********************************/

    private void liftCheck(byte[] d) {
        if (d.length < 2) return;
        byte[] tag = {d[0], d[1]};
        String name = scheme.liftCheckName(tag);
        if (name == null) return;
        if (name.endsWith("_CONDITION_COMMAND")) {
            boolean met = car.getFault() == 0 && !car.isRunning();
            int state = met ? 0 : 0x0B;
            int sub = car.getFault() != 0 ? 1 : met ? 0 : 2;
            reply(LIFT_CHECK, name.startsWith("BRAKE_STATIC") ? new byte[]{(byte) state, (byte) sub, tag[0], tag[1]}
                    : checkFrame(state, sub, tag));
            return;
        }
        for (Process p : processes) {
            if (p instanceof LiftCheckTest && ((LiftCheckTest) p).command(name)) return;
        }
        int[] steps = LiftCheckTest.steps(name);
        if (steps != null) {
            processes.removeIf(p -> p instanceof LiftCheckTest);
            start(new LiftCheckTest(name, tag, steps));
        }
    }

    /** [speed lo, speed hi, led, led, state, sub-state, command hi, command lo]. */
    byte[] checkFrame(int state, int sub, byte[] tag) {
        byte[] led = scheme.led(car.getFloor());
        int speed = car.getSpeed();
        return new byte[]{(byte) speed, (byte) (speed >> 8), led[0], led[1], (byte) state, (byte) sub, tag[0], tag[1]};
    }

    /******************************** simulation ********************************/

    /** One step of controller time: the car moves and running processes report. */
    public synchronized void tick() {
        int from = car.getPositionCm();
        boolean wasRunning = car.isRunning();
        boolean arrived = car.step(ratedSpeed(), (int) Math.max(1, value("F1-03")), totalFloors());
        recordCurve(from, car.getPositionCm(), !wasRunning);
        if (arrived) {
            int[] runs = scheme.address("U4-00");
            if (runs != null) memory.put(runs[0], toBytes(value("U4-00") + 1, runs[1]));
        }
        for (Process p : new ArrayList<>(processes)) {
            if (!p.step(arrived)) processes.remove(p);
        }
    }

    private void start(Process process) {
        if (process.step(false)) processes.add(process);
    }

    int totalFloors() {
        return (int) Math.max(2, value("F0-00"));
    }

    int ratedSpeed() {
        return (int) Math.max(1, value("F1-00"));
    }

    /** Something that answers over several ticks; step() returns false once it is finished. */
    abstract static class Process {
        abstract boolean step(boolean arrived);
    }

    abstract class Learn extends Process {
        final byte[] op;

        Learn(byte[] op) {
            this.op = op;
        }

        void report(int result, int value) {
            reply(OPERATION, operateResult(op, result, value));
        }
    }

    /** Motor, angle and weighing self-learning: running for some steps, then success. */
    class TimedLearn extends Learn {
        private int left;

        TimedLearn(byte[] op, int steps) {
            super(op);
            left = steps;
        }

        @Override
        boolean step(boolean arrived) {
            report(left-- > 0 ? RESULT_RUNNING : RESULT_SUCCESS, 0);
            return left >= 0;
        }
    }

    /**
     * Hoistway learning: down to the bottom floor, then up to the top of the hoistway. The floors
     * found must be the total floors set (F0-00), else it fails with LER2; on success each floor's
     * position is stored in U7-xx (mm).
     */
    class HoistwayLearn extends Learn {
        private final int hoistwayFloors = data.getAsJsonObject("car").get("hoistwayFloors").getAsInt();
        private boolean goingUp;

        HoistwayLearn(byte[] op) {
            super(op);
        }

        @Override
        boolean step(boolean arrived) {
            if (!car.isRunning() && !goingUp) {
                if (car.getFloor() > 1) {
                    car.call(1, hoistwayFloors);
                } else {
                    goingUp = true;
                    car.call(hoistwayFloors, hoistwayFloors);
                }
            } else if (goingUp && arrived) {
                if (hoistwayFloors != totalFloors()) {
                    report(RESULT_FAIL, 2);
                    return false;
                }
                int floorHeightMm = data.getAsJsonObject("car").get("floorHeightCm").getAsInt() * 10;
                for (int floor = 0; floor < hoistwayFloors; floor++) {
                    int[] position = scheme.address(String.format("U7-%02d", floor));
                    if (position != null) memory.put(position[0], toBytes((long) floor * floorHeightMm, position[1]));
                }
                report(RESULT_SUCCESS, 0);
                return false;
            }
            report(RESULT_RUNNING, car.getFloor());
            return true;
        }
    }

    /**
     * The door-open movement test (run mode F1-21 = 4): the brake opens with the doors open, the
     * car creeps out of the door zone for a few steps until the unintended-movement protection
     * stops it with fault 60, and the run mode returns to 0.
     */
    class DoorOpenMovementTest extends Process {
        private final int[] runMode;
        private int left = 4;

        DoorOpenMovementTest(int[] runMode) {
            this.runMode = runMode;
        }

        @Override
        boolean step(boolean arrived) {
            if (--left > 0) return true;
            car.setFault(60);
            memory.put(runMode[0], toBytes(0, runMode[1]));
            return false;
        }
    }

    /** A call test ([floor, FF]): success once the car stopped at the floor. */
    class CallTest extends Process {
        private final byte[] tag;

        CallTest(byte[] tag) {
            this.tag = tag;
        }

        @Override
        boolean step(boolean arrived) {
            if (!arrived && car.isRunning()) return true;
            if (!arrived && car.getFloor() != (tag[0] & 0xFF)) return true;
            reply(OPERATION, operateResult(tag, RESULT_SUCCESS, 0));
            return false;
        }
    }

    /**
     * A lift-check test: reports its states in order, one a tick, each frame tagged with the start
     * command; a state of 0 waits for the app's next command of the test (full speed, brake
     * release, end) before going on. The last state is the result (8 passed).
     */
    class LiftCheckTest extends Process {
        private final String name;
        private final byte[] tag;
        private final int[] steps;
        private int index;
        private int followUps;

        LiftCheckTest(String name, byte[] tag, int[] steps) {
            this.name = name;
            this.tag = tag;
            this.steps = steps;
        }

        static int[] steps(String name) {
            switch (name) {
                case "BRAKE_STATIC_START_COMMAND":
                    return new int[]{1, 2, 3, 4, 5, 6, 8};
                case "BRAKE_DYNAMIC_EMPTY_UP_COMMAND":
                case "BRAKE_DYNAMIC_FULL_DOWN_COMMAND":
                    return new int[]{1, 2, 0, 3, 0, 4, 8};
                case "STAR_STATIC_START_COMMAND":
                case "STAR_DYNAMIC_START_COMMAND":
                    return new int[]{1, 2, 3, 4, 8};
                case "UP_OVER_SPEED_START_COMMAND":
                    return new int[]{1, 2, 3, 4, 5, 6, 8};
                case "INTER_LOCK_START_COMMAND":
                    return new int[]{1, 2, 3, 4, 5, 0, 8};
                default:
                    return null;
            }
        }

        /**
         * A follow-up command of this test (full speed, brake release, interlock end) lets the next
         * waiting step go on; the interlock end command finishes the test at once.
         */
        boolean command(String command) {
            if (steps(command) != null || !family(command).equals(family(name))) return false;
            followUps++;
            if (command.equals("INTER_LOCK_END_COMMAND")) index = steps.length - 1;
            return true;
        }

        /** The first two words: BRAKE_DYNAMIC, INTER_LOCK ... */
        private String family(String command) {
            return command.substring(0, command.indexOf('_', command.indexOf('_') + 1));
        }

        @Override
        boolean step(boolean arrived) {
            if (steps[index] == 0) {
                if (followUps == 0) return true;
                followUps--;
                index++;
            }
            int state = steps[index++];
            byte[] frame;
            if (name.startsWith("BRAKE_STATIC")) {
                frame = new byte[]{(byte) state, 0, tag[0], tag[1]};
            } else {
                frame = checkFrame(state, 0, tag);
                if (state == 3 && name.startsWith("BRAKE_DYNAMIC")) {
                    int speed = ratedSpeed();
                    frame[0] = (byte) speed;
                    frame[1] = (byte) (speed >> 8);
                }
            }
            reply(LIFT_CHECK, frame);
            return index < steps.length;
        }
    }

    /******************************** frames ********************************/

    synchronized void reply(int cmd, byte[] d) {
        byte[] frame = new byte[d.length + 5];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) 0x5A;
        frame[2] = (byte) cmd;
        frame[3] = (byte) d.length;
        System.arraycopy(d, 0, frame, 4, d.length);
        frame[frame.length - 1] = sum(frame, frame.length - 1);
        output.write(frame);
    }

    synchronized void sendRaw(byte[] bytes) {
        output.write(bytes);
    }

    private static byte sum(byte[] frame, int count) {
        int s = 0;
        for (int i = 0; i < count; i++) s += frame[i];
        return (byte) s;
    }

    static byte[] toBytes(long value, int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length && i < 8; i++) b[i] = (byte) (value >> (8 * i));
        return b;
    }

    static long toLong(byte[] b) {
        long v = 0;
        if (b == null) return 0;
        for (int i = Math.min(b.length, 8) - 1; i >= 0; i--) v = (v << 8) | (b[i] & 0xFF);
        return v;
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static String hexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }
}
