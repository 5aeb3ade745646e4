/*
 * Lets the user pick a display color for each of four curves, X, Y, Z and noise, and stores every
 * change at once in VntMMKV as a color string. initChildView wires four radio buttons that act as
 * one group, paints each swatch from its stored color and connects a hue panel to a brightness
 * bar. A hue change feeds the brightness bar and then onColorChanged, while a brightness change
 * calls onColorChanged directly. onColorChanged writes the color to whichever curve is checked,
 * and with no confirm step each drag is saved as it happens.
 */
package cn.elrimex.elevatorexpert.vnt.component.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;
import cn.elrimex.elevatorexpert.vnt.mmkv.VntMMKV;

import com.github.gzuliyujiang.colorpicker.BrightnessGradientView;
import com.github.gzuliyujiang.colorpicker.ColorGradientView;
import com.github.gzuliyujiang.colorpicker.OnColorChangedListener;
import com.xuexiang.xui.utils.ColorUtils;

/**
 * 颜色选择对话框
 */
public class MyVntDialogColorPicker extends MyBaseDialog implements OnColorChangedListener {
    //选择x
    private RadioButton radio_x;
    //选择y
    private RadioButton radio_y;
    //选择z
    private RadioButton radio_z;
    //选择噪音
    private RadioButton radio_n;
    //用户显示x颜色
    private ImageView setting_curve_sound_color_x;
    //用户显示y颜色
    private ImageView setting_curve_sound_color_y;
    //用户显示z颜色
    private ImageView setting_curve_sound_color_z;
    //用户显示噪音颜色
    private ImageView setting_curve_sound_color_n;

    private ColorGradientView gradientView;

    private BrightnessGradientView brightnessGradientView;

    public MyVntDialogColorPicker(Context context) {
        super(context);
    }

    @Override
    protected void initChildView(View contentView) {
        //选择x
        radio_x = contentView.findViewById(R.id.radio_x);
        //选择y
        radio_y = contentView.findViewById(R.id.radio_y);
        //选择z
        radio_z = contentView.findViewById(R.id.radio_z);
        //选择n
        radio_n = contentView.findViewById(R.id.radio_n);
        // All four radio buttons share one click listener, which keeps exactly one of them
        // selected.
        MyOnClickChangeListener myOnClickChangeListener = new MyOnClickChangeListener();
        radio_x.setOnClickListener(myOnClickChangeListener);
        radio_y.setOnClickListener(myOnClickChangeListener);
        radio_z.setOnClickListener(myOnClickChangeListener);
        radio_n.setOnClickListener(myOnClickChangeListener);

        //x颜色显示
        setting_curve_sound_color_x = contentView.findViewById(R.id.setting_curve_sound_color_x);
        //y颜色显示
        setting_curve_sound_color_y = contentView.findViewById(R.id.setting_curve_sound_color_y);
        //z颜色显示
        setting_curve_sound_color_z = contentView.findViewById(R.id.setting_curve_sound_color_z);
        //n颜色显示
        setting_curve_sound_color_n = contentView.findViewById(R.id.setting_curve_sound_color_n);

        // Each stored value must be a string that Color.parseColor accepts, such as "#RRGGBB"; any
        // other form throws IllegalArgumentException here.
        setting_curve_sound_color_x.setBackgroundColor(Color.parseColor(VntMMKV.get("CURVE_COLOR_X")));
        setting_curve_sound_color_y.setBackgroundColor(Color.parseColor(VntMMKV.get("CURVE_COLOR_Y")));
        setting_curve_sound_color_z.setBackgroundColor(Color.parseColor(VntMMKV.get("CURVE_COLOR_Z")));
        setting_curve_sound_color_n.setBackgroundColor(Color.parseColor(VntMMKV.get("CURVE_COLOR_NOISE")));

        gradientView = contentView.findViewById(R.id.color_picker_panel);
        gradientView.setPointerDrawable(android.R.drawable.ic_menu_compass);
        // Both panels start from the X color because radio_x is the button checked at the end of
        // this method.
        gradientView.setColor(Color.parseColor(VntMMKV.get("CURVE_COLOR_X")));
        gradientView.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // brightnessGradientView is read when the callback runs and is only assigned a few
                // lines below, so the hue panel must not report a change before that assignment.
                brightnessGradientView.setColor(color);
                MyVntDialogColorPicker.this.onColorChanged(color);
            }
        });
        brightnessGradientView = contentView.findViewById(R.id.color_picker_bright);
        brightnessGradientView.setColor(Color.parseColor(VntMMKV.get("CURVE_COLOR_X")));
        brightnessGradientView.setOnColorChangedListener(this);
        radio_x.setChecked(true);
    }

    class MyOnClickChangeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clearing all four before checking the tapped one leaves a single curve selected,
            // which onColorChanged relies on so that it writes only one key.
            radio_x.setChecked(false);
            radio_y.setChecked(false);
            radio_z.setChecked(false);
            radio_n.setChecked(false);
            RadioButton esv = (RadioButton) v;
            esv.setChecked(true);
        }
    }

    @Override
    public void onColorChanged(int color) {
        // The int color becomes a string so the same form can be stored in VntMMKV and later
        // passed back through Color.parseColor, as initChildView does.
        String colorStr = ColorUtils.colorToString(color);
        Log.w(TAG, "colorStr:" + colorStr);
        // These are separate ifs, but since only one button can be checked, each call changes one
        // swatch and one key.
        if (radio_x.isChecked()) {
            setting_curve_sound_color_x.setBackgroundColor(Color.parseColor(colorStr));
            VntMMKV.set("CURVE_COLOR_X", colorStr);
        }
        if (radio_y.isChecked()) {
            setting_curve_sound_color_y.setBackgroundColor(Color.parseColor(colorStr));
            VntMMKV.set("CURVE_COLOR_Y", colorStr);
        }
        if (radio_z.isChecked()) {
            setting_curve_sound_color_z.setBackgroundColor(Color.parseColor(colorStr));
            VntMMKV.set("CURVE_COLOR_Z", colorStr);
        }
        if (radio_n.isChecked()) {
            setting_curve_sound_color_n.setBackgroundColor(Color.parseColor(colorStr));
            VntMMKV.set("CURVE_COLOR_NOISE", colorStr);
        }
    }

    private static final String TAG = "MyVntDialogColorPicker";

    @Override
    protected int getChildLayout() {
        return R.layout.vnt_color_picker_dialog;
    }
}
