/*
 * Lists every known fault code in a two-pane linked view, with group names on the left and the
 * grouped entries on the right. Once the view is created, initView binds the widget. initFaultList
 * then builds one flat list from the DataPattern singleton's maps, each group as a header item
 * followed by its entries. Finally initRecyclerView hands that list to the widget together with a
 * left and a right adapter config. Tapping an entry opens a dialog that explains that fault
 * pattern.
 */
package cn.elrimex.elevatorexpert.fragment.fault;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.linkage.LinkageRecyclerView;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkagePrimaryViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.bean.BaseGroupedItem;
import cn.elrimex.elevatorexpert.component.linkage.bean.DefaultGroupedItem;
import cn.elrimex.elevatorexpert.component.linkage.contract.ILinkagePrimaryAdapterConfig;
import cn.elrimex.elevatorexpert.component.linkage.contract.ILinkageSecondaryAdapterConfig;
import cn.elrimex.elevatorexpert.entity.fault.FaultCodeQueryLinkageItem;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.BaseFaultPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternDF;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternER;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternLER;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * file: FaultCodeQueryFragment.java
 * desc: 故障码查询Fragment
 */
public class FaultCodeQueryFragment extends BaseFragment {
    private static final String TAG = "FaultCodeQueryFragment";

    /**
     * Bound in initView, so it is only valid from onViewCreated onward.
     */
    private LinkageRecyclerView faultCodeLinkage;

    private View view;
    /**
     * A flat list in which each header item is followed by its entries. A fresh list is built on
     * every onViewCreated, so nothing accumulates across view recreations.
     */
    private List<DefaultGroupedItem> linkageList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fault_code_query, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
        // Order matters: the widget must be found and the list filled before initRecyclerView
        // calls init with both.
        initView();
        initFaultList();
        initRecyclerView();
    }

    private void initView() {
        faultCodeLinkage = view.findViewById(R.id.fault_code_query_linkage);
    }

    /**
     * Groups appear in the order of these calls. A header is added even when its map is empty;
     * only the ARD group can be skipped, when its map is null.
     */
    private void initFaultList() {
        linkageList = new ArrayList<>();
        initDfFault();
        initErFault();
        initLerFault();
        initRfFault();
        initArdFault();
    }

    private void initDfFault() {
        final Map<String, PatternDF> map = DataPattern.getInstance().getDfMap();
        FaultCodeQueryLinkageItem header = new FaultCodeQueryLinkageItem(true, getString(R.string.fault_driver));
        // The header is added before its entries, and its text is copied into each ItemInfo, which
        // ties every entry to its group.
        linkageList.add(header);
        FaultCodeQueryLinkageItem.ItemInfo infoTmp;
        // Entry order follows whatever iteration order the Map returned by DataPattern provides.
        for (Map.Entry<String, PatternDF> entry : map.entrySet()) {
            // Only this group shows the alias next to the key: key K with alias A is displayed as
            // "K(A)". The other groups show the bare key.
            String content = entry.getKey() + "(" + entry.getValue().getAlias() + ")";
            infoTmp = new FaultCodeQueryLinkageItem.ItemInfo(
                    content, header.header, entry.getValue(), DataPattern.FaultType.DF);
            linkageList.add(new FaultCodeQueryLinkageItem(infoTmp));
        }
    }

    private void initErFault() {
        final Map<String, PatternER> map = DataPattern.getInstance().getErMap();
        FaultCodeQueryLinkageItem header = new FaultCodeQueryLinkageItem(true, getString(R.string.fault_lift));
        linkageList.add(header);
        FaultCodeQueryLinkageItem.ItemInfo infoTmp;
        for (Map.Entry<String, PatternER> entry : map.entrySet()) {
            infoTmp = new FaultCodeQueryLinkageItem.ItemInfo(
                    entry.getKey(), header.header, entry.getValue(), DataPattern.FaultType.ER);
            linkageList.add(new FaultCodeQueryLinkageItem(infoTmp));
        }
    }

    private void initLerFault() {
        final Map<String, PatternLER> map = DataPattern.getInstance().getLerMap();
        FaultCodeQueryLinkageItem header = new FaultCodeQueryLinkageItem(true, getString(R.string.fault_hoistway_self_learning));
        linkageList.add(header);
        FaultCodeQueryLinkageItem.ItemInfo infoTmp;
        for (Map.Entry<String, PatternLER> entry : map.entrySet()) {
            infoTmp = new FaultCodeQueryLinkageItem.ItemInfo(
                    entry.getKey(), header.header, entry.getValue(), DataPattern.FaultType.LER);
            linkageList.add(new FaultCodeQueryLinkageItem(infoTmp));
        }
    }

    private void initRfFault() {
        // The wildcard type means these entries are only known as some BaseFaultPattern subtype,
        // which is all that ItemInfo needs.
        final Map<String, ? extends BaseFaultPattern> map = DataPattern.getInstance().getRfMap();
        FaultCodeQueryLinkageItem header = new FaultCodeQueryLinkageItem(true, getString(R.string.fault_motor_self_learning));
        linkageList.add(header);
        FaultCodeQueryLinkageItem.ItemInfo infoTmp;
        for (Map.Entry<String, ? extends BaseFaultPattern> entry : map.entrySet()) {
            infoTmp = new FaultCodeQueryLinkageItem.ItemInfo(
                    entry.getKey(), header.header, entry.getValue(), DataPattern.FaultType.RF);
            linkageList.add(new FaultCodeQueryLinkageItem(infoTmp));
        }
    }

    private void initArdFault() {
        final Map<String, ? extends BaseFaultPattern> map = DataPattern.getInstance().getArdMap();
        // A null ARD map drops the whole ARD group, header included; the other four maps are
        // iterated without a check.
        if (map == null) return;
        FaultCodeQueryLinkageItem header = new FaultCodeQueryLinkageItem(true, getString(R.string.fault_ard));
        linkageList.add(header);
        FaultCodeQueryLinkageItem.ItemInfo infoTmp;
        for (Map.Entry<String, ? extends BaseFaultPattern> entry : map.entrySet()) {
            infoTmp = new FaultCodeQueryLinkageItem.ItemInfo(
                    entry.getKey(), header.header, entry.getValue(), DataPattern.FaultType.ARD);
            linkageList.add(new FaultCodeQueryLinkageItem(infoTmp));
        }
    }

    private void initRecyclerView() {
        faultCodeLinkage.setVisibility(View.VISIBLE);
        faultCodeLinkage.setScrollSmoothly(false);
        // The left config draws the group titles and their selection state; the right config draws
        // headers and entries.
        faultCodeLinkage.init(linkageList, new leftAdapterConfig(), new rightAdapterConfig());
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so its click handler can use the fragment's getContext() and
     * TAG. The footer layout id of 0 and the empty footer binding mean footers get no content.
     */
    private class rightAdapterConfig implements ILinkageSecondaryAdapterConfig<FaultCodeQueryLinkageItem.ItemInfo> {

        private Context mContext;

        @Override
        public void setContext(Context context) {
            mContext = context;
        }

        @Override
        public int getLinearLayoutId() {
            return R.layout.linkage_adapter_right_linear;
        }

        @Override
        public int getSpanCountOfGridMode() {
            return 2;
        }

        @Override
        public int getHeaderLayoutId() {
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
        public void onBindViewHolder(LinkageSecondaryViewHolder helper, BaseGroupedItem<FaultCodeQueryLinkageItem.ItemInfo> item) {
            ((TextView)helper.getView(R.id.title_left_top)).setText(item.info.getTitle());
            ((TextView)helper.getView(R.id.title_left_bottom)).setText(item.info.getContent());
            // The listener is attached only to the iv_goods_item view, not the whole row. It is
            // reset on every bind, so a recycled row always opens the pattern of the item
            // currently bound to it.
            helper.getView(R.id.iv_goods_item).setOnClickListener(v -> {
                UILog.wTag(TAG, "点击右侧Item--" + item.info.getBasePattern().toString());
                // Each tap creates a new DialogUtils and shows the explanation for this entry's
                // own pattern.
                DialogUtils dialogUtils = new DialogUtils();
                dialogUtils.showFaultExplainDialog(getContext(), item.info.getBasePattern());
            });
        }

        @Override
        public void onBindHeaderViewHolder(LinkageSecondaryHeaderViewHolder helper, BaseGroupedItem<FaultCodeQueryLinkageItem.ItemInfo> item) {
            ((TextView)helper.getView(R.id.secondary_header)).setText(item.header);
        }

        @Override
        public void onBindFooterViewHolder(LinkageSecondaryFooterViewHolder helper, BaseGroupedItem<FaultCodeQueryLinkageItem.ItemInfo> item) {
        }
    }

    /**
     * Static, so it cannot reach the fragment; it relies on mContext, and setContext must
     * therefore run before onBindViewHolder, or mContext.getResources() fails.
     */
    private static class leftAdapterConfig implements ILinkagePrimaryAdapterConfig{
        private Context mContext;

        @Override
        public void setContext(Context context) {
            mContext = context;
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
        public void onBindViewHolder(LinkagePrimaryViewHolder helper, boolean isSelected, String item) {
            final TextView tvTitle = (TextView)helper.getGroupTitle();
            tvTitle.setText(item);
            // The selected group gets a blue background with white text; the others get a white
            // background with gray text.
            tvTitle.setBackgroundColor(isSelected ? mContext.getResources().getColor(R.color.btn_blue1) : Color.WHITE);
            tvTitle.setTextColor(isSelected ? ContextCompat.getColor(mContext, R.color.colorWhite)
                    : ContextCompat.getColor(mContext, R.color.colorGray));

            //使组名跑马灯特效
            tvTitle.setEllipsize(isSelected ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            //仅选中项可聚焦
            tvTitle.setFocusable(isSelected);
            tvTitle.setFocusableInTouchMode(isSelected);
            // A limit of -1 repeats the marquee without end.
            tvTitle.setMarqueeRepeatLimit(-1);
        }

        @Override
        public void onItemClick(LinkagePrimaryViewHolder helper, View view, String item) {
            // A tap on a group is only logged; this config takes no other action on it.
            UILog.wTag(TAG, "onItemClick: ");
        }
    }
}
