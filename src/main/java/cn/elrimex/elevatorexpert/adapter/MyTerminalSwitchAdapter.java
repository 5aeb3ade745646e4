/*
 * Binds terminal switch rows from MySwitchItem entries: two text lines, a switch, and a light
 * indicator whose background follows isLight. LiftStatusNum.enableParaSetting decides at toggle
 * time whether a toggle is accepted. When it is, the item is updated and an optional external
 * OnCheckedChangeListener is told; otherwise the switch is flipped back. Row taps go separately to
 * the BaseAdapter listener, which receives the item.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.button.switchbutton.SwitchButton;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.MySwitchItem;
import cn.elrimex.elevatorexpert.entity.ResUtils;

import java.util.List;

public class MyTerminalSwitchAdapter extends BaseAdapter<MySwitchItem> {

    private static final String TAG = "MyTerminalSwitchAdapter";
    /**
     * Observer for accepted toggles only; rejected toggles never reach it.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private boolean lightHadUpdate = false;

    public MyTerminalSwitchAdapter(List<MySwitchItem> list) {
        super(list);
    }

    public MyTerminalSwitchAdapter(List<MySwitchItem> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(MySwitchItem item, RecyclerView.ViewHolder holder) {
        MyTerminalSwitchAdapter.ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.mTopTv.setText(item.getMainText());
        itemHolder.mBottomTv.setText(item.getDetailText());
        itemHolder.mSwitchBtn.setChecked(item.isChecked());
        // The setting is checked on every toggle rather than at bind time, so a change in it takes
        // effect without rebinding.
        itemHolder.mSwitchBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (LiftStatusNum.enableParaSetting()) {
                item.setChecked(isChecked);
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            } else {
                // Setting !isChecked restores the state from before the tap and leaves the item
                // unchanged: tapping an on switch while the setting refuses turns it straight back
                // on.
                itemHolder.mSwitchBtn.setCheckedNoEvent(!isChecked);
            }
        });
        // The indicator uses the lit drawable when item.isLight() is true and the unlit one
        // otherwise.
        itemHolder.mLightTv.setBackgroundResource(item.isLight() ? R.drawable.terminal_switch_item_ligth : R.drawable.terminal_switch_item_no_light);
        lightHadUpdate = true;
        itemHolder.itemView.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().click(item);
            }
        });
    }

    private void changeLightBg(TextView view){
        if (!lightHadUpdate) return;
        if (ResUtils.isBgCheck(view,R.drawable.terminal_switch_item_ligth)){
            view.setBackgroundResource(R.drawable.terminal_switch_item_no_light);
        }else {
            view.setBackgroundResource(R.drawable.terminal_switch_item_ligth);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.my_terminal_switch_item;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new MyTerminalSwitchAdapter.ItemViewHolder(view);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView mTopTv, mBottomTv, mLightTv;
        SwitchButton mSwitchBtn;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            mLightTv = this.itemView.findViewById(R.id.terminal_switch_item_light_tv);
            mTopTv = this.itemView.findViewById(R.id.terminal_switch_item_top_tv);
            mBottomTv = this.itemView.findViewById(R.id.terminal_switch_item_bottom_tv);
            mSwitchBtn = this.itemView.findViewById(R.id.terminal_switch_btn);
        }
    }

    /**
     * Set this before the user can toggle; with a null value, accepted toggles update only the
     * item.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
}
