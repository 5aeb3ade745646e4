/*
 * Shows HostTypeParameter entries as text chips: a checked entry gets the param_text_bg background
 * with white text, and the rest are plain with black text. Taps pass the parameter object to the
 * listener kept by BaseAdapter, and every bind is logged with the item's toString.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.HostType.HostTypeParameter;
import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.List;

public class ParamTextAdapter extends BaseAdapter<HostTypeParameter> {
    private static final String TAG = "ParamTextAdapter";
    public ParamTextAdapter(List<HostTypeParameter> list) {
        super(list);
    }

    public ParamTextAdapter(List<HostTypeParameter> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(HostTypeParameter data, RecyclerView.ViewHolder viewHolder) {
        UILog.wTag(TAG, "deal: " + data.toString());

        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.paramTextTv.setText(data.getName());
        // Both branches set the background and the text colour, so a reused row never keeps the
        // highlight of a previously checked parameter.
        if(data.isChecked()){
            holder.paramTextTv.setBackgroundResource(R.drawable.param_text_bg);
            holder.paramTextTv.setTextColor(Color.WHITE);
        }else {
            holder.paramTextTv.setBackground(null);
            holder.paramTextTv.setTextColor(Color.BLACK);
        }


        holder.iView.setOnClickListener(v -> {
            // The listener is checked inside the tap handler, so a listener set after binding is
            // still used, and with no listener the tap is dropped.
            if (getListener() != null) {
                getListener().click(data);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    @Override
    protected int getLayout() {
        return R.layout.param_text_item;
    }



    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView paramTextTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iView = itemView;

            this.paramTextTv = itemView.findViewById(R.id.param_text);
        }
    }
}
