// Stand-in for the XUI library (com.xuexiang.xui), written from this project's calls.
package com.xuexiang.xui.widget.picker.widget.configure;

import android.content.Context;

import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * What a builder collects for its picker.
 */
public class PickerOptions {
    public Context context;
    public String textContentTitle = "";
    public String textContentCancel;
    public String textContentConfirm;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    public int option1;
    public TimePickerType type = TimePickerType.DATE;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels = {"", "", "", "", "", ""};
}
