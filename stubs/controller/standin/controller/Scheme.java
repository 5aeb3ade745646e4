// Stand-in for the elevator controller (test class path): the app's address scheme, taken from the
// app itself. Written for this project.
package standin.controller;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scheme is written once, in the app (ParaCommand's comment): parameter addresses and lengths
 * in its table assets/pattern/params.json; special addresses, operation and lift-check codes in
 * the constants of its command classes; car calls in WriteInnerCommand; the fault history layout
 * in DataUtil; the LED code of a floor in PatternParam. The stand-in reads them from there by
 * name, on the test class path, so it needs no compile-time link to those classes.
 */
class Scheme {
    private static final String APP = "cn.elrimex.elevatorexpert.";
    private static final String COMMAND = APP + "commandService.command.";
    static final String PARAMS = "src/main/assets/pattern/params.json";

    /** name (parameter code or special name) -> {address, length} */
    private final Map<String, int[]> addresses = new HashMap<>();
    private final Map<Integer, String> specialNames = new HashMap<>();
    private final Map<Integer, String> operations = new HashMap<>();
    private final Map<Integer, String> liftChecks = new HashMap<>();
    private final int faultRecords, faultStep;

    Scheme() {
        try (Reader reader = Files.newBufferedReader(Paths.get(PARAMS), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(reader).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                int length = p.has("length") ? p.get("length").getAsInt() : 2;
                addresses.put(p.get("code").getAsString(),
                        new int[]{Integer.parseInt(p.get("address").getAsString(), 16), length});
            }
        } catch (IOException e) {
            throw new IllegalStateException("parameter table " + PARAMS, e);
        }
        for (String cls : new String[]{"ReadParametersCommand", "WriteParametersCommand"}) {
            for (Map.Entry<String, byte[]> c : constants(COMMAND + cls).entrySet()) {
                byte[] b = c.getValue();
                int address = key(b);
                addresses.put(c.getKey(), new int[]{address, b.length > 2 ? b[2] : 4});
                specialNames.putIfAbsent(address, c.getKey());
            }
        }
        // the constant that reads a value names its address, not the one that writes it
        for (Map.Entry<String, int[]> a : addresses.entrySet()) {
            if (a.getKey().startsWith("READ_") || a.getKey().equals("RELEASE_LOCK_ADDR")) {
                specialNames.put(a.getValue()[0], a.getKey());
            }
        }
        constants(COMMAND + "OperateCommand").forEach((name, b) -> operations.put(key(b), name));
        constants(COMMAND + "LiftCheckCommand").forEach((name, b) -> liftChecks.put(key(b), name));
        faultRecords = (Integer) staticValue(APP + "util.DataUtil", "FAULT_RECORD_NUM");
        faultStep = (Integer) staticValue(APP + "util.DataUtil", "FAULT_RECORD_STEP");
    }

    /** {address, length} of a parameter code ("F0-00") or a special name ("READ_USER_PWD"). */
    int[] address(String name) {
        return addresses.get(name);
    }

    /** Codes of the table, in the table's order of addresses. */
    List<String> parameterCodes() {
        List<String> codes = new ArrayList<>();
        addresses.forEach((name, a) -> {
            if (name.length() == 5 && name.charAt(2) == '-') codes.add(name);
        });
        codes.sort((a, b) -> addresses.get(a)[0] - addresses.get(b)[0]);
        return codes;
    }

    String specialName(int address) {
        return specialNames.get(address);
    }

    /**
     * The lock-release address and the activation unlock-code addresses: writes to them are
     * refused.
     */
    boolean isLock(int address) {
        String name = specialNames.get(address);
        return name != null && (name.equals("RELEASE_LOCK_ADDR") || name.contains("UNLOCK"));
    }

    String operationName(byte[] code) {
        return operations.get(key(code));
    }

    String liftCheckName(byte[] code) {
        return liftChecks.get(key(code));
    }

    /** The floor index (0 the lowest) of a WRITE_INNER_COMMAND payload, -1 if none matches. */
    int innerFloor(byte[] data) {
        try {
            Method m = Class.forName(COMMAND + "WriteInnerCommand").getMethod("getWriteInnerData", int.class);
            for (int floor = 0; floor < 64; floor++) {
                if (Arrays.equals((byte[]) m.invoke(null, floor), data)) return floor;
            }
            return -1;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    int faultRecords() {
        return faultRecords;
    }

    /** Address of part (8 bytes) of record k of the history at base. */
    int faultAddress(int base, int record, int part) {
        return base + record * faultStep + part;
    }

    /** The two LED bytes that show the floor number, as the app's PatternParam makes them. */
    byte[] led(int floor) {
        try {
            Class<?> cls = Class.forName(APP + "entity.pattern.model.PatternParam");
            Object param = new Gson().fromJson("{\"mode\":\"LED\"}", cls);
            cls.getMethod("setShowValue", String.class).invoke(param, String.format("%2d", floor));
            return (byte[]) cls.getMethod("getRawValue").invoke(param);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int key(byte[] b) {
        return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
    }

    /** Every public static byte[] constant of a class, by name. */
    private static Map<String, byte[]> constants(String className) {
        Map<String, byte[]> map = new HashMap<>();
        try {
            for (Field f : Class.forName(className).getFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == byte[].class) {
                    map.put(f.getName(), (byte[]) f.get(null));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
        return map;
    }

    private static Object staticValue(String className, String field) {
        try {
            return Class.forName(className).getField(field).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className + "." + field, e);
        }
    }
}
