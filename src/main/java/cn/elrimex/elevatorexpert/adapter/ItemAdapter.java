/*
 * Binds a list of plain strings into rows of the dialog selector layout through BaseAdapter's
 * template methods getLayout, getHolder and deal. It reports a tapped row's index through its own
 * Listener.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;

import java.util.List;

public class ItemAdapter extends BaseAdapter<String> {
    private Listener listener;

    public ItemAdapter(List<String> list) {
        super(list);
    }
    public ItemAdapter(List<String> list,Context context){
        super(list,context);
    }

    @Override
    protected void deal(String s, RecyclerView.ViewHolder holder) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.item_tv.setText(s);
        // The index comes from list.indexOf(s), so duplicate strings report the first matching
        // position: ["A","B","A"] gives 0 for both "A" rows.
        itemHolder.itemView.setOnClickListener(v->{
            if (listener!=null){
                listener.click(list.indexOf(s));
            }

        });
    }

    @Override
    protected int getLayout() {
        return R.layout.my_dialog_selector_item;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }
    public void setItemListener(Listener listener){
        this.listener = listener;
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView item_tv;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            item_tv = this.itemView.findViewById(R.id.item_tv);
        }
    }
    /**
     * Receives the list index of the clicked string; set through setItemListener.
     */
    public interface Listener{
        void click(int position);
    }
}
