/*
 * Binds NavigationPoint entries to one text view per row, showing each point's checked flag as the
 * view's selected state. Taps hand the NavigationPoint object itself, not its position, to the
 * listener kept by BaseAdapter.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.NavigationPoint;

import java.util.List;

public class NavigationPointsAdapter extends BaseAdapter<NavigationPoint> {
    private static final String TAG = "NavigationPointsAdapter";

    public NavigationPointsAdapter(List<NavigationPoint> list) {
        super(list);
    }

    @Override
    protected void deal(NavigationPoint data, RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        // This is set on every bind, so a reused row drops the selection of the point it showed
        // before.
        holder.mPointTv.setSelected(data.isChecked());
        holder.mPointTv.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding still receives the click.
            if (getListener() != null) getListener().click(data);
        });

    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    @Override
    protected int getLayout() {
        return R.layout.navigation_point_item;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView mPointTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iView = itemView;

            mPointTv = iView.findViewById(R.id.navigation_point_tv);
        }
    }

}
