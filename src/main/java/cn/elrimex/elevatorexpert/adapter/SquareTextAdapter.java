/*
 * Renders SquareText entries as square_text_item tiles whose text colour and background depend on
 * each item's checked flag. Each item carries its own colour strings and background resource ids
 * for both states. The class fills BaseAdapter's getLayout, getHolder and deal hooks and attaches
 * no tap handling of its own.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.SquareText;

import java.util.List;

public class SquareTextAdapter extends BaseAdapter<SquareText> {

    public SquareTextAdapter(List<SquareText> list) {
        super(list);
    }

    public SquareTextAdapter(List<SquareText> list, Context context) {
        super(list, context);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        View iView;
        TextView tv;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iView = itemView;
            tv = itemView.findViewById(R.id.square_tv);
        }
    }
    @Override
    protected void deal(SquareText target, RecyclerView.ViewHolder holder) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.tv.setText(target.getText());

        // Both branches set the text colour and the background, so a recycled holder never keeps
        // the look of the item it showed before.
        if(target.isChecked()) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
            // both colour strings must be in a form it accepts, such as "#RRGGBB".
            itemHolder.tv.setTextColor(Color.parseColor(target.getCheckedColor()));
            itemHolder.iView.setBackgroundResource(target.getCheckedResourseId());
        } else {
            itemHolder.tv.setTextColor(Color.parseColor(target.getUnCheckedColor()));
            itemHolder.iView.setBackgroundResource(target.getUnCheckedResourseId());
        }


    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected int getLayout() {
        return R.layout.square_text_item;
    }


}
