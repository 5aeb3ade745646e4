/*
 * Shows one row per CallTestItem with its floor name and call button name. A tap on the
 * button-name text calls click on getListener() with that row's item, provided getListener() is
 * non-null.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.CallTestItem;

import java.util.List;

public class CallTestItemAdapter extends BaseAdapter<CallTestItem> {

    public CallTestItemAdapter(List<CallTestItem> obj) {
        super(obj);
    }

    public CallTestItemAdapter(List<CallTestItem> obj, Context context) {
        super(obj, context);
    }

    @Override
    protected void deal(final CallTestItem obj, RecyclerView.ViewHolder holder) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.mFloorNameTv.setText(obj.getFloorName());
        itemViewHolder.mBtnNameTv.setText(obj.getCallBtnName());
        itemViewHolder.mBtnNameTv.setOnClickListener(v -> {
            if (getListener()!=null){
                getListener().click(obj);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected int getLayout() {
        return R.layout.debug_call_test_item;
    }

    /**
     * Holds the two text views of debug_call_test_item, found once by id.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView mFloorNameTv; // 楼层名
        TextView mBtnNameTv;  // 按钮名称

        public ItemViewHolder(View view) {
            super(view);
            iView = view;
            mFloorNameTv = view.findViewById(R.id.call_test_floor_name_tv);
            mBtnNameTv = view.findViewById(R.id.call_test_btn_name_tv);
        }
    }


}
