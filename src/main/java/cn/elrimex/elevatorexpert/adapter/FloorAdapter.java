/*
 * Shows floors as buttons labelled with each floor's number. Checked floors get the checked
 * background and white text, and the others get the unchecked background and blue text. Taps only
 * report the floor to the listener, so the caller must update the Floor and redraw for the checked
 * state to change.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.Floor;

import java.util.List;

public class FloorAdapter extends BaseAdapter<Floor> {

    public FloorAdapter(List<Floor> list) {
        super(list);
    }

    public FloorAdapter(List<Floor> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(Floor floor, RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder vh = (ItemViewHolder) viewHolder;
        vh.floor_num.setText(floor.getNumber());
        // Background and text colour are both set in each branch so a reused row loses a previous
        // floor's checked look.
        if (floor.isChecked()) {
            vh.floor_num_view.setBackgroundResource(R.drawable.floor_item_back_checked);
            vh.floor_num.setTextColor(Color.WHITE);
        } else {
            vh.floor_num_view.setBackgroundResource(R.drawable.floor_item_back_no_checked);
            // Reads the colour through the adapter's context, so the adapter must hold a Context.
            vh.floor_num.setTextColor(context.getResources().getColor(R.color.btn_blue1));
        }
        // The floor bound to this row is captured for the tap and passed to the listener
        // unchanged.
        vh.iView.setOnClickListener(view -> {
            if (getListener() != null) {
                getListener().click(floor);
            }
        });

    }

    @Override
    protected int getLayout() {
        return R.layout.floor_item;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        RelativeLayout floor_num_view;
        TextView floor_num;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iView = itemView;
            floor_num_view = iView.findViewById(R.id.floor_num_lay);
            floor_num = iView.findViewById(R.id.floor_num);
        }
    }
}
