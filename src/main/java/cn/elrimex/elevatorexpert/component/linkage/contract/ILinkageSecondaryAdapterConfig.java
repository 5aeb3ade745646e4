package cn.elrimex.elevatorexpert.component.linkage.contract;

import android.content.Context;

import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.bean.BaseGroupedItem;

/**
 * How the right (secondary) list of a LinkageRecyclerView shows group headers and items.
 */
public interface ILinkageSecondaryAdapterConfig<T extends BaseGroupedItem.ItemInfo> {

    /**
     * Called once before any binding.
     */
    void setContext(Context context);

    int getLinearLayoutId();

    int getSpanCountOfGridMode();

    int getHeaderLayoutId();

    /**
     * The text view in the header layout that shows the group name; the header pinned over the
     * list shows the current group there.
     */
    int getHeaderTextViewId();

    /**
     * 0 for no footer; otherwise one footer row ends the list.
     */
    int getFooterLayoutId();

    void onBindViewHolder(LinkageSecondaryViewHolder holder, BaseGroupedItem<T> item);

    void onBindHeaderViewHolder(LinkageSecondaryHeaderViewHolder holder, BaseGroupedItem<T> item);

    void onBindFooterViewHolder(LinkageSecondaryFooterViewHolder holder, BaseGroupedItem<T> item);
}
