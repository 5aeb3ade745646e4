/*
 * Shows ParamText entries as step_item rows and marks checked entries with the step_bg background
 * and white text. It fills BaseAdapter's getLayout, getHolder and deal hooks. A tap passes the
 * tapped ParamText to the adapter-wide listener.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.ParamText;

import java.util.List;

public class StepAdapter extends BaseAdapter<ParamText> {

    public StepAdapter(List<ParamText> list) {
        super(list);
    }

    public StepAdapter(List<ParamText> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(ParamText target, RecyclerView.ViewHolder holder) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.paramTextTv.setText(target.getText());

        boolean checked = target.isChecked();

        // A checked step gets step_bg and white text. Otherwise the background is cleared to null
        // and the text is set to black, so a recycled row drops the checked look.
        if(checked) {
            itemHolder.iView.setBackgroundResource(R.drawable.step_bg);
            itemHolder.paramTextTv.setTextColor(Color.WHITE);
        } else {
            itemHolder.iView.setBackground(null);
            itemHolder.paramTextTv.setTextColor(Color.BLACK);
        }

        // The listener is looked up when the row is tapped, and with none set the tap is ignored.
        itemHolder.iView.setOnClickListener(v -> {
            if(getListener() != null) {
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
        return R.layout.step_item;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView paramTextTv;

        public ItemViewHolder(View iView) {
            super(iView);
            this.iView = iView;
            paramTextTv = iView.findViewById(R.id.param_text);
        }
    }
}
