/*
 * Lists scanned Bluetooth entries (name, address, signal value) through BaseAdapter and remembers
 * the last tapped row. A tap stores the position, rebinds every row and then reports the item to
 * the base listener. The stored position is only kept and exposed; deal does not use it when
 * binding.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.Bluetooth;

import java.util.List;

public class BLEItemAdapter extends BaseAdapter<Bluetooth> {

    private static final String TAG = "BluetoothViewAdapter";

    /**
     * Here -1 means no row tapped. It hides BaseAdapter's public field of the same name, so the
     * getter and setter below use this one.
     */
    private int clickItemPosition = -1;

    public BLEItemAdapter(List<Bluetooth> list) {
        super(list);
    }

    public BLEItemAdapter(List<Bluetooth> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(Bluetooth item, RecyclerView.ViewHolder holder) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.nameTv.setText(item.getName());
        viewHolder.addressTv.setText(item.getAddress());
        viewHolder.rsiTv.setText(String.valueOf(item.getRsi()));
        viewHolder.bleItemView.setOnClickListener(v -> {
            // Reads the holder's current position at tap time, which can differ from its position
            // when bound.
            clickItemPosition = viewHolder.getBindingAdapterPosition();
            // Rebinds every row, not just the old and new selections.
            notifyDataSetChanged();
            if (getListener() != null) {
                getListener().click(item);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View bleItemView;
        TextView nameTv;
        TextView addressTv;
        TextView rsiTv;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            bleItemView = itemView.findViewById(R.id.ble_item_view);
            nameTv = itemView.findViewById(R.id.ble_name);
            addressTv = itemView.findViewById(R.id.ble_address);
            rsiTv = itemView.findViewById(R.id.ble_rsi_tv);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.ble_item;
    }

    public int getClickItemPosition() {
        return clickItemPosition;
    }

    /**
     * Also rebinds every row, so callers can set or reset the selection from outside.
     */
    public void setClickItemPosition(int position) {
        clickItemPosition = position;
        notifyDataSetChanged();
    }
}
