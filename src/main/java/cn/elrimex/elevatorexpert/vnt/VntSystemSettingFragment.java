/*
 * Shows two settings read from VntMMKV, the "VEL_CORRECT" flag and the "unit" value, lets the user
 * change each through a one-column picker, and writes both back only when the confirm button is
 * pressed. onViewCreated fills the labels and caches the stored strings in speed_val and unit_val.
 * onClick opens the picker for the tapped row, and the picker's callback updates the shown text
 * and the cached string. The confirm handler copies the cached strings into VntMMKV, shows a toast
 * and leaves through the activity's back action, so leaving any other way keeps the stored values
 * unchanged.
 */
package cn.elrimex.elevatorexpert.vnt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.ParamTitleView;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.vnt.mmkv.VntMMKV;

import com.xuexiang.xui.widget.picker.widget.OptionsPickerView;
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class VntSystemSettingFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "VntFragment";

    private View view;

    private TextView speed_val_tv;
    /**
     * Cached value for "VEL_CORRECT": it starts as whatever VntMMKV returns, becomes "0" or "1"
     * once picked, and is written back on confirm.
     */
    private String speed_val;

    private TextView unit_val_tv;
    /**
     * Cached value for "unit": "0" means mg and "1" means m/s2 after a pick.
     */
    private String unit_val;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.vnt_system_setting_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Element 0 of this array is used as the screen title.
        String[] buttonTitleLeftArr = getResources().getStringArray(R.array.setting_key_button_left);
        //返回按钮
        ParamTitleView ptv = view.findViewById(R.id.setting_title_view);
        ptv.setTitle(buttonTitleLeftArr[0]);

        TextView speed_tv = view.findViewById(R.id.speed_tv);
        // Row labels come from entries 6 and 7 of setting_key_parameters, and the pickers in
        // onClick reuse the same entries as titles, so both places depend on that array order.
        speed_tv.setText(getResources().getStringArray(R.array.setting_key_parameters)[6]);

        TextView unit_tv = view.findViewById(R.id.unit_tv);
        unit_tv.setText(getResources().getStringArray(R.array.setting_key_parameters)[7]);

        speed_val_tv = view.findViewById(R.id.speed_val_tv);
        // Only the exact string "0" shows "no"; "1", any other value or a missing one shows "yes".
        speed_val_tv.setText("0".equals(VntMMKV.get("VEL_CORRECT"))?getResources().getString(R.string.common_no):getResources().getString(R.string.common_yes));
        speed_val = VntMMKV.get("VEL_CORRECT");

        unit_val_tv = view.findViewById(R.id.unit_val_tv);
        // The unit follows the same rule: "0" shows mg and anything else shows m/s2.
        unit_val_tv.setText("0".equals(VntMMKV.get("unit"))?"mg":"m/s2");
        unit_val = VntMMKV.get("unit");

        ConstraintLayout setting_view_speed = view.findViewById(R.id.setting_view_speed);
        ConstraintLayout setting_view_unit = view.findViewById(R.id.setting_view_unit);

        setting_view_speed.setOnClickListener(this);
        setting_view_unit.setOnClickListener(this);

        Button confirm_btn = view.findViewById(R.id.confirm_btn);
        // Both keys are written even if untouched, using the values cached in onViewCreated or set
        // by a picker.
        confirm_btn.setOnClickListener((v)->{
            VntMMKV.set("VEL_CORRECT", speed_val);
            VntMMKV.set("unit", unit_val);
            ToastUtils.show(getString(R.string.param_save_success));
            getActivity().onBackPressed();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Two separate ifs, but a view id matches at most one of them.
        if (v.getId() == R.id.setting_view_speed) {
            List<String> data = new ArrayList<>();
            data.add(getResources().getString(R.string.common_no));
            data.add(getResources().getString(R.string.common_yes));
            // The picker is rebuilt on each tap; its callback gets the chosen row in options1, and
            // the other two levels stay unused because only one list is set.
            OptionsPickerView<String> pickerView = new OptionsPickerBuilder(getContext(), (v1, options1, options2, options3) -> {
                //返回的分别是三个级别的选中位置
                speed_val_tv.setText(data.get(options1));
                // Row 0 (no) stores "0" and row 1 (yes) stores "1", matching the decode rule in
                // onViewCreated.
                if (options1 == 0) {
                    speed_val = "0";
                }
                if (options1 == 1) {
                    speed_val = "1";
                }
                return false;
            })
                    .setTitleText(getResources().getStringArray(R.array.setting_key_parameters)[6])
                    .setSelectOptions(0)//设置默认选中项
                    .setSubmitText(getString(R.string.shared_positive))
                    .setCancelText(getString(R.string.shared_cancel))
                    .build();
            pickerView.setPicker(data);//一级选择器
            pickerView.show();
        }
        if (v.getId() == R.id.setting_view_unit) {
            List<String> data = new ArrayList<>();
            data.add(getResources().getString(R.string.setting_unit_mg));
            data.add(getResources().getString(R.string.setting_unit_ms2));
            OptionsPickerView<String> pickerView = new OptionsPickerBuilder(getContext(), (v12, options1, options2, options3) -> {
                //返回的分别是三个级别的选中位置
                unit_val_tv.setText(data.get(options1));
                // Row 0 is mg and maps to "0", row 1 is m/s2 and maps to "1", the same encoding
                // onViewCreated reads back.
                if (options1 == 0) {
                    unit_val = "0";
                }
                if (options1 == 1) {
                    unit_val = "1";
                }
                return false;
            })
                    .setTitleText(getResources().getStringArray(R.array.setting_key_parameters)[7])
                    .setSelectOptions(0)//设置默认选中项
                    .setSubmitText(getString(R.string.shared_positive))
                    .setCancelText(getString(R.string.shared_cancel))
                    .build();
            pickerView.setPicker(data);//一级选择器
            pickerView.show();
        }
    }
}
