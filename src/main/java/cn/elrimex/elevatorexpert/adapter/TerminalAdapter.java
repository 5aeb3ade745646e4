/*
 * Shows each Terminal as a row of the terminal_item layout in a RecyclerView by overriding
 * BaseAdapter's methods: getLayout names the layout, getHolder wraps the inflated row in an
 * ItemViewHolder, and deal fills that holder from one item. A row's background and text colour
 * follow the item's checked flag, and a tap on the row hands the item to the listener kept by
 * BaseAdapter.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.Terminal;

import java.util.List;

/**
 * @ClassName TerminalAdapter
 * terminal项的适配器
 */
public class TerminalAdapter extends BaseAdapter<Terminal> {
    private static final String TAG = "TerminalAdapter";
    /**
     * 构造器
     */
    public TerminalAdapter(List<Terminal> list, Context context) {
        super(list, context);
    }

    public TerminalAdapter(List<Terminal> list) {
        super(list);
    }

    @Override
    protected int getLayout() {
        return R.layout.terminal_item;
    }

    /**
     * 处理每个数据和对应的控件
     * @param data
     * @param viewHolder：可以通过viewHolder找到对应的view
     */
    @Override
    protected void deal(Terminal data, RecyclerView.ViewHolder viewHolder) {
        // The cast holds because getHolder always builds an ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        itemViewHolder.mShowMsgTv.setText(data.getShowMsg());
        // Both branches set the background and the colour, so a recycled row never keeps the look
        // of the item it showed before.
        if (data.isChecked()) {
            itemViewHolder.mTerminalLay.setBackgroundResource(R.drawable.terminal_item_checked);
            itemViewHolder.mShowMsgTv.setTextColor(Color.WHITE);
        } else {
            itemViewHolder.mTerminalLay.setBackgroundResource(R.drawable.terminal_item_no_checked);
            itemViewHolder.mShowMsgTv.setTextColor(Color.BLACK);
        }
        // The listener is looked up when the tap happens, not at bind time; while it is null, taps
        // do nothing.
        itemViewHolder.iView.setOnClickListener(view -> {
            if (getListener() != null) {
                getListener().click(data);
            }
        });
    }


    @Override
    protected RecyclerView.ViewHolder getHolder(View inflate) {
        return new ItemViewHolder(inflate);
    }


    /**
     * 相对于的ViewHolder
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mShowMsgTv;
        View iView;
        RelativeLayout mTerminalLay;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, not only its text.
            iView = itemView;
            mShowMsgTv = itemView.findViewById(R.id.terminal_show_msg);
            mTerminalLay = itemView.findViewById(R.id.terminal_lay);
        }
    }
}
