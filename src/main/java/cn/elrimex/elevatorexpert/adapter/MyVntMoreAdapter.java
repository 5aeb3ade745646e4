/*
 * Renders MyVntMoreItem entries as rows with an icon drawable and a caption. Taps are reported to
 * one optional Listener as the item's position in the list, and the row layout and holder come
 * from the getLayout and getHolder overrides of BaseAdapter.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;

import com.talnoria.eqe.entity.MyVntMoreItem;

import java.util.List;

public class MyVntMoreAdapter extends BaseAdapter<MyVntMoreItem> {
    private static final String TAG = "MyVntMoreAdapter";
    private Listener listener;

    public interface Listener {
        void click(int pos);
    }

    @Override
    protected void deal(MyVntMoreItem itemData, RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // getIcon is used as a drawable resource id and is resolved through the context held by
        // BaseAdapter.
        holder.paramImg.setImageDrawable(context.getResources().getDrawable(itemData.getIcon()));
        holder.text_tv.setText(itemData.getText());

        holder.iView.setOnClickListener(v -> {
            if (null != listener) {
                // The position is found with indexOf at tap time, so it depends on the item's
                // equals: it is the first equal entry, or -1 if the item has since left the list.
                listener.click(list.indexOf(itemData));
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    public MyVntMoreAdapter(List<MyVntMoreItem> list) {
        super(list);
    }

    public MyVntMoreAdapter(List<MyVntMoreItem> list, Context context) {
        super(list, context);
    }

    @Override
    protected int getLayout() {
        return R.layout.vnt_more_item;
    }

    public void setItemListener(Listener listener) {
        this.listener = listener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        ImageView paramImg;
        TextView text_tv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iView = itemView;

            this.paramImg = itemView.findViewById(R.id.param_img);
            this.text_tv = itemView.findViewById(R.id.text_tv);
        }
    }
}
