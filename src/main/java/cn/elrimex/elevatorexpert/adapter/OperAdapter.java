/*
 * Builds operation tiles from Oper entries: each row gets an icon, a title and a message coloured
 * as the entry says, a background drawable, and an optional number badge. Taps are not routed
 * through the adapter; each Oper carries its own OperListner, which the tile calls when tapped.
 * The adapter reads the list it was given live, and a null list shows no rows.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.Oper;
import cn.elrimex.elevatorexpert.util.StringUtils;

import java.util.List;

public class OperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Oper> list;
    private Context context;

    public OperAdapter(List<Oper> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oper_item, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Oper data = list.get(position);

        ItemViewHolder holder1 = (ItemViewHolder) holder;

        holder1.operIcon.setImageDrawable(context.getResources().getDrawable(data.getIcon()));
        holder1.titleTv.setText(data.getTitle());
        // parseColor takes forms such as "#RRGGBB"; a colour string it cannot parse throws
        // IllegalArgumentException during binding.
        holder1.titleTv.setTextColor(Color.parseColor(data.getTitleColor()));
        holder1.msgTv.setText(data.getMsg());
        holder1.msgTv.setTextColor(Color.parseColor(data.getMsgColor()));
        holder1.mainView.setBackgroundResource(data.getDrawableId());

        holder1.mainView.setOnClickListener(v -> {

        });


        // The badge shows only when the number is non-empty and a badge background is also
        // present. Otherwise it is made INVISIBLE, which keeps its space in the layout, and a
        // reused row never keeps the previous entry's badge.
        if (!StringUtils.isEmpty(data.getNum())) {
            if (data.getNumDrawableId() != null) {
                holder1.operNumView.setVisibility(View.VISIBLE);
                holder1.operNumView.setBackgroundResource(data.getNumDrawableId());
                holder1.operNumTv.setText(data.getNum());
            } else {
                holder1.operNumView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder1.operNumView.setVisibility(View.INVISIBLE);
        }


        // The callback is fetched from the entry at tap time, so a tap on an entry without one
        // does nothing.
        holder1.mainView.setOnClickListener(view -> {
            OperListner listner = data.getListner();
            if (listner != null) {
                listner.click();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        ImageView operIcon;
        TextView titleTv;
        TextView msgTv;
        ConstraintLayout mainView;
        RelativeLayout operNumView;
        TextView operNumTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.iView = itemView;

            this.operIcon = itemView.findViewById(R.id.oper_icon);
            this.titleTv = itemView.findViewById(R.id.oper_title);
            this.msgTv = itemView.findViewById(R.id.oper_msg);
            this.mainView = itemView.findViewById(R.id.oper_view);
            this.operNumView = itemView.findViewById(R.id.oper_num_view);
            this.operNumTv = itemView.findViewById(R.id.oper_num);
        }
    }

    /**
     * A per-entry tap callback; it takes no arguments because each Oper holds its own instance.
     */
    public interface OperListner {
        void click();
    }
}
