package cn.elrimex.elevatorexpert.adapter.liftcheck;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckSelectItem;

import java.util.List;

public class AdapterLiftCheckSelect extends BaseAdapter<LiftCheckSelectItem> {
    public AdapterLiftCheckSelect(List<LiftCheckSelectItem> mList, Context context) {
        super(mList, context);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_lift_check_select;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    @Override
    protected void deal(LiftCheckSelectItem item, RecyclerView.ViewHolder holder) {
        ItemViewHolder h = (ItemViewHolder) holder;
        // The title's selected state follows the item's flag, and it is reapplied on every bind.
        h.mTitleTv.setSelected(item.isSelect());
        h.mTitleTv.setText(item.getTitle());
        h.iView.setOnClickListener(v -> {
            if(getListener() != null) {
                getListener().click(item);
            }
        });
    }

    /**
     * Items are compared by reference, so passing an equal copy that is not in the list leaves
     * every item unselected. A null list or null item changes nothing.
     */
    public void setSelectedOnlyOne(LiftCheckSelectItem item) {
        if(list == null || item == null) return;
        for(LiftCheckSelectItem i : list) {
            i.setSelect(i == item);
            notifyDataSetChanged();
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView mTitleTv;

        public ItemViewHolder(View v) {
            super(v);
            this.iView = v;
            mTitleTv = iView.findViewById(R.id.adapter_lift_check_select_tv1);
        }
    }
}
