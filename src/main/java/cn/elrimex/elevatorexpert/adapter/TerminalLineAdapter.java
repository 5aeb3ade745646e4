/*
 * Shows Terminal entries as terminal_item_list rows with three columns: message, meaning and a
 * remark derived from the checked flag. isActionModal picks whether the remark uses action wording
 * or level wording. The checked flag also sets the row colour, main_bg with white text or gray1
 * with black text. It fills BaseAdapter's hooks and reports taps with the tapped Terminal through
 * getListener.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.Terminal;
import cn.elrimex.elevatorexpert.util.ResUtils;

import java.util.List;

public class TerminalLineAdapter extends BaseAdapter<Terminal> {
    public TerminalLineAdapter(List<Terminal> list, Context context) {
        super(list, context);
    }

    /**
     * Starts as true, so the two-argument constructor always shows action wording.
     */
    private boolean isActionModal = true;

    public TerminalLineAdapter(List<Terminal> list, Context context, boolean isActionModal) {
        super(list, context);
        this.isActionModal = isActionModal;
    }

    private static final String TAG = "TerminalLineAdapter";

    @Override
    protected void deal(Terminal target, RecyclerView.ViewHolder holder) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.mShowMsgTv.setText(target.getShowMsg());
        itemHolder.mMeanTv.setText(target.getMeaning());

        // The remark text follows the same checked flag that picks the colours below.
        String remark = convertRemark(target.isChecked());

        itemHolder.mRemarkTv.setText(remark);


        if(target.isChecked()) {
            // ContextCompat.getColor resolves the colour resources against the context passed to
            // the constructor.
            itemHolder.iView.setBackgroundColor(ContextCompat.getColor(context, R.color.main_bg));
            itemHolder.mShowMsgTv.setTextColor(Color.WHITE);
            itemHolder.mMeanTv.setTextColor(Color.WHITE);
            itemHolder.mRemarkTv.setTextColor(Color.WHITE);

        }else{
            itemHolder.iView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray1));
            itemHolder.mShowMsgTv.setTextColor(Color.BLACK);
            itemHolder.mMeanTv.setTextColor(Color.BLACK);
            itemHolder.mRemarkTv.setTextColor(Color.BLACK);

        }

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

    /**
     * Returns this so the call can be chained after construction. It only changes the field, so
     * rows already bound keep their old remark until they are bound again.
     */
    public TerminalLineAdapter setActionModal(boolean actionModal) {
        isActionModal = actionModal;
        return this;
    }

    /**
     * Maps the flag to one of four strings. In action mode, true gives param_effective_action and
     * false gives param_invalid_action. In the other mode, true gives param_low_level and false
     * gives param_high_level, so a checked terminal reads as low level.
     */
    private String convertRemark(boolean res) {

        return isActionModal ?
                ResUtils.getString(res ? R.string.param_effective_action : R.string.param_invalid_action) :
                ResUtils.getString(res ? R.string.param_low_level : R.string.param_high_level);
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
