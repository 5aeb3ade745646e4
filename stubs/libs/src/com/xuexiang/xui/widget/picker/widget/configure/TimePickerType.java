// Stand-in for the XUI library (com.xuexiang.xui), written from this project's calls.
package com.xuexiang.xui.widget.picker.widget.configure;

/**
 * Which of year, month, day, hour, minute and second a time picker offers.
 */
public enum TimePickerType {
    DATE(true, true, true, false, false, false);

    private final boolean[] mColumns;

    TimePickerType(boolean... columns) {
        mColumns = columns;
    }

    public boolean[] getType() {
        return mColumns.clone();
    }
}
