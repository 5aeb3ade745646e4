/*
 * Shows ToolItem entries as tool_item rows, each with an icon and a label. It fills BaseAdapter's
 * getLayout, getHolder and deal hooks and reports a tap with the tapped ToolItem through
 * getListener.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.ToolItem;

import java.util.List;

public class ToolItemAdapter extends BaseAdapter<ToolItem> {

    public ToolItemAdapter(List<ToolItem> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(ToolItem toolItem, RecyclerView.ViewHolder holder) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.tool_text.setText(toolItem.getText());
        // getResourceId is treated as a drawable resource id and resolved by
        // ContextCompat.getDrawable against the context passed to the constructor.
        itemHolder.tool_img.setImageDrawable(ContextCompat.getDrawable(context,toolItem.getResourceId()));

        // The listener is read at tap time, so one set after binding still works and a null one
        // makes the row ignore taps.
        itemHolder.iView.setOnClickListener(v -> {
            if(getListener() != null) {
                getListener().click(toolItem);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected int getLayout() {
        return R.layout.tool_item;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        View iView;
        ImageView tool_img;
        TextView tool_text;
        public ItemViewHolder(@NonNull View iView) {
            super(iView);
            this.iView = iView;
            tool_img = iView.findViewById(R.id.tool_img);
            tool_text = iView.findViewById(R.id.tool_text);
        }
    }
}
