/*
 * Binds condition items into RecyclerView rows, each showing a title, a state mark and, for some
 * items, a switch. BaseAdapter holds the list, the context and the row listener, and this subclass
 * supplies the layout, the holder and the per-row binding in deal. One "checked" boolean is worked
 * out per row and drives the colours, the mark and the row's selected state. setCheckedByPosition
 * updates an item's stored flag and asks RecyclerView to rebind only that row.
 */
package cn.elrimex.elevatorexpert.adapter.liftcheck;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.component.button.switchbutton.SwitchButton;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckConditionItem;
import cn.elrimex.elevatorexpert.util.ResUtils;
import cn.elrimex.elevatorexpert.util.ViewUtils;

import java.util.List;

public class AdapterLiftCheckCondition extends BaseAdapter<LiftCheckConditionItem> {
    public AdapterLiftCheckCondition(List<LiftCheckConditionItem> mList, Context context) {
        super(mList, context);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_lift_check_condition;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    @Override
    protected void deal(LiftCheckConditionItem item, RecyclerView.ViewHolder holder) {
        ItemViewHolder h = (ItemViewHolder) holder;
        ViewUtils.setVisibility(h.mSwBtn, item.isShowSwBtn());
        // A switch item uses the user's checked flag, and any other item uses its pass result; a
        // non-switch item with isPass true therefore renders as checked.
        boolean checked = item.isShowSwBtn() ? item.isChecked() : item.isPass();

        if(item.isShowSwBtn()) {
            // The switch state is set before the item's listener is attached, so the listener is
            // hooked up only after the switch shows the item's state.
            h.mSwBtn.setCheckedImmediatelyNoEvent(checked);
            h.mSwBtn.setOnCheckedChangeListener(item.getOnCheckedChangeListener());
        }
        // Title and state mark share one colour rule: main_bg when checked, base_para_msg
        // otherwise.
        h.mTitleTv.setTextColor(checked ? ResUtils.getColor(R.color.main_bg) : ResUtils.getColor(R.color.base_para_msg));
        h.mTitleTv.setText(item.getTitle());
        h.mStateTv.setTextColor(checked ? ResUtils.getColor(R.color.main_bg) : ResUtils.getColor(R.color.base_para_msg));
        h.mStateTv.setText(checked ? "√" : "!" );
        // The whole row's selected state mirrors the checked value.
        h.iView.setSelected(checked);
        // A tap passes the bound item to the adapter's listener, and nothing happens if no
        // listener is set.
        h.iView.setOnClickListener(v -> {
            if(getListener() != null) {
                getListener().click(item);
            }
        });
    }

    public void setCheckedByPosition(int pos, boolean checked) {
        // Out-of-range positions are ignored; for a 5-item list, pos 5 or -1 returns without any
        // change.
        if(pos < 0 || pos >= list.size()) return;
        list.get(pos).setChecked(checked);
        // Only this row is rebound, so deal reads the new flag and updates the switch, colours and
        // mark.
        notifyItemChanged(pos);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView mTitleTv;
        TextView mStateTv;
        SwitchButton mSwBtn;

        public ItemViewHolder(View v) {
            super(v);
            iView = v;
            mTitleTv = iView.findViewById(R.id.adapter_condition_title);
            mStateTv = iView.findViewById(R.id.adapter_condition_state);
            mSwBtn = iView.findViewById(R.id.adapter_condition_state_btn);
        }
    }
}
