/*
 * Binds SelectItem entries into select_item rows that show a text and an image, through the three
 * BaseAdapter hooks. getLayout names the row layout, getHolder wraps a row view in ItemViewHolder,
 * and deal fills one holder from one item. A tap on a row runs that item's own listener, not an
 * adapter-wide one.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.SelectItem;

import java.util.List;

public class SelectAdapter extends BaseAdapter<SelectItem> {

    public SelectAdapter(List<SelectItem> list) {
        super(list);
    }

    /**
     * deal reads context to resolve each item's image, so this constructor supplies what that
     * lookup needs.
     */
    public SelectAdapter(List<SelectItem> list, Context context) {
        super(list, context);
    }

    public static class ItemViewHolder extends  RecyclerView.ViewHolder{
        View iView;
        ConstraintLayout selectView;
        TextView selectTv;
        ImageView selectImg;
        public ItemViewHolder(@NonNull View view) {
            super(view);
            iView = view;
            selectView = view.findViewById(R.id.select_item_view);
            selectTv = view.findViewById(R.id.select_tv);
            selectImg = view.findViewById(R.id.select_img);
        }
    }

    @Override
    protected void deal(SelectItem selectItem, RecyclerView.ViewHolder holder) {
        // The cast holds as long as the holder was built by getHolder below.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.selectTv.setText(selectItem.getText());
        // getSrc is taken as a drawable resource id.
        itemHolder.selectImg.setImageDrawable(context.getResources().getDrawable(selectItem.getSrc()));
        itemHolder.selectView.setOnClickListener(v -> {
            // The listener is checked at tap time, so an item whose listener is null ignores taps.
            if(selectItem.getListener() != null) {
                selectItem.getListener().click();
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected int getLayout() {
        return R.layout.select_item;
    }
}
