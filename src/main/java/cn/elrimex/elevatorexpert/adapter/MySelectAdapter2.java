/*
 * Single-choice string list that works like MySelectAdapter, except that a tap also passes the
 * chosen string to the listener held by BaseAdapter. The selection can also be set from outside.
 * clickItemPosition starts at -1, so no row is highlighted at first.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;

import java.util.List;

public class MySelectAdapter2 extends BaseAdapter<String> {

    private static final String TAG = "MySelectAdapter2";
    private int clickItemPosition = -1;

    public MySelectAdapter2(List<String> list) {
        super(list);
    }

    public MySelectAdapter2(List<String> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(String s, RecyclerView.ViewHolder holder) {
        MySelectHolder viewHolder = (MySelectHolder) holder;
        viewHolder.item_tv.setText(s);
        //更改点击item时UI视图变化
        if (clickItemPosition == holder.getBindingAdapterPosition()) {
            viewHolder.item_tv.setSelected(true);
            viewHolder.item_tv.setTextColor(Color.WHITE);
        } else {
            viewHolder.item_tv.setSelected(false);
            viewHolder.item_tv.setTextColor(Color.BLACK);
        }
        viewHolder.itemView.setOnClickListener(v -> {
            // The position is read from the holder at click time rather than captured at bind
            // time, so it reflects moves since the bind. The listener receives the string bound to
            // this row.
            clickItemPosition = viewHolder.getBindingAdapterPosition();
            notifyDataSetChanged();
            if (getListener() != null) {
                getListener().click(s);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new MySelectHolder(view);
    }

    public int getClickItemPosition() {
        return clickItemPosition;
    }

    /**
     * Selects a row from code and rebinds all rows. Passing -1 clears the highlight, and a
     * position outside the list highlights nothing because no row matches it.
     */
    public void setClickItemPosition(int clickItemPosition) {
        this.clickItemPosition = clickItemPosition;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayout() {
        return R.layout.my_dialog_selector_item_2;
    }

    public static class MySelectHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView item_tv;

        public MySelectHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            item_tv = (TextView) this.itemView.findViewById(R.id.item_tv);
        }
    }
}
