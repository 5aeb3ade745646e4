// Stand-in for the XUI library (com.xuexiang.xui), written from this project's calls.
package com.xuexiang.xui.widget.picker.widget.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /**
     * @param v the submit button
     * @return true to keep the picker open, false to close it
     */
    boolean onOptionsSelect(View v, int options1, int options2, int options3);
}
