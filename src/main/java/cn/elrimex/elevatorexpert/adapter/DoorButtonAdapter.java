/*
 * A standalone RecyclerView adapter, not built on BaseAdapter, that draws door-control buttons
 * from a list of DoorButton entries. Each row shows the entry's icon, with its label placed left
 * or right of it according to isLeft. A tap on the icon passes the entry to the registered
 * DoorClickListener. The list and Context are kept as given, so list changes appear only after the
 * caller notifies the adapter.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.DoorButton;

import java.util.List;

public class DoorButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DoorButton> list;
    private Context context;

    public DoorButtonAdapter(List<DoorButton> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.door_button_item, parent, false);
        return new DoorButtonAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DoorButton doorButton = list.get(position);

        DoorButtonAdapter.ItemViewHolder itemViewHolder = (DoorButtonAdapter.ItemViewHolder) holder;
        // getSrc is used as a drawable resource id, resolved through the constructor's context, so
        // that context must be non-null.
        itemViewHolder.operDoorIv.setImageDrawable(context.getResources().getDrawable(doorButton.getSrc()));
        // Exactly one of the two labels is visible. Both visibilities are set on each bind because
        // holders are reused.
        if (doorButton.isLeft()) {
            itemViewHolder.leftTv.setVisibility(View.VISIBLE);
            itemViewHolder.rightTv.setVisibility(View.GONE);
            itemViewHolder.leftTv.setText(doorButton.getText());
        } else {
            itemViewHolder.rightTv.setVisibility(View.VISIBLE);
            itemViewHolder.leftTv.setVisibility(View.GONE);
            itemViewHolder.rightTv.setText(doorButton.getText());
        }

        // The listener field is read at tap time, not bind time, so a listener set later still
        // applies to rows already on screen.
        itemViewHolder.operDoorIv.setOnClickListener(v -> {
            if (DoorButtonAdapter.this.listener != null) {
                DoorButtonAdapter.this.listener.onClick(doorButton);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return this.list == null ? 0 : this.list.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        ImageView operDoorIv;

        TextView leftTv;
        TextView rightTv;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iView = itemView;
            operDoorIv = itemView.findViewById(R.id.oper_door_img);
            leftTv = itemView.findViewById(R.id.left_tv);
            rightTv = itemView.findViewById(R.id.right_tv);
        }
    }

    /**
     * Public as well as settable, so it can also be assigned directly; while it is null, taps do
     * nothing.
     */
    public DoorClickListener listener;

    public DoorClickListener getListener() {
        return listener;
    }

    public void setDoorClickListener(DoorClickListener listener) {
        this.listener = listener;
    }

    public interface DoorClickListener {
        void onClick(DoorButton doorButton);
    }
}
