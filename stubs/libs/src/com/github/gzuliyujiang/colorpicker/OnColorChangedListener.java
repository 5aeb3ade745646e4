// Stand-in for ColorPicker (com.github.gzuliyujiang.colorpicker), written from this project's calls.
package com.github.gzuliyujiang.colorpicker;

public interface OnColorChangedListener {

    void onColorChanged(int color);
}
