/*
 * Maps each position below items.size() to a header row or an item row, chosen by isHeader, and
 * the position just past the last item to the footer. Each view type inflates its own layout id
 * from the config and is bound through the matching config method. The items list is kept as given
 * and read on every bind, so changes to it show only once the adapter is notified.
 */
package cn.elrimex.elevatorexpert.component.linkage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.bean.BaseGroupedItem;
import cn.elrimex.elevatorexpert.component.linkage.contract.ILinkageSecondaryAdapterConfig;

import java.util.List;

/**
 * Right list of a linkage view: the group headers and their items in list order, and a footer
 * row at the end when the config gives a footer layout.
 */
public class LinkageSecondaryAdapter<T extends BaseGroupedItem.ItemInfo> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LINEAR = 1;
    private static final int TYPE_FOOTER = 2;

    private final List<? extends BaseGroupedItem<T>> items;
    private final ILinkageSecondaryAdapterConfig<T> config;

    public LinkageSecondaryAdapter(List<? extends BaseGroupedItem<T>> items, ILinkageSecondaryAdapterConfig<T> config) {
        this.items = items;
        this.config = config;
    }

    public List<? extends BaseGroupedItem<T>> getItems() {
        return items;
    }

    private boolean hasFooter() {
        return config.getFooterLayoutId() != 0;
    }

    @Override
    public int getItemViewType(int position) {
        // This is checked before the list lookup because that position is one past the end. For
        // example, with 5 items and a footer, getItemCount is 6 and position 5 is the footer.
        if (position == items.size()) return TYPE_FOOTER;
        return items.get(position).isHeader ? TYPE_HEADER : TYPE_LINEAR;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than header or footer falls through to the linear item layout.
        if (viewType == TYPE_HEADER) {
            return new LinkageSecondaryHeaderViewHolder(inflater.inflate(config.getHeaderLayoutId(), parent, false));
        }
        if (viewType == TYPE_FOOTER) {
            return new LinkageSecondaryFooterViewHolder(inflater.inflate(config.getFooterLayoutId(), parent, false));
        }
        View view = inflater.inflate(config.getLinearLayoutId(), parent, false);
        return new LinkageSecondaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LinkageSecondaryFooterViewHolder) {
            // The footer has no item of its own, so it is given the last item of the list, or null
            // when the list is empty.
            config.onBindFooterViewHolder((LinkageSecondaryFooterViewHolder) holder, items.isEmpty() ? null : items.get(items.size() - 1));
        } else if (holder instanceof LinkageSecondaryHeaderViewHolder) {
            config.onBindHeaderViewHolder((LinkageSecondaryHeaderViewHolder) holder, items.get(position));
        } else {
            config.onBindViewHolder((LinkageSecondaryViewHolder) holder, items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasFooter() ? 1 : 0);
    }
}
