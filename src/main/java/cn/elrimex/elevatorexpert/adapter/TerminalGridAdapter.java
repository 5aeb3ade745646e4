/*
 * Lays out Terminal entries as terminal_item tiles, which are shown in a grid. Each tile shows the
 * terminal's message, with a checked or unchecked drawable and white or black text. It fills
 * BaseAdapter's getLayout, getHolder and deal hooks and reports taps with the tapped Terminal
 * through getListener.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.Terminal;

import java.util.List;

public class TerminalGridAdapter extends BaseAdapter<Terminal> {

    public TerminalGridAdapter(List<Terminal> list, Context context) {
        super(list, context);
    }

    private static final String TAG = "TerminalGridAdapter";

    @Override
    protected void deal(Terminal target, RecyclerView.ViewHolder holder) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.mShowMsgTv.setText(target.getShowMsg());

        // The background goes on mTerminalLay, the inner terminal_lay view, while the tap listener
        // sits on the whole row view iView. Both states set background and colour, so recycled
        // tiles do not keep a stale look.
        if(target.isChecked()){
            itemHolder.mTerminalLay.setBackgroundResource(R.drawable.terminal_item_checked);
            itemHolder.mShowMsgTv.setTextColor(Color.WHITE);
        }else{
            itemHolder.mTerminalLay.setBackgroundResource(R.drawable.terminal_item_no_checked);
            itemHolder.mShowMsgTv.setTextColor(Color.BLACK);
        }

        itemHolder.iView.setOnClickListener(v -> {
            if(getListener() != null){
                // The listener is fetched per tap, so a null listener simply makes the tile inert.
                getListener().click(target);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected int getLayout() {
        return R.layout.terminal_item;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        View iView;
        TextView mShowMsgTv;
        RelativeLayout mTerminalLay;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iView = itemView;
            mShowMsgTv = itemView.findViewById(R.id.terminal_show_msg);
            mTerminalLay = itemView.findViewById(R.id.terminal_lay);
        }
    }
}
