package cn.elrimex.elevatorexpert.entity.ibl6Active;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the activation codes the server gave for each base number during this run of the app, so
 * that reading the same base number again shows its code without a new request.
 */
public class Ibl6ActiveManager {
    private static final Ibl6ActiveManager INSTANCE = new Ibl6ActiveManager();

    private final Map<Long, String> codeMap = new HashMap<>();

    private Ibl6ActiveManager() {
    }

    public static Ibl6ActiveManager getInstance() {
        return INSTANCE;
    }

    /**
     * The code stored for this base number, or null.
     */
    public synchronized String getValue(Long baseNumber) {
        return codeMap.get(baseNumber);
    }

    public synchronized void setValue(Long baseNumber, String code) {
        codeMap.put(baseNumber, code);
    }
}
