/*
 * Lists plain strings in rows of my_dialog_selector_item and reports taps and long presses to an
 * optional Listener by item index. BaseAdapter inflates the layout from getLayout, wraps it
 * through getHolder and calls deal for each item. deal sets the text and reattaches both handlers
 * each time a row is bound.
 */
package cn.elrimex.elevatorexpert.vnt.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;

import java.util.List;

/**
 * 文件管理adapter适配器
 */
public class MyVntFileAdapter extends BaseAdapter<String> {

    public MyVntFileAdapter(List<String> list) {
        super(list);
    }

    public MyVntFileAdapter(List<String> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(String data, RecyclerView.ViewHolder h) {
        ItemViewHolder holder = (ItemViewHolder) h;
        holder.item_tv.setText(data);
        // The index is found with list.indexOf when the click happens, not from the bound
        // position, so with duplicate strings every copy reports the first match: for
        // ["a","b","a"], both "a" rows give 0.
        holder.iView.setOnClickListener(v -> {
            if (listener != null) {
                listener.click(list.indexOf(data));
            }
        });
        holder.iView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.longClick(list.indexOf(data));
            }
            // Returning true consumes the long press, so a plain tap is not reported for it as
            // well.
            return true;
        });
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    private Listener listener;

    public void setItemListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void click(int index);

        void longClick(int index);
    }

    @Override
    protected int getLayout() {
        return R.layout.my_dialog_selector_item;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView item_tv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.iView = itemView;
            item_tv = itemView.findViewById(R.id.item_tv);
        }
    }

}
