/*
 * Shows one floor button per FloorButton entry, drawing its number, its selected state and its up
 * and down arrow images from the entry's flags. A single disable flag switches every bind into a
 * read-only look with black text and a disabled layout. Otherwise a tap on a row's layout is
 * reported through FloorClickListener as that row's adapter position. The adapter only reads the
 * list, so callers change FloorButton state or call setDisable and then notify the adapter to have
 * rows rebound.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.FloorButton;
import cn.elrimex.elevatorexpert.util.ResUtils;

import java.util.List;

public class FloorButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list; getItemCount treats a null list as empty.
     */
    private List<FloorButton> list;
    private Context context;
    public FloorClickListener listener;
    /**
     * Read only inside onBindViewHolder, so a change shows on a row only when that row is next
     * bound.
     */
    private boolean disable = false;

    public FloorButtonAdapter(List<FloorButton> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.floor_button_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        FloorButton floorButton = list.get(position);
        TextView mFloorNumTv = viewHolder.mFloorNumTv;
        View mFloorNumLay = viewHolder.mFloorNumLay;
        mFloorNumTv.setText(floorButton.getNumber());
        // When disabled, the layout stops accepting clicks and the number is drawn in black.
        if (disable) {
            mFloorNumLay.setEnabled(false);
            mFloorNumTv.setTextColor(Color.BLACK);
        } else {
            mFloorNumLay.setEnabled(true);
            changeSelected(mFloorNumTv, mFloorNumLay, floorButton.isChecked());
            changeUp(viewHolder.mFloorUpIv, floorButton.isUp());
            changeDown(viewHolder.mFloorDown, floorButton.isDown());
            // The lambda captures the position at bind time, but it reads the listener field at
            // click time, so a listener set after binding is still called.
            viewHolder.mFloorNumLay.setOnClickListener(v -> {
                if (listener == null) {
                    return;
                }
                listener.onClick(position);
            });
        }
    }

    private void changeSelected(TextView floorNumTv, View floorNumLay, boolean isSelected) {
        // Selected rows get white text on the selected background; other rows get the btn_blue2
        // color.
        floorNumTv.setTextColor(ResUtils.getColor(isSelected ? R.color.white : R.color.btn_blue2));
        floorNumLay.setSelected(isSelected);
    }

    private void changeUp(ImageView imageView, boolean isSelected) {
        // A true flag picks the second arrow image and false picks the first; changeDown follows
        // the same rule.
        int mDataId = isSelected ? R.mipmap.sanjiao_up2 : R.mipmap.sanjiao_up1;
        imageView.setBackground(ContextCompat.getDrawable(context, mDataId));
    }

    private void changeDown(ImageView imageView, boolean isSelected) {
        int mDataId = isSelected ? R.mipmap.sanjiao_down2 : R.mipmap.sanjiao_down1;
        imageView.setBackground(ContextCompat.getDrawable(context, mDataId));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public FloorClickListener getListener() {
        return listener;
    }

    /**
     * Receives the adapter position of a tapped floor button, which indexes the same list passed
     * to the constructor.
     */
    public interface FloorClickListener {
        void onClick(int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView mFloorNumTv;
        View mFloorNumLay;
        ImageView mFloorUpIv, mFloorDown;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            mFloorNumTv = itemView.findViewById(R.id.floor_button_num);
            mFloorNumLay = itemView.findViewById(R.id.floor_button_num_lay);
            mFloorUpIv = itemView.findViewById(R.id.floor_btn_up);
            mFloorDown = itemView.findViewById(R.id.floor_btn_down);
        }
    }

    public void setFloorClickListener(FloorClickListener listener) {
        this.listener = listener;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }
    public boolean isDisable(){
        return disable;
    }
}
