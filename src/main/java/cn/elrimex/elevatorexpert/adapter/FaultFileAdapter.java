/*
 * Lists stored fault files with buttons to upload, copy a link or delete. A tap on the row goes to
 * the base listener, while the three buttons go to a separate BtnListener whose methods all
 * default to doing nothing, so callers override only the ones they need. A file not yet uploaded
 * shows upload, an uploaded one shows copy link, and delete is always shown.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.fault.FaultFileRecordItem;

import java.util.List;

public class FaultFileAdapter extends BaseAdapter<FaultFileRecordItem> {
    private static final String TAG = "FaultFileAdapter";

    /**
     * Null until setBtnListener is called; button taps are ignored while it is null.
     */
    private BtnListener<FaultFileRecordItem> btnListener;

    public FaultFileAdapter(List<FaultFileRecordItem> list) {
        super(list);
    }

    public FaultFileAdapter(List<FaultFileRecordItem> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(FaultFileRecordItem item, RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.mFaultFileNameTv.setText(item.getName());
        holder.iView.setOnClickListener(view -> {
            if (getListener() != null) {
                getListener().click(item);
            }
        });

        holder.mUpTv.setOnClickListener(v -> {
            // The button listener is looked up on each tap, so it can be set or replaced after
            // rows are bound.
            if (getBtnListener() != null) {
                getBtnListener().onUpLoad(item);
            }
        });

        holder.mLinkTv.setOnClickListener(v -> {
            if (getBtnListener() != null) {
                getBtnListener().onCopyLink(item);
            }
        });

        holder.mDeleteTv.setOnClickListener(v -> {
            if (getBtnListener() != null) {
                getBtnListener().onDelete(item);
            }
        });

        // Both buttons are set on every bind so a reused row switches correctly. For example,
        // after a file is uploaded and the list is redrawn, its row shows copy link instead of
        // upload.
        holder.mUpTv.setVisibility(item.isUpload() ? View.GONE : View.VISIBLE);
        holder.mLinkTv.setVisibility(item.isUpload() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayout() {
        return R.layout.fault_file_item;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView mFaultFileNameTv;
        TextView mUpTv, mLinkTv, mDeleteTv;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iView = itemView;
            mFaultFileNameTv = iView.findViewById(R.id.fault_file_name);
            mUpTv = iView.findViewById(R.id.up_fault_file_tv);
            mLinkTv = iView.findViewById(R.id.copy_fault_file_link_tv);
            mDeleteTv = iView.findViewById(R.id.del_fault_file_tv);
        }
    }


    public BtnListener<FaultFileRecordItem> getBtnListener() {
        return btnListener;
    }

    public void setBtnListener(BtnListener<FaultFileRecordItem> btnListener) {
        this.btnListener = btnListener;
    }

    /**
     * Its type parameter shares the entity's name but is a new type parameter; the adapter uses it
     * as BtnListener<FaultFileRecordItem>.
     */
    public interface BtnListener<FaultFileRecordItem> {
        default void onUpLoad(FaultFileRecordItem item) {
        }

        default void onCopyLink(FaultFileRecordItem item) {
        }

        default void onDelete(FaultFileRecordItem item) {
        }
    }


}
