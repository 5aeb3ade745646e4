/*
 * A base holder that keeps each view it finds by id, so repeated lookups skip findViewById.
 */
package cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that looks views up by id once and keeps them.
 */
public class BaseLinkageViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseLinkageViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A lookup that finds nothing is stored as null, so the next call for that id searches again.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
