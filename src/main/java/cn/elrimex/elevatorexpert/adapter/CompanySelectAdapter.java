/*
 * Shows a list of companies as single-choice rows and reports the tapped company to the listener.
 * The chosen row is kept as an adapter position in clickItemPosition. A tap stores the new
 * position and redraws every row, so the old highlight clears and the new row shows as selected
 * with white text while the rest show black text.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.http.HttpResponse.CompanyInfo;

import java.util.List;

public class CompanySelectAdapter extends BaseAdapter<CompanyInfo> {
    private static final String TAG = "CompanySelectAdapter";

    /**
     * Adapter position of the highlighted row; -1 means nothing is chosen, since no bound row has
     * that position.
     */
    private int clickItemPosition = -1;

    public CompanySelectAdapter(List<CompanyInfo> list) {
        super(list);
    }

    public CompanySelectAdapter(List<CompanyInfo> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(CompanyInfo company, RecyclerView.ViewHolder viewHolder) {
        MySelectHolder holder = (MySelectHolder) viewHolder;
        holder.item_tv.setText(company.getName());

        // Compares the holder's current position, not the item, so after a redraw only the row at
        // clickItemPosition stays highlighted; the else branch resets reused holders that were
        // highlighted before.
        if (clickItemPosition == viewHolder.getBindingAdapterPosition()) {
            holder.item_tv.setSelected(true);
            holder.item_tv.setTextColor(Color.WHITE);
        } else {
            holder.item_tv.setSelected(false);
            holder.item_tv.setTextColor(Color.BLACK);
        }

        holder.iView.setOnClickListener(view -> {
            // The position is read when the tap happens, not captured at bind time, so it stays
            // right if rows moved after binding.
            clickItemPosition = holder.getBindingAdapterPosition();
            notifyDataSetChanged();
            if (getListener() != null) {
                getListener().click(company);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.my_dialog_selector_item_2;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new MySelectHolder(v);
    }

    public int getClickItemPosition() {
        return clickItemPosition;
    }

    /**
     * Only stores the position; the caller must notify the adapter before the highlight changes on
     * screen.
     */
    public void setClickItemPosition(int clickItemPosition) {
        this.clickItemPosition = clickItemPosition;
    }

    public static class MySelectHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView item_tv;

        public MySelectHolder(@NonNull View itemView) {
            super(itemView);
            this.iView = itemView;
            item_tv = itemView.findViewById(R.id.item_tv);
        }
    }
}
