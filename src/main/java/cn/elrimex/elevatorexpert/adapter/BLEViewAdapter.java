/*
 * Shows scanned Bluetooth entries and marks one selected row in cyan, all others white. Besides
 * normal binding, it keeps a map from each position to the holder last bound there.
 * refreshItemStatus and clearItemStatus use it to recolour held rows directly, with no notify
 * call. mSelectedPosition is applied again in onBindViewHolder, so rows bound later get the same
 * colour. A row tap reports the entry to the listener first, then selects that row.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.Bluetooth;
import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BLEViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "BluetoothViewAdapter";

    /**
     * Holds the caller's list itself; the caller's changes appear only after a notify call.
     */
    private final List<Bluetooth> BLEList;
    /**
     * Maps position to the holder last bound there. The removal in onBindViewHolder keeps each
     * holder under at most one key.
     */
    private final Map<Integer, ItemViewHolder> mHolderMap;

    private OnItemClickListener mOnItemClickListener;

    /**
     * NO_POSITION (-1) means nothing is selected, so every row binds white.
     */
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public BLEViewAdapter(List<Bluetooth> list) {
        BLEList = list;
        mHolderMap = new HashMap<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ble_item, parent, false);
        return new ItemViewHolder(v);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Replaces any holder stored earlier for the same position and drops this holder's earlier position.
        mHolderMap.values().remove(holder);
        mHolderMap.put(position, (ItemViewHolder) holder);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        Bluetooth bluetooth = BLEList.get(position);
        viewHolder.nameTv.setText(bluetooth.getName());
        viewHolder.addressTv.setText(bluetooth.getAddress());
        viewHolder.rsiTv.setText(String.valueOf(bluetooth.getRsi()));
        // Reapplies the selection, so a row bound after a refresh matches it.
        viewHolder.bleItemView.setBackgroundColor(position == mSelectedPosition ? Color.CYAN : Color.WHITE);
        viewHolder.bleItemView.setOnClickListener(v -> {
            if (null != mOnItemClickListener)
                mOnItemClickListener.onItemClick(bluetooth);
            // Uses the position captured at bind time, not the holder's current one.
            refreshItemStatus(position);
        });
    }

    /**
     * Colours the held row at this position cyan and every other held row white. onBindViewHolder
     * applies the same colours to rebound rows.
     */
    public void refreshItemStatus(int position) {
        mSelectedPosition = position;
        // For example, with holders under keys 0, 1 and 2, refreshItemStatus(1) turns the holder
        // at 1 cyan and those at 0 and 2 white.
        for (Map.Entry<Integer, ItemViewHolder> integerItemViewHolderEntry : mHolderMap.entrySet()) {
            ItemViewHolder value = integerItemViewHolderEntry.getValue();
            UILog.wTag(TAG, "KEY--" + integerItemViewHolderEntry.getKey() + " " + position);
            // The Integer key is unboxed here, so == compares values, not objects.
            if (integerItemViewHolderEntry.getKey() == position) {
                value.bleItemView.setBackgroundColor(Color.CYAN);
            } else {
                value.bleItemView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    public void clearItemStatus() {
        // Resetting to none also makes rows bound later white.
        mSelectedPosition = RecyclerView.NO_POSITION;
        for (Map.Entry<Integer, ItemViewHolder> stringViewHolderEntry : mHolderMap.entrySet()) {
            ItemViewHolder viewHolder = stringViewHolderEntry.getValue();
            viewHolder.bleItemView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return BLEList == null ? 0 : BLEList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(Bluetooth bluetooth);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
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

}
