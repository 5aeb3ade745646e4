/*
 * Builds the rows of a list of MineItem entries, each with an icon and a label. A click hands the
 * MineItem back to the listener stored on that same item. BaseAdapter supplies the list and the
 * context; this class names the layout, creates the holder and fills it in deal.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.MineItem;

import java.util.List;

public class MineItemAdapter extends BaseAdapter<MineItem> {
    public MineItemAdapter(List<MineItem> list) {
        super(list);
    }
    public MineItemAdapter(List<MineItem> list,Context context){
        super(list,context);
    }

    @Override
    protected void deal(MineItem mineItem, RecyclerView.ViewHolder holder) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // getIcon is a drawable resource id, resolved with the context from the two-argument
        // constructor.
        itemViewHolder.item_img.setImageDrawable(ContextCompat.getDrawable(context,mineItem.getIcon()));
        itemViewHolder.item_tv.setText(mineItem.getText());

        // Items of type 1 become full-width rows with a 20 pixel bottom margin and no background
        // on the inner item_view. Other types keep the layout's own parameters and background.
        if (mineItem.getType() == 1){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0,20);
            itemViewHolder.itemView.setLayoutParams(layoutParams);
            itemViewHolder.item_view.setBackground(null);
        }
        // The item's own listener receives the item itself, so each entry can carry a different
        // handler.
        itemViewHolder.itemView.setOnClickListener(v -> {
            mineItem.getListener().click(mineItem);
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.mine_item;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView item_tv;
        ImageView item_img;
        ConstraintLayout item_view;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            item_tv = itemView.findViewById(R.id.item_tv);
            item_img = itemView.findViewById(R.id.item_img);
            item_view = itemView.findViewById(R.id.item_view);
        }
    }
}
