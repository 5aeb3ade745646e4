/*
 * Loose checks for whether a string looks like a phone number or an email address.
 */
package cn.elrimex.elevatorexpert.util;

import android.text.TextUtils;

public class ContactTypeUtils {
    public static boolean isPhoneNumber(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }
        // Accepts exactly 11 digits starting with 1; spaces, a plus sign or a country prefix make
        // it fail.
        String regex = "^1[0-9]\\d{9}$";
        return str.matches(regex);
    }

    public static boolean isEmailAddress(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }

        // Any non-empty string containing "@" passes.
        return str.contains("@");
    }

}
