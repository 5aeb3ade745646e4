/*
 * Lists labelled switches backed by MySwitchItem entries, each with a main text, a detail text and
 * a checked flag. While enableSwitchBtn is true, toggling a switch writes the new state straight
 * into its item. When it is false the switch is disabled with no listener, so items change only
 * through code. Row taps go to the listener kept by BaseAdapter, which receives the tapped item.
 * The flag is read only during binding, so after setEnableSwitchBtn callers have to rebind rows
 * for it to show.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.button.switchbutton.SwitchButton;
import cn.elrimex.elevatorexpert.entity.MySwitchItem;
import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.List;

public class MySwitchAdapter extends BaseAdapter<MySwitchItem> {
    private static final String TAG = "MySwitchAdapter";
    private boolean enableSwitchBtn = true;

    public MySwitchAdapter(List<MySwitchItem> list) {
        super(list);
    }
    public MySwitchAdapter(List<MySwitchItem> list,Context context){
        super(list,context);
    }

    @Override
    protected void deal(MySwitchItem item, RecyclerView.ViewHolder holder) {
        MySwitchAdapter.ItemViewHolder itemHolder = (ItemViewHolder) holder;
        UILog.wTag(TAG,"zzz"+item.toString()+" "+enableSwitchBtn);
        itemHolder.main_text.setText(item.getMainText());
        itemHolder.detail_text.setText(item.getDetailText());

        if (enableSwitchBtn){
            itemHolder.my_switch.setEnabled(true);
            // The listener is replaced before the setChecked call at the end, so it writes into
            // the item bound now, never into the item a recycled holder showed earlier.
            itemHolder.my_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                item.setChecked(isChecked);
            });
        }else {
            // Clearing the listener first stops the later setChecked from writing anything back
            // into the item.
            itemHolder.my_switch.setOnCheckedChangeListener(null);
            itemHolder.my_switch.setEnabled(false);
            itemHolder.my_switch.setFocusable(false);
            itemHolder.my_switch.setAnimationDuration(1);
        }
        // Runs in both branches, so after binding the switch shows the item's stored state.
        itemHolder.my_switch.setChecked(item.isChecked());

        itemHolder.itemView.setOnClickListener(v->{
            if (getListener() != null){
                getListener().click(item);
            }
        });

    }

    @Override
    protected int getLayout() {
        return R.layout.my_switch_params_item;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView main_text,detail_text;
        SwitchButton my_switch;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            main_text = this.itemView.findViewById(R.id.main_text);
            detail_text = this.itemView.findViewById(R.id.detail_text);
            my_switch = this.itemView.findViewById(R.id.my_switch);
        }
    }

    public boolean isEnableSwitchBtn() {
        return enableSwitchBtn;
    }

    public void setEnableSwitchBtn(boolean enableSwitchBtn) {
        this.enableSwitchBtn = enableSwitchBtn;
    }
}
