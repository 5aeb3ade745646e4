package cn.elrimex.elevatorexpert.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;

import cn.elrimex.elevatorexpert.util.mmkv.SystemSetMMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 多语言: the language chosen in Mine (zh, en, tr, or empty to follow the system) is stored in
 * SystemSetMMKV and applied to the application and to every activity as it is created.
 */
public class MultiLanguageUtils {

    public static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            applyLocale(activity.getApplicationContext(), getAppLocale());
            applyLocale(activity, getAppLocale());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Stores and applies the language; a null or empty language follows the system again. The
     * activity has to be recreated to show it.
     */
    public static void changeLanguage(Context context, String language, String country) {
        SystemSetMMKV.saveLang(TextUtils.isEmpty(language) ? "" : language);
        SystemSetMMKV.saveCountry(TextUtils.isEmpty(language) || country == null ? "" : country);
        if (context == null) return;
        applyLocale(context.getApplicationContext(), getAppLocale());
        applyLocale(context, getAppLocale());
    }

    /**
     * The system's languages, the preferred one first.
     */
    public static List<Locale> getSystemLanguage() {
        List<Locale> locales = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            locales.add(Resources.getSystem().getConfiguration().locale);
            return locales;
        }
        LocaleList list = Resources.getSystem().getConfiguration().getLocales();
        for (int i = 0; i < list.size(); i++) {
            locales.add(list.get(i));
        }
        return locales;
    }

    /**
     * The language the context shows, e.g. "zh-CN" or "en-US".
     */
    public static String appLocalLangStr(Context context) {
        return getLocale(context).toLanguageTag();
    }

    /**
     * true when the context shows simplified Chinese (zh, not Taiwan, Hong Kong or Macau)
     */
    public static boolean appLocalLangIsSimpleZH(Context context) {
        Locale locale = getLocale(context);
        String country = locale.getCountry();
        return "zh".equals(locale.getLanguage()) && !"TW".equals(country) && !"HK".equals(country) && !"MO".equals(country)
                && !"Hant".equals(locale.getScript());
    }

    @SuppressWarnings("deprecation")
    private static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * The stored language, or the system's when none is stored.
     */
    private static Locale getAppLocale() {
        String language = SystemSetMMKV.getLang();
        if (TextUtils.isEmpty(language)) {
            return getSystemLanguage().get(0);
        }
        String country = SystemSetMMKV.getCountry();
        return new Locale(language, country == null ? "" : country);
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
