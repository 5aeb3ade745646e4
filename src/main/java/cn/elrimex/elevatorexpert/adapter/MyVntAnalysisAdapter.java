/*
 * Shows MyVntAnalysisItem entries as read-only key and value text pairs, one row per item, using
 * the vnt_analysis_item layout. Binding only sets the two texts and attaches no click handling, so
 * rows do not react to taps.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;

import com.talnoria.eqe.entity.MyVntAnalysisItem;

import java.util.List;

public class MyVntAnalysisAdapter extends BaseAdapter<MyVntAnalysisItem> {
    private static final String TAG = "MyVntAnalysisAdapter";

    public MyVntAnalysisAdapter(List<MyVntAnalysisItem> list) {
        super(list);
    }

    public MyVntAnalysisAdapter(List<MyVntAnalysisItem> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(MyVntAnalysisItem item, RecyclerView.ViewHolder holder) {
        MyVntAnalysisAdapter.ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.key_tv.setText(item.getKey());
        // Both texts are overwritten on every bind, so a recycled holder never keeps the previous
        // item's key or value.
        itemHolder.value_tv.setText(item.getValue());
    }

    @Override
    protected int getLayout() {
        return R.layout.vnt_analysis_item;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new MyVntAnalysisAdapter.ItemViewHolder(view);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView key_tv,value_tv;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            key_tv = this.itemView.findViewById(R.id.key_tv);
            value_tv = this.itemView.findViewById(R.id.value_tv);

        }
    }
}
