/*
 * Binds one row per group name, laid out from the config's layout and painted by the config as
 * selected or not. A click on a row's click target moves the selection, tells the
 * OnGroupClickListener the row's position, then passes the click to the config. The selected row
 * is tracked only in selectedPosition.
 */
package cn.elrimex.elevatorexpert.component.linkage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkagePrimaryViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.contract.ILinkagePrimaryAdapterConfig;

import java.util.List;

/**
 * Left list of a linkage view: one row per group name, one of them selected.
 */
public class LinkagePrimaryAdapter extends RecyclerView.Adapter<LinkagePrimaryViewHolder> {

    private final List<String> groupNames;
    private final ILinkagePrimaryAdapterConfig config;
    private final OnGroupClickListener listener;
    /**
     * Defaults to 0, so the first row shows as selected until setSelectedPosition changes it.
     */
    private int selectedPosition;

    public LinkagePrimaryAdapter(List<String> groupNames, ILinkagePrimaryAdapterConfig config, OnGroupClickListener listener) {
        this.groupNames = groupNames;
        this.config = config;
        this.listener = listener;
    }

    @NonNull
    @Override
    public LinkagePrimaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(config.getLayoutId(), parent, false);
        return new LinkagePrimaryViewHolder(view, config);
    }

    @Override
    public void onBindViewHolder(@NonNull LinkagePrimaryViewHolder holder, int position) {
        config.onBindViewHolder(holder, position == selectedPosition, groupNames.get(position));
        holder.getLayoutGroup().setOnClickListener(v -> {
            // The position is read when the click happens rather than captured at bind time,
            // because rows may have moved since. NO_POSITION means the row is not bound to a
            // position right now, so the click is dropped.
            int clicked = holder.getBindingAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) return;
            setSelectedPosition(clicked);
            listener.onGroupClick(clicked);
            config.onItemClick(holder, v, groupNames.get(clicked));
        });
    }

    @Override
    public int getItemCount() {
        return groupNames.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        // Rebinding just the old and the new row repaints both selection states. Choosing the same
        // position again returns early and redraws nothing.
        if (position == selectedPosition) return;
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    public interface OnGroupClickListener {
        void onGroupClick(int position);
    }
}
