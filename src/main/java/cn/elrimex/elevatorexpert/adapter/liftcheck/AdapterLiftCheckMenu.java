package cn.elrimex.elevatorexpert.adapter.liftcheck;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckMenu;

import java.util.List;

public class AdapterLiftCheckMenu extends BaseAdapter<LiftCheckMenu> {
    public AdapterLiftCheckMenu(List<LiftCheckMenu> mList, Context context) {
        super(mList, context);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_lift_check_menu;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    @Override
    protected void deal(LiftCheckMenu item, RecyclerView.ViewHolder holder) {
        ItemViewHolder h = (ItemViewHolder) holder;
        // Background and images come from resource ids stored on the item, so each menu entry
        // chooses its own look.
        h.mLay.setBackgroundResource(item.getLayBgRes());
        h.mFgIv1.setImageResource(item.getFgRes1());
        h.mFgIv2.setImageResource(item.getFgRes2());
        h.mTv1.setText(item.getTitle1());
        h.mTv2.setText(item.getTitle2());
        // The listener is read at click time, so it may be set after rows are bound.
        h.iView.setOnClickListener(v -> {
            if(getListener() != null) {
                getListener().click(item);
            }
        });
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        View mLay;
        AppCompatImageView mFgIv1;
        AppCompatImageView mFgIv2;
        TextView mTv1;
        TextView mTv2;

        /**
         * Views are looked up once per holder and reused on every rebind.
         */
        public ItemViewHolder(View v) {
            super(v);
            this.iView = v;
            mLay = iView.findViewById(R.id.adapter_lcm_lay);
            mFgIv1 = iView.findViewById(R.id.adapter_lcm_fg_iv1);
            mFgIv2 = iView.findViewById(R.id.adapter_lcm_fg_iv2);
            mTv1 = iView.findViewById(R.id.adapter_lcm_tv1);
            mTv2 = iView.findViewById(R.id.adapter_lcm_tv2);
        }
    }
}
