/*
 * Shows each MyVntMoreItem as an icon and a caption in rows of vnt_more_item and reports row taps
 * to an optional Listener. BaseAdapter supplies the layout through getLayout, builds holders
 * through getHolder and calls deal to bind one item at a time.
 */
package cn.elrimex.elevatorexpert.vnt.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;

import com.talnoria.eqe.entity.MyVntMoreItem;

import java.util.List;

/**
 * 更多adapter适配器
 */
public class MyVntMoreAdapter extends BaseAdapter<MyVntMoreItem> {

    private static final String TAG = "MyVntMoreAdapter";

    public MyVntMoreAdapter(List<MyVntMoreItem> list) {
        super(list);
    }

    public MyVntMoreAdapter(List<MyVntMoreItem> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(MyVntMoreItem data, RecyclerView.ViewHolder h) {
        ItemViewHolder holder = (ItemViewHolder) h;
        // getIcon is used as a drawable resource id and resolved through the inherited context, so
        // that context has to be non-null when rows bind.
        holder.paramImg.setImageDrawable(context.getResources().getDrawable(data.getIcon()));
        holder.text_tv.setText(data.getText());
        holder.iView.setOnClickListener(v -> {
            if (listener != null) {
                // The reported index is list.indexOf(data), so it depends on the item's equals,
                // and equal items share the index of the first match.
                listener.click(list.indexOf(data));
            }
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
    }

    @Override
    protected int getLayout() {
        return R.layout.vnt_more_item;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        ImageView paramImg;
        TextView text_tv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iView = itemView;
            paramImg = itemView.findViewById(R.id.param_img);
            text_tv = itemView.findViewById(R.id.text_tv);
        }
    }

}
