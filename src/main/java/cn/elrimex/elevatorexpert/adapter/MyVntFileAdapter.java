/*
 * Shows a list of strings as rows, putting each string into one text view of the row layout. Taps
 * and long presses are turned back into the string's index in the list and passed to the single
 * Listener set through setItemListener; with no listener set, both gestures do nothing.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;

import java.util.List;

public class MyVntFileAdapter extends BaseAdapter<String> {
    private Listener listener;

    public interface Listener {
        void click(int pos);
        void longClick(int pos);
    }

    public MyVntFileAdapter(List<String> list) {
        super(list);
    }

    public MyVntFileAdapter(List<String> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(String data, RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.item_tv.setText(data);

        // The index is looked up when the tap happens, so it follows later edits of the list; a
        // repeated string gives its first match, and a string no longer in the list gives -1.
        holder.iView.setOnClickListener(v -> {
            if (null != listener) {
                listener.click(list.indexOf(data));
            }
        });

        holder.iView.setOnLongClickListener(v -> {
            if (null != listener) {
                listener.longClick(list.indexOf(data));
            }

            // Returning true consumes the long press in every case, even when no listener is set.
            return true;
        });
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    public void setItemListener(Listener listener) {
        this.listener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView item_tv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iView = itemView;

            item_tv = itemView.findViewById(R.id.item_tv);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.my_dialog_selector_item;
    }
}
