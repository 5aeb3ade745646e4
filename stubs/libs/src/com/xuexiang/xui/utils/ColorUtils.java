// Stand-in for the XUI library (com.xuexiang.xui), written from this project's calls.
package com.xuexiang.xui.utils;

import java.util.Locale;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * @return the colour as "#AARRGGBB", the form Color.parseColor reads back
     */
    public static String colorToString(int color) {
        return String.format(Locale.ROOT, "#%08X", color);
    }
}
