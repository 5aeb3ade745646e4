/*
 * Shows complaint types as buttons in a RecyclerView list. Each row is styled from its checked
 * flag: white text on btn_bg when checked, black text on btn_bg3 otherwise. A tap on a row records
 * that Complain as the last clicked one, readable through getClickComplain, and then forwards it
 * to the base adapter's listener when one is set.
 */
package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.entity.Complain;
import cn.elrimex.elevatorexpert.util.ResUtils;

import java.util.List;

public class ComplainAdapter extends BaseAdapter<Complain> {

    /**
     * Last tapped entry; null until a row is clicked, and never cleared afterwards.
     */
    private Complain clickComplain;

    public ComplainAdapter(List<Complain> list) {
        super(list);
    }

    public ComplainAdapter(List<Complain> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(Complain bean, RecyclerView.ViewHolder holder) {
        ItemViewHolder h = (ItemViewHolder) holder;
        h.typeBtn.setText(bean.getType());
        h.typeBtn.setTextColor(ResUtils.getColor(bean.isChecked()? R.color.white : R.color.black));
        h.typeBtn.setBackgroundResource(bean.isChecked()? R.drawable.btn_bg : R.drawable.btn_bg3);

        // The whole row is the tap target; the field is set before the listener runs, so a
        // listener calling getClickComplain sees this entry.
        h.iView.setOnClickListener(v -> {
            clickComplain = bean;
            if (getListener() != null) {
                getListener().click(bean);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    public Complain getClickComplain() {
        return clickComplain;
    }

    @Override
    protected int getLayout() {
        return R.layout.complain_item;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView typeBtn;
        View iView;
        public ItemViewHolder(View iView) {
            super(iView);
            this.iView = iView;
            typeBtn = (TextView) this.iView.findViewById(R.id.complainTypeBtn);
        }
    }
}
