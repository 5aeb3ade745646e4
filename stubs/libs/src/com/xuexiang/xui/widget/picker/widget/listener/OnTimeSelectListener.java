// Stand-in for the XUI library (com.xuexiang.xui), written from this project's calls.
package com.xuexiang.xui.widget.picker.widget.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /**
     * @param v the submit button
     */
    void onTimeSelected(Date date, View v);
}
