/*
 * Builds two RecyclerViews side by side at widths 1:3, the right one inside a FrameLayout that can
 * also hold a pinned header view. init scans the items once and records each header's text and
 * adapter position in groupNames and headerPositions, which map a group index to a right-list
 * position. The left adapter gets the names and calls scrollToGroup when a group is picked. Each
 * scroll of the right list calls followSecondaryScroll, which maps the first visible row back to
 * its group through groupOf and updates the pinned text and the left selection. scrollingToPicked
 * holds off that feedback while a picked scroll runs.
 */
package cn.elrimex.elevatorexpert.component.linkage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.linkage.adapter.LinkagePrimaryAdapter;
import cn.elrimex.elevatorexpert.component.linkage.adapter.LinkageSecondaryAdapter;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkagePrimaryViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.bean.BaseGroupedItem;
import cn.elrimex.elevatorexpert.component.linkage.bean.DefaultGroupedItem;
import cn.elrimex.elevatorexpert.component.linkage.contract.ILinkagePrimaryAdapterConfig;
import cn.elrimex.elevatorexpert.component.linkage.contract.ILinkageSecondaryAdapterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Two linked lists: the left one shows the group names (the header items), the right one the
 * headers with their items under a pinned header of the current group. Picking a group on the
 * left scrolls the right list to its header; scrolling the right list selects its group on the
 * left.
 */
public class LinkageRecyclerView<T extends BaseGroupedItem.ItemInfo> extends LinearLayout {

    private final RecyclerView primaryRv;
    private final RecyclerView secondaryRv;
    private final FrameLayout secondaryLay;
    private final LinearLayoutManager secondaryLayoutManager;
    private LinkagePrimaryAdapter primaryAdapter;
    private LinkageSecondaryAdapter<T> secondaryAdapter;
    private View stickyHeader;
    private TextView stickyHeaderTv;
    /**
     * Parallel to headerPositions: index i in both lists is group i, in the order the headers
     * appear in items.
     */
    private final List<String> groupNames = new ArrayList<>();
    private final List<Integer> headerPositions = new ArrayList<>();
    private boolean scrollSmoothly = true;
    /**
     * True while the right list moves to a group picked on the left; the pick stays selected
     * (the last groups may not reach the top) until the user drags the list.
     */
    private boolean scrollingToPicked;

    public LinkageRecyclerView(Context context) {
        this(context, null);
    }

    public LinkageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        primaryRv = new RecyclerView(context);
        primaryRv.setLayoutManager(new LinearLayoutManager(context));
        // Weights 1 and 3 with zero width give the left list a quarter of the row and the right
        // list three quarters.
        addView(primaryRv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        secondaryLay = new FrameLayout(context);
        secondaryRv = new RecyclerView(context);
        secondaryLayoutManager = new LinearLayoutManager(context);
        secondaryRv.setLayoutManager(secondaryLayoutManager);
        // The FrameLayout lets the pinned header, added later in init, sit over the top of the
        // right list.
        secondaryLay.addView(secondaryRv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(secondaryLay, new LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
        secondaryRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a user drag ends picked-scroll mode; a smooth scroll started in code
                // reports SETTLING, not DRAGGING.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) scrollingToPicked = false;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // onScrolled fires for programmatic scrolls too; followSecondaryScroll itself
                // ignores them while a pick is in progress.
                followSecondaryScroll();
            }
        });
    }

    /**
     * Shows the items with DefaultGroupedItem's title and content.
     */
    @SuppressWarnings("unchecked")
    public void init(List<? extends BaseGroupedItem<T>> items) {
        // DefaultSecondaryConfig binds item.info as DefaultGroupedItem.ItemInfo, so this overload
        // is for items whose info has that type; the double cast only gets the compiler past the
        // generic mismatch.
        init(items, new DefaultPrimaryConfig(), (ILinkageSecondaryAdapterConfig<T>) (ILinkageSecondaryAdapterConfig<?>) new DefaultSecondaryConfig());
    }

    public void init(List<? extends BaseGroupedItem<T>> items, ILinkagePrimaryAdapterConfig primaryConfig,
                     ILinkageSecondaryAdapterConfig<T> secondaryConfig) {
        // Both maps are rebuilt on each init. For example, items [header A, a1, a2, header B, b1]
        // give groupNames [A, B] and headerPositions [0, 3].
        groupNames.clear();
        headerPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isHeader) {
                groupNames.add(items.get(i).header);
                headerPositions.add(i);
            }
        }
        // Cleared so that a new list follows scrolling at once, even if an earlier pick was still
        // in progress.
        scrollingToPicked = false;
        primaryConfig.setContext(getContext());
        secondaryConfig.setContext(getContext());
        primaryAdapter = new LinkagePrimaryAdapter(groupNames, primaryConfig, this::scrollToGroup);
        primaryRv.setAdapter(primaryAdapter);
        secondaryAdapter = new LinkageSecondaryAdapter<>(items, secondaryConfig);
        secondaryRv.setAdapter(secondaryAdapter);

        // Remove any pinned header from an earlier init. A new one is only made when the config
        // gives a header layout (non-zero) and there is at least one group, since
        // showStickyGroup(0) needs group 0.
        if (stickyHeader != null) secondaryLay.removeView(stickyHeader);
        stickyHeader = null;
        stickyHeaderTv = null;
        if (secondaryConfig.getHeaderLayoutId() != 0 && !groupNames.isEmpty()) {
            stickyHeader = LayoutInflater.from(getContext()).inflate(secondaryConfig.getHeaderLayoutId(), secondaryLay, false);
            stickyHeaderTv = stickyHeader.findViewById(secondaryConfig.getHeaderTextViewId());
            secondaryLay.addView(stickyHeader);
            showStickyGroup(0);
        }
    }

    public void setScrollSmoothly(boolean scrollSmoothly) {
        this.scrollSmoothly = scrollSmoothly;
    }

    public LinkageSecondaryAdapter<T> getSecondaryAdapter() {
        return secondaryAdapter;
    }

    public LinkagePrimaryAdapter getPrimaryAdapter() {
        return primaryAdapter;
    }

    /**
     * group is an index into groupNames and headerPositions. The flag is set before scrolling so
     * the onScrolled calls during the move don't override the picked group.
     */
    private void scrollToGroup(int group) {
        scrollingToPicked = true;
        showStickyGroup(group);
        int target = headerPositions.get(group);
        if (scrollSmoothly) {
            // SNAP_TO_START brings the header to the top of the list, not merely into view at
            // whichever edge is nearest.
            LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
            scroller.setTargetPosition(target);
            secondaryLayoutManager.startSmoothScroll(scroller);
        } else {
            // Offset 0 places the header row flush with the top.
            secondaryLayoutManager.scrollToPositionWithOffset(target, 0);
        }
    }

    private void followSecondaryScroll() {
        // primaryAdapter is null until init, and the list may already scroll before then.
        if (scrollingToPicked || primaryAdapter == null) return;
        // An empty list yields NO_POSITION (-1), and rows before the first header also have no
        // group; groupOf returns -1 for both, and the next check stops there.
        int group = groupOf(secondaryLayoutManager.findFirstVisibleItemPosition());
        if (group < 0) return;
        showStickyGroup(group);
        // Only touch the left list when the group actually changes, not on every scrolled pixel.
        if (group != primaryAdapter.getSelectedPosition()) {
            primaryAdapter.setSelectedPosition(group);
            primaryRv.scrollToPosition(group);
        }
    }

    /**
     * Index of the group that the row at position belongs to: the last header at or before it.
     */
    private int groupOf(int position) {
        // The loop stops at the first header past position, which relies on init recording
        // positions in ascending order. For headerPositions [0, 3, 7] and position 5: i 0 gives
        // group 0, i 1 gives 1, then 7 > 5 stops it, so the result is 1.
        int group = -1;
        for (int i = 0; i < headerPositions.size() && headerPositions.get(i) <= position; i++) {
            group = i;
        }
        return group;
    }

    private void showStickyGroup(int group) {
        // Without a pinned header (no layout id, or no groups) there is nothing to update.
        if (stickyHeaderTv != null) stickyHeaderTv.setText(groupNames.get(group));
    }

    private static class DefaultPrimaryConfig implements ILinkagePrimaryAdapterConfig {
        private Context context;

        @Override
        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.linkage_default_adapter_primary;
        }

        @Override
        public int getRootViewId() {
            return R.id.layout_group;
        }

        @Override
        public int getGroupTitleViewId() {
            return R.id.tv_group;
        }

        @Override
        public void onBindViewHolder(LinkagePrimaryViewHolder holder, boolean selected, String title) {
            TextView tv = (TextView) holder.getGroupTitle();
            tv.setText(title);
            // The selected group gets a blue background and white text; the others get white with
            // dark grey text.
            tv.setBackgroundColor(selected ? ContextCompat.getColor(context, R.color.btn_blue1) : Color.WHITE);
            tv.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        }

        @Override
        public void onItemClick(LinkagePrimaryViewHolder holder, View view, String title) {
        }
    }

    private static class DefaultSecondaryConfig implements ILinkageSecondaryAdapterConfig<DefaultGroupedItem.ItemInfo> {

        @Override
        public void setContext(Context context) {
        }

        @Override
        public int getLinearLayoutId() {
            return R.layout.linkage_default_adapter_secondary_linear;
        }

        @Override
        public int getSpanCountOfGridMode() {
            return 2;
        }

        @Override
        public int getHeaderLayoutId() {
            // The pinned header is inflated from this same layout, and getHeaderTextViewId returns
            // the view that onBindHeaderViewHolder fills, so it shows its text the way a list
            // header does.
            return R.layout.linkage_default_adapter_secondary_header;
        }

        @Override
        public int getHeaderTextViewId() {
            return R.id.secondary_header;
        }

        @Override
        public int getFooterLayoutId() {
            return 0;
        }

        @Override
        public void onBindViewHolder(LinkageSecondaryViewHolder holder, BaseGroupedItem<DefaultGroupedItem.ItemInfo> item) {
            ((TextView) holder.getView(R.id.title_left_top)).setText(item.info.getTitle());
            ((TextView) holder.getView(R.id.title_left_bottom)).setText(item.info.getContent());
        }

        @Override
        public void onBindHeaderViewHolder(LinkageSecondaryHeaderViewHolder holder, BaseGroupedItem<DefaultGroupedItem.ItemInfo> item) {
            ((TextView) holder.getView(R.id.secondary_header)).setText(item.header);
        }

        @Override
        public void onBindFooterViewHolder(LinkageSecondaryFooterViewHolder holder, BaseGroupedItem<DefaultGroupedItem.ItemInfo> item) {
        }
    }
}
