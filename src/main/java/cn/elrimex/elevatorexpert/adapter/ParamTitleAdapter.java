/*
 * Shows ParamText entries as blue title tabs and underlines the checked entry. Each label is the
 * entry's text followed by the angle_self_series string. Taps pass the ParamText to the listener
 * kept by BaseAdapter.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.ParamText;

import java.util.List;

public class ParamTitleAdapter extends BaseAdapter<ParamText>{
    /**
     * This is the same context given to BaseAdapter; here it is used only to load the suffix
     * string.
     */
    private final Context mContext;

    public ParamTitleAdapter(List<ParamText> list, Context context) {
        super(list, context);
        mContext = context;
    }

    @Override
    protected void deal(ParamText data, RecyclerView.ViewHolder viewHolder) {
        // For an entry whose text is "A", the label is "A" with the angle_self_series string
        // appended directly, with no separator.
        String text = data.getText() + mContext.getString(R.string.angle_self_series);
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.paramTextTv.setText(text);
        holder.paramTextTv.setTextColor(context.getResources().getColor(R.color.btn_blue1));
        
        // Only the background depends on the checked flag; the text colour is btn_blue1 for every
        // row.
        if(data.isChecked()){
            holder.paramTextTv.setBackgroundResource(R.drawable.text_underline_blue);
        }else {
            holder.paramTextTv.setBackground(null);
        }


        holder.iView.setOnClickListener(v -> {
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
