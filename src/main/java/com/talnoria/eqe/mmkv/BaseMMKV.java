package com.talnoria.eqe.mmkv;

import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

/**
 * The vibration module's view of the app storage: it files its data under the logged-in user.
 */
public class BaseMMKV {

    public static String getUserId() {
        return RegInfoMMKV.getUserId();
    }
}
