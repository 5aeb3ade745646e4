/*
 * Holds, as a lazily created singleton, the parameter, terminal and five fault tables of the
 * current controller type, parsed with Gson from JSON assets. syncDataPattern reads the saved type
 * key and reloads the tables only when that type's folder differs from the loaded one.
 * updateDataMode changes the type from the connected controller's software version without
 * reloading anything. load clears and refills the same map objects, so the getters hand out live
 * maps whose contents change on a reload. The list helpers scan the parameter map in table order
 * and pick entries by flag letter or by shared address.
 */
package cn.elrimex.elevatorexpert.entity.pattern;

import android.text.TextUtils;

import cn.elrimex.elevatorexpert.entity.BasePara;
import cn.elrimex.elevatorexpert.entity.pattern.model.BaseFaultPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternARD;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternDF;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternER;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternLER;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternRF;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternTD;
import cn.elrimex.elevatorexpert.util.AssetsUtils;
import cn.elrimex.elevatorexpert.util.mmkv.PatternMMKV;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameter and fault tables of the controller type in use, loaded from the assets folder of
 * that type (params.json, terminals.json, faults_er/df/ler/rf/ard.json). The maps keep their
 * instances when the type changes, so screens may hold them.
 */
public class DataPattern {
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built object.
     */
    private static volatile DataPattern instance;

    public enum DataPatternType {
        MU_V6("MU_V6", "MU-V6", "Integrated controller with drive, version 6.", "pattern", -1),
        BMU_V5("BMU_V5", "BMU-V5", "Controller board for a separate drive, version 5.", "pattern", 5),
        BMU_V6("BMU_V6", "BMU-V6", "Controller board for a separate drive, version 6.", "pattern", 6),
        KLB_2ND("KLB_2ND", "KLB-2", "Home lift controller, second generation.", "pattern", 12),
        NS01("NS01", "NS01", "Controller for the newer national standard, model 01.", "pattern", 21),
        NS05("NS05", "NS05", "Controller for the newer national standard, model 05.", "pattern", 25);

        private final String type;
        private final String name;
        private final String desc;
        /**
         * Assets folder of the tables; the types share one set while nothing tells theirs apart.
         */
        private final String dir;
        /**
         * Customer code (digits 2-3 of U5-00) of the controllers of this type, -1 for none.
         */
        private final long customerCode;

        DataPatternType(String type, String name, String desc, String dir, long customerCode) {
            this.type = type;
            this.name = name;
            this.desc = desc;
            this.dir = dir;
            this.customerCode = customerCode;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Matches the display name field ("MU-V6"), not the constant's name(); TextUtils.equals is
         * null-safe, and a null or unknown name falls back to MU_V6.
         */
        public static DataPatternType getDataPatternByName(String name) {
            for (DataPatternType t : values()) {
                if (TextUtils.equals(t.name, name)) {
                    return t;
                }
            }
            return MU_V6;
        }

        /**
         * Same search over the stored type key ("MU_V6"), with the same MU_V6 fallback;
         * syncDataPattern relies on that fallback when nothing has been saved.
         */
        public static DataPatternType getDataPatternByType(String type) {
            for (DataPatternType t : values()) {
                if (TextUtils.equals(t.type, type)) {
                    return t;
                }
            }
            return MU_V6;
        }
    }

    /**
     * Each value, which toString also returns, is the same text as its constant's name.
     */
    public enum FaultType {
        ER("ER"), DF("DF"), LER("LER"), RF("RF"), ARD("ARD");

        private final String value;

        FaultType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * MU_V6 until the first sync; updateDataMode may change it later without reloading the maps.
     */
    private DataPatternType patternType = DataPatternType.MU_V6;
    /**
     * null until the first load. Folders, not types, are compared, so switching between types that
     * share a folder keeps the loaded tables.
     */
    private String loadedDir;
    /**
     * Keyed by parameter code in table order. A repeated code keeps its first position but holds
     * the later entry.
     */
    private final LinkedHashMap<String, PatternParam> paraMap = new LinkedHashMap<>();
    /**
     * Only the codes starting with "F", in the same order.
     */
    private final LinkedHashMap<String, PatternParam> paraReadMap = new LinkedHashMap<>();
    /**
     * Only parameters with a step above zero; a code without an entry has no step rounding.
     */
    private final Map<String, Integer> paraStepMap = new HashMap<>();
    /**
     * A plain HashMap, so iterating it gives no table order.
     */
    private final Map<String, PatternTD> tdMap = new HashMap<>();
    /**
     * Each fault map is keyed by show code and keeps the order of its JSON file.
     */
    private final Map<String, PatternER> erMap = new LinkedHashMap<>();
    private final Map<String, PatternDF> dfMap = new LinkedHashMap<>();
    private final Map<String, PatternLER> lerMap = new LinkedHashMap<>();
    private final Map<String, PatternRF> rfMap = new LinkedHashMap<>();
    private final Map<String, PatternARD> ardMap = new LinkedHashMap<>();

    /**
     * Unsynchronised first check on the fast path; the second check inside the lock stops two
     * threads from both creating an instance.
     */
    public static DataPattern getInstance() {
        if (instance == null) {
            synchronized (DataPattern.class) {
                if (instance == null) {
                    instance = new DataPattern();
                }
            }
        }
        return instance;
    }

    /**
     * Takes the type saved in PatternMMKV and loads its tables.
     */
    public synchronized void syncDataPattern() {
        patternType = DataPatternType.getDataPatternByType(PatternMMKV.getPatternTypeDefault());
        // With every type using "pattern", only the first call loads anything; later calls just
        // refresh patternType.
        if (!TextUtils.equals(loadedDir, patternType.dir)) {
            load(patternType.dir);
            // Set only after load returns, so a load that throws is attempted again on the next
            // sync.
            loadedDir = patternType.dir;
        }
    }

    /**
     * Picks the type of the connected controller from the customer code of its software version
     * (BasePara); an unknown code keeps the current type.
     */
    public void updateDataMode() {
        // Takes the two digits at the 10^5 and 10^6 places, e.g. 91234567 % 10000000 = 1234567, /
        // 100000 = 12, which picks KLB_2ND. A non-negative version gives 0..99, so MU_V6's -1
        // never matches here.
        long customerCode = BasePara.getInstance().getSoftVersion() % 10000000 / 100000;
        for (DataPatternType t : DataPatternType.values()) {
            if (t.customerCode == customerCode) {
                patternType = t;
                return;
            }
        }
    }

    /**
     * Parses params.json before clearing, so a parse error leaves the old parameter maps in place.
     */
    private void load(String dir) {
        Gson gson = new Gson();
        PatternParam[] params = gson.fromJson(AssetsUtils.readFile(dir + "/params.json"), PatternParam[].class);
        paraMap.clear();
        paraReadMap.clear();
        paraStepMap.clear();
        for (int i = 0; i < params.length; i++) {
            PatternParam p = params[i];
            // The id is the entry's index in the JSON array, counted over every entry including
            // repeated codes.
            p.setId(i);
            paraMap.put(p.getCode(), p);
            if (p.isFPara()) {
                paraReadMap.put(p.getCode(), p);
            }
            if (p.getStep() > 0) {
                paraStepMap.put(p.getCode(), p.getStep());
            }
        }
        // The terminal map is cleared before terminals.json is parsed, so a failure there leaves
        // it empty.
        tdMap.clear();
        for (PatternTD td : gson.fromJson(AssetsUtils.readFile(dir + "/terminals.json"), PatternTD[].class)) {
            tdMap.put(td.getCode(), td);
        }
        fill(gson, erMap, dir + "/faults_er.json", PatternER[].class);
        fill(gson, dfMap, dir + "/faults_df.json", PatternDF[].class);
        fill(gson, lerMap, dir + "/faults_ler.json", PatternLER[].class);
        fill(gson, rfMap, dir + "/faults_rf.json", PatternRF[].class);
        fill(gson, ardMap, dir + "/faults_ard.json", PatternARD[].class);
    }

    /**
     * Clears and refills the caller's map in file order. Two entries with the same show code keep
     * one slot, holding the later one.
     */
    private static <T extends BaseFaultPattern> void fill(Gson gson, Map<String, T> map, String file, Class<T[]> cls) {
        map.clear();
        for (T t : gson.fromJson(AssetsUtils.readFile(file), cls)) {
            map.put(t.getShowCode(), t);
        }
    }

    public DataPatternType getPatternType() {
        return patternType;
    }

    public String getPatternDesc() {
        return patternType.getDesc();
    }

    public Map<String, PatternParam> getParaMap() {
        return paraMap;
    }

    /**
     * Every F parameter, in table order: what a parameter file holds.
     */
    public LinkedHashMap<String, PatternParam> getParaReadMap() {
        return paraReadMap;
    }

    public Map<String, Integer> getParaStepMap() {
        return paraStepMap;
    }

    public List<PatternParam> getQuickParaList() {
        return getFlagged('Q');
    }

    /**
     * The positions the hoistway learning finds: one per floor up to totalFloor, and the
     * auxiliary switches when withAux.
     */
    public List<PatternParam> getScene5PatternList(int totalFloor, boolean withAux) {
        List<PatternParam> floors = getFlagged('S');
        // Clamps the count to the S entries. With 10 of them, totalFloor 3 keeps 3, 20 keeps all
        // 10, and 0 or a negative number keeps none. The copy makes the list independent of
        // floors.
        List<PatternParam> list = new ArrayList<>(floors.subList(0, Math.max(0, Math.min(totalFloor, floors.size()))));
        if (withAux) {
            list.addAll(getFlagged('A'));
        }
        return list;
    }

    /**
     * Returns a new list on each call, in table order.
     */
    private List<PatternParam> getFlagged(char flag) {
        List<PatternParam> list = new ArrayList<>();
        for (PatternParam p : paraMap.values()) {
            if (p.hasFlag(flag)) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * Codes of the parameters sharing the address of param, param's own included.
     */
    public List<String> getSameAddressPatternCode(PatternParam param) {
        List<String> codes = new ArrayList<>();
        for (PatternParam p : paraMap.values()) {
            // TextUtils.equals matches two null addresses too, and param itself is counted when it
            // is in the map.
            if (TextUtils.equals(p.getAddress(), param.getAddress())) {
                codes.add(p.getCode());
            }
        }
        return codes;
    }

    public Map<String, PatternTD> getTdMap() {
        return tdMap;
    }

    public Map<String, PatternER> getErMap() {
        return erMap;
    }

    public Map<String, PatternDF> getDfMap() {
        return dfMap;
    }

    public Map<String, PatternLER> getLerMap() {
        return lerMap;
    }

    public Map<String, PatternRF> getRfMap() {
        return rfMap;
    }

    public Map<String, PatternARD> getArdMap() {
        return ardMap;
    }
}
