/*
 * Binds each MyVntAnalysisItem to a row of vnt_analysis_item, showing its key and value in two
 * text views. BaseAdapter drives the cycle: getLayout supplies the row layout, getHolder wraps the
 * inflated view in an ItemViewHolder, and deal fills that holder for one item.
 */
package cn.elrimex.elevatorexpert.vnt.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;

import com.talnoria.eqe.entity.MyVntAnalysisItem;

import java.util.List;

/**
 * 分析adapter域适配器
 */
public class MyVntAnalysisAdapter extends BaseAdapter<MyVntAnalysisItem> {

    private static final String TAG = "MyVntAnalysisAdapter";

    public MyVntAnalysisAdapter(List<MyVntAnalysisItem> list) {
        super(list);
    }

    public MyVntAnalysisAdapter(List<MyVntAnalysisItem> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(MyVntAnalysisItem data, RecyclerView.ViewHolder h) {
        // The cast holds because getHolder only creates ItemViewHolder instances.
        ItemViewHolder holder = (ItemViewHolder) h;
        holder.key_tv.setText(data.getKey());
        holder.value_tv.setText(data.getValue());
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected int getLayout() {
        return R.layout.vnt_analysis_item;
    }

    /**
     * Looks up both text views once per row, so deal does not search the view tree on every bind.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView key_tv;
        TextView value_tv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.iView = itemView;
            key_tv = itemView.findViewById(R.id.key_tv);
            value_tv = itemView.findViewById(R.id.value_tv);
        }
    }
}
