/*
 * Binds elevator-test log entries to rows of a RecyclerView list. The base adapter holds the list,
 * and this subclass supplies the row layout, the holder that caches the row's text view, and the
 * binding in deal, which colours each entry by its type and passes row clicks to the shared
 * listener.
 */
package cn.elrimex.elevatorexpert.adapter.log;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.entity.log.ElevatorTestLogItem;
import cn.elrimex.elevatorexpert.fragment.tool.elevatorTest.BaseElevatorTestFragment;

import java.util.List;

public class ElevatorTestLogAdapter extends BaseAdapter<ElevatorTestLogItem> {
    private static final String TAG = "ElevatorTestLogAdapter";

    public ElevatorTestLogAdapter(List<ElevatorTestLogItem> list) {
        super(list);
    }

    public ElevatorTestLogAdapter(List<ElevatorTestLogItem> list, Context mContext) {
        super(list, mContext);
    }

    @Override
    protected void deal(ElevatorTestLogItem elevatorTestLogItem, RecyclerView.ViewHolder holder) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.logContentTv.setText(elevatorTestLogItem.getContent());
        viewHolder.logContentTv.setTextColor(elevatorTestLogItem.getType() == BaseElevatorTestFragment.TYPE.NORMAL ? Color.WHITE : Color.RED);

        viewHolder.iView.setOnClickListener(view -> {
            if (getListener() != null) {
                getListener().click(elevatorTestLogItem);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected int getLayout() {
        return R.layout.elevator_test_log_item;
    }

    /**
     * Looks up the log text view once per row view, so binding does not have to search the layout
     * each time.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView logContentTv;

        public ItemViewHolder(View iView) {
            super(iView);
            this.iView = iView;
            logContentTv = iView.findViewById(R.id.log_content_tv);
        }
    }
}
