/*
 * Binds fault detail rows, each a name plus three state cells. Each boolean state turns the
 * matching cell's selected flag on or off, so how a set or cleared state looks depends on that
 * cell's selected-state styling. Rows get no click handling.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.fault.FaultDetailInfo;

import java.util.List;

public class FaultDetailInfoAdapter extends BaseAdapter<FaultDetailInfo> {
    private static final String TAG = "FaultDetailInfoAdapter";

    public FaultDetailInfoAdapter(List<FaultDetailInfo> list) {
        super(list);
    }

    public FaultDetailInfoAdapter(List<FaultDetailInfo> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(FaultDetailInfo info, RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.mInfo1.setText(info.getName());

        // All three flags are written on every bind so a reused holder cannot keep a previous
        // row's states. The mapping is by position: state1 goes to cell 2, state2 to cell 3 and
        // state3 to cell 4.
        holder.mInfo2.setSelected(info.isState1());
        holder.mInfo3.setSelected(info.isState2());
        holder.mInfo4.setSelected(info.isState3());
    }

    @Override
    protected int getLayout() {
        return R.layout.fault_detail_info_item;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView mInfo1, mInfo2, mInfo3, mInfo4;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iView = itemView;
            mInfo1 = iView.findViewById(R.id.fault_detail_item_info1);
            mInfo2 = iView.findViewById(R.id.fault_detail_item_info2);
            mInfo3 = iView.findViewById(R.id.fault_detail_item_info3);
            mInfo4 = iView.findViewById(R.id.fault_detail_item_info4);
        }
    }


}
