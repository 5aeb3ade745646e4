package cn.elrimex.elevatorexpert.component.linkage.contract;

import android.content.Context;
import android.view.View;

import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkagePrimaryViewHolder;

/**
 * How the left (primary) list of a LinkageRecyclerView shows the group names.
 */
public interface ILinkagePrimaryAdapterConfig {

    /**
     * Called once before any binding.
     */
    void setContext(Context context);

    int getLayoutId();

    /**
     * The view in the item layout that takes the clicks.
     */
    int getRootViewId();

    int getGroupTitleViewId();

    void onBindViewHolder(LinkagePrimaryViewHolder holder, boolean selected, String title);

    void onItemClick(LinkagePrimaryViewHolder holder, View view, String title);
}
