package cn.elrimex.elevatorexpert.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonUtils {

    /**
     * A JSON array as a list, read through the array class, e.g. HostTypeParameter[].class; empty
     * for null or empty text.
     */
    public static <T> List<T> jsonToList(String json, Class<T[]> arrayClass) {
        T[] array = new Gson().fromJson(json, arrayClass);
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }
}
