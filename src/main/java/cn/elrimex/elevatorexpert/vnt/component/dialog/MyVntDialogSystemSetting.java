/*
 * Settings dialog for two options kept in VntMMKV: propagation correction under VEL_CORRECT and
 * the unit under unit. It labels each row and shows each stored value as text. The user changes
 * the correction through an options picker, which writes the chosen index back. Both rows route
 * their clicks to this class's onClick.
 */
package cn.elrimex.elevatorexpert.vnt.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;
import cn.elrimex.elevatorexpert.vnt.mmkv.VntMMKV;

import com.xuexiang.xui.widget.picker.widget.OptionsPickerView;
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class MyVntDialogSystemSetting extends MyBaseDialog implements View.OnClickListener {

    private TextView speed_val_tv, unit_val_tv;

    public MyVntDialogSystemSetting(Context context) {
        super(context);
    }

    @Override
    protected void initChildView(View childView) {

        // 传播矫正
        TextView speed_tv = childView.findViewById(R.id.speed_tv);
        // Row titles come from fixed positions in the setting_key_parameters array, index 6 here
        // and 7 for the unit row. Reordering that array changes them.
        speed_tv.setText(context.getResources().getStringArray(R.array.setting_key_parameters)[6]);
        // 单位
        TextView unit_tv = childView.findViewById(R.id.unit_tv);
        unit_tv.setText(context.getResources().getStringArray(R.array.setting_key_parameters)[7]);

        // 传播矫正
        speed_val_tv = childView.findViewById(R.id.speed_val_tv);
        // Only the stored string "0" reads as no; any other stored value reads as yes.
        speed_val_tv.setText("0".equals(VntMMKV.get("VEL_CORRECT")) ? getContext().getString(R.string.common_no) : getContext().getString(R.string.common_yes));
        // 单位
        unit_val_tv = childView.findViewById(R.id.unit_val_tv);
        // The unit follows the same rule: "0" shows mg, and anything else shows m/s2.
        unit_val_tv.setText("0".equals(VntMMKV.get("unit")) ? "mg" : "m/s2");
        ConstraintLayout setting_view_speed = childView.findViewById(R.id.setting_view_speed);
        ConstraintLayout setting_view_unit = childView.findViewById(R.id.setting_view_unit);

        setting_view_speed.setOnClickListener(this);
        setting_view_unit.setOnClickListener(this);

    }

    @Override
    protected int getChildLayout() {
        return R.layout.vnt_system_setting_dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_view_speed) {
            // Index 0 is no and index 1 is yes, matching the "0" test in initChildView, so the
            // picker index can be stored as it is.
            final List<String> chooseList = new ArrayList<>();
            chooseList.add(context.getResources().getString(R.string.common_no));
            chooseList.add(context.getResources().getString(R.string.common_yes));
            OptionsPickerView optionsPickerView = new OptionsPickerBuilder(context, (view, options1, options2, options3) -> {
                speed_val_tv.setText(chooseList.get(options1));
                // Saved through the int overload, so choosing option 1 stores the string "1".
                VntMMKV.set("VEL_CORRECT", options1);
                return false;
            }).setTitleText(context.getResources().getStringArray(R.array.setting_key_parameters)[6])
                    .setSelectOptions(0).build();
            optionsPickerView.setPicker(chooseList);
            optionsPickerView.show();
        }
        if (v.getId() == R.id.setting_view_unit) {

        }
    }


}
