/*
 * A primary-list holder that resolves its title view and its click target once, using the view ids
 * from the config.
 */
package cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder;

import android.view.View;

import cn.elrimex.elevatorexpert.component.linkage.contract.ILinkagePrimaryAdapterConfig;

public class LinkagePrimaryViewHolder extends BaseLinkageViewHolder {

    private final View groupTitle;
    private final View layoutGroup;

    public LinkagePrimaryViewHolder(View itemView, ILinkagePrimaryAdapterConfig config) {
        super(itemView);
        groupTitle = itemView.findViewById(config.getGroupTitleViewId());
        View root = itemView.findViewById(config.getRootViewId());
        // If the config's root id is not found in the layout, the whole item view takes the clicks
        // instead.
        layoutGroup = root != null ? root : itemView;
    }

    public View getGroupTitle() {
        return groupTitle;
    }

    public View getLayoutGroup() {
        return layoutGroup;
    }
}
