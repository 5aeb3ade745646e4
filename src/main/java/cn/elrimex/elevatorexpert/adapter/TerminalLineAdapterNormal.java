/*
 * Shows Terminal entries in the same terminal_item_list row layout as TerminalLineAdapter, but the
 * remark column only states online or offline. The binding sets no colours or backgrounds. It
 * fills BaseAdapter's hooks and reports taps with the tapped Terminal through getListener.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.Terminal;
import cn.elrimex.elevatorexpert.util.ResUtils;

import java.util.List;

public class TerminalLineAdapterNormal extends BaseAdapter<Terminal> {
    public TerminalLineAdapterNormal(List<Terminal> list, Context context) {
        super(list, context);
    }

    private static final String TAG = "TerminalLineAdapterNormal";

    @Override
    protected void deal(Terminal target, RecyclerView.ViewHolder holder) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.mShowMsgTv.setText(target.getShowMsg());
        itemHolder.mMeanTv.setText(target.getMeaning());

        // A checked terminal shows share_online and an unchecked one shows share_offline.
        String shareTag = target.isChecked() ? ResUtils.getString(R.string.share_online) : ResUtils.getString(R.string.share_offline);

        itemHolder.mRemarkTv.setText(shareTag);
        // With no listener set the tap is ignored, because the check runs on each tap.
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
        return R.layout.terminal_item_list;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        View iView;
        TextView mShowMsgTv;
        TextView mMeanTv;
        TextView mRemarkTv;

        public ItemViewHolder(@NonNull View iView) {
            super(iView);
            this.iView = iView;
            mShowMsgTv = iView.findViewById(R.id.terminal_list_show_msg);
            mMeanTv = iView.findViewById(R.id.terminal_list_mean);
            mRemarkTv = iView.findViewById(R.id.terminal_list_remark);
        }
    }
}
