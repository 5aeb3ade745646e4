/*
 * Static access to a key-value store inherited as vntMMKV, in which every value is kept as a
 * string. The int and CharSequence setters convert before writing, and get returns an empty string
 * for a missing key. setDefaultSettings seeds the viewer's settings and writes each key only when
 * it is absent.
 */
package cn.elrimex.elevatorexpert.vnt.mmkv;

import cn.elrimex.elevatorexpert.util.mmkv.BaseMMKV;

public class VntMMKV extends BaseMMKV {
    public final static String VNT_TABLE = "vnt_table";
    private final static String TAG = "VntMMKV";
    public static String get(String key){
        return vntMMKV.decodeString(key,"");
    }
    public static void set(String key,String value){
        vntMMKV.encode(key,value);
    }
    /**
     * Stored in decimal form, so 2 becomes "2" and readers compare strings.
     */
    public static void set(String key,int value){
        set(key,String.valueOf(value));
    }
    /**
     * A null value is written as the text "null".
     */
    public static void set(String key,CharSequence value){
        set(key,String.valueOf(value));
    }
    public static boolean isExist(String key){
        return vntMMKV.contains(key);
    }


    /**
     * Existing values are never overwritten, so calling this on every start keeps the user's
     * choices.
     */
    public static void setDefaultSettings() {
        String VEL_CORRECT = "VEL_CORRECT";
        if(!isExist(VEL_CORRECT)){
            set(VEL_CORRECT,"0");
        }
        String X_TIME = "X_TIME";
        if(!isExist(X_TIME)){
            set(X_TIME,0);
        }
        String UNIT = "unit";
        if(!isExist(UNIT)){
            set(UNIT,"0");
        }
        String CURVE_COLOR_X = "CURVE_COLOR_X";
        // Curve colours are stored as #RRGGBB strings.
        if(!isExist(CURVE_COLOR_X)){
            set(CURVE_COLOR_X,"#FF0000");
        }
        String CURVE_COLOR_Y = "CURVE_COLOR_Y";
        if(!isExist(CURVE_COLOR_Y)){
            set(CURVE_COLOR_Y,"#00FF00");
        }
        String CURVE_COLOR_Z = "CURVE_COLOR_Z";
        if(!isExist(CURVE_COLOR_Z)){
            set(CURVE_COLOR_Z,"#0000FF");
        }
        String CURVE_COLOR_NOISE = "CURVE_COLOR_NOISE";
        if(!isExist(CURVE_COLOR_NOISE)){
            set(CURVE_COLOR_NOISE,"#4EC6FF");
        }

        // 滤波器设置

        String ENABLE = "BUTTER_ENABLE";
        // The filter settings all default to "0".
        if(!isExist(ENABLE)){
            set(ENABLE,"0");
        }
        String PASSTYPE = "BUTTER_PASSTYPE";
        if(!isExist(PASSTYPE)){
            set(PASSTYPE,"0");
        }
        String FILTERORDER = "BUTTER_FILTERORDER";
        if(!isExist(FILTERORDER)){
            set(FILTERORDER,"0");
        }
        String BANDPASS = "BUTTER_BANDPASS";
        if(!isExist(BANDPASS)){
            set(BANDPASS,"0");
        }
        String BANDSTOP = "BUTTER_BANDSTOP";
        if(!isExist(BANDSTOP)){
            set(BANDSTOP,"0");
        }

        // The curve setting defaults to "2" rather than "0".
        String CURVE = "CURVE";
        if(!isExist(CURVE)){
            set(CURVE,"2");
        }



    }
}
