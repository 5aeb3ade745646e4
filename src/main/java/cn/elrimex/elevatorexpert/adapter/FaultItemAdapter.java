/*
 * Lists fault records by time and code, and passes a tapped record to the listener. The code label
 * depends on the record's concrete type: elevator and driver records each supply their own display
 * code, and any other FaultRecord subtype shows an empty code.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.fault.DriverFaultRecord;
import cn.elrimex.elevatorexpert.entity.fault.ElevatorFaultRecord;
import cn.elrimex.elevatorexpert.entity.fault.FaultRecord;

import java.util.List;

public class FaultItemAdapter extends BaseAdapter<FaultRecord> {
    private static final String TAG = "FaultItemAdapter";

    public FaultItemAdapter(List<FaultRecord> list) {
        super(list);
    }

    public FaultItemAdapter(List<FaultRecord> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(FaultRecord item, RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.mFaultTimeTv.setText(item.getFaultTime());
        // Starts empty so a record of any other type clears the code left in a reused row instead
        // of showing it.
        String codeAlias = "";
        // The casts reach the display-code getters on the two subclasses; each type supplies its
        // own form of the code.
        if (item instanceof ElevatorFaultRecord) codeAlias = ((ElevatorFaultRecord) item).getFaultCodeShow();
        else if (item instanceof DriverFaultRecord)
            codeAlias = ((DriverFaultRecord) item).getFaultCodeAliasShow();
        holder.mFaultCodeTv.setText(codeAlias);
        // The listener receives the record as bound, whatever its subtype.
        holder.iView.setOnClickListener(view -> {
            if (getListener() != null) {
                getListener().click(item);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fault_item;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView mFaultTimeTv;
        TextView mFaultCodeTv;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iView = itemView;
            mFaultTimeTv = iView.findViewById(R.id.fault_item_time);
            mFaultCodeTv = iView.findViewById(R.id.fault_item_code);
        }
    }


}
