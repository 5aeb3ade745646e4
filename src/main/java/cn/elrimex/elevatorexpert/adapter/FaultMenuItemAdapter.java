/*
 * Builds a menu of fault functions. Each row shows an icon from the item's drawable resource id
 * and a text label, and a tap passes the item to the listener.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.fault.FaultMenuItem;

import java.util.List;

public class FaultMenuItemAdapter extends BaseAdapter<FaultMenuItem> {
    public FaultMenuItemAdapter(List<FaultMenuItem> list) {
        super(list);
    }

    public FaultMenuItemAdapter(List<FaultMenuItem> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(FaultMenuItem item, RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // Resolves the resource id through the adapter's context, so the adapter must hold a
        // Context; ContextCompat handles the lookup across API levels.
        holder.fault_item_img.setImageDrawable(ContextCompat.getDrawable(context, item.getResourceId()));
        holder.fault_item_text.setText(item.getText());
        // The whole row is clickable, not just the icon or text.
        holder.iView.setOnClickListener(view -> {
            if (getListener() != null) {
                getListener().click(item);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fault_menu_item;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        ImageView fault_item_img;
        TextView fault_item_text;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iView = itemView;
            fault_item_img = iView.findViewById(R.id.fault_menu_item_img);
            fault_item_text = iView.findViewById(R.id.fault_menu_item_text);
        }
    }


}
