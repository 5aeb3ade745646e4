package cn.elrimex.elevatorexpert.adapter.liftcheckdoc;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDocItem;
import cn.elrimex.elevatorexpert.util.TimeUtils;

import java.util.List;

public class AdapterLiftCheckDoc extends BaseAdapter<LiftCheckDocItem> {

    /**
     * Receives "more" button taps, and stays null until setBtnListener is called; taps are ignored
     * while it is null.
     */
    private AdapterLCDBtnListener<LiftCheckDocItem> btnListener;

    public AdapterLiftCheckDoc(List<LiftCheckDocItem> mList, Context context) {
        super(mList, context);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_lift_check_doc;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    @Override
    protected void deal(LiftCheckDocItem item, RecyclerView.ViewHolder holder) {
        ItemViewHolder h = (ItemViewHolder) holder;
        h.mNameTv.setText(item.getLiftCheckDoc().getName());
        h.mAddressTv.setText(item.getLiftCheckDoc().getAddress());
        h.mFloorTv.setText(item.getLiftCheckDoc().getFloor());
        // The rated load unit string is displayed as is.
        String weight = item.getLiftCheckDoc().getRatedLoadUnit();
        h.mWeightTv.setText(weight);
        // A null last time clears this view's text.
        if(item.getLastTime() != null) {
            // Formatting uses TimeUtils pattern FORMAT_1.
            String time = TimeUtils.getTime(item.getLastTime(), TimeUtils.SimpleDateFormatType.FORMAT_1);
            h.mLastTimeTv.setText(time);
        } else {
            h.mLastTimeTv.setText("");
        }
        // Tapping the row goes to BaseAdapter's listener and is kept separate from the "more"
        // button.
        h.iView.setOnClickListener(v -> {
            if(getListener() != null) {
                getListener().click(item);
            }
        });
        // Tapping the "more" button goes only to the button listener, read at click time.
        h.mMoreBtn.setOnClickListener(v -> {
            if(getBtnListener() != null) {
                getBtnListener().onMoreClick(item);
            }
        });
    }

    public AdapterLCDBtnListener<LiftCheckDocItem> getBtnListener() {
        return btnListener;
    }

    public void setBtnListener(AdapterLCDBtnListener<LiftCheckDocItem> btnListener) {
        this.btnListener = btnListener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView mNameTv;
        TextView mAddressTv;
        TextView mFloorTv;
        TextView mWeightTv;
        TextView mLastTimeTv;
        AppCompatImageButton mMoreBtn;

        /**
         * All row views are looked up once and reused when RecyclerView rebinds the holder.
         */
        public ItemViewHolder(View v) {
            super(v);
            iView = v;
            mNameTv = (TextView) iView.findViewById(R.id.adapter_lift_check_doc_name);
            mAddressTv = (TextView) iView.findViewById(R.id.adapter_lift_check_doc_address);
            mFloorTv = (TextView) iView.findViewById(R.id.adapter_lift_check_doc_floor);
            mWeightTv = iView.findViewById(R.id.adapter_lift_check_doc_weight);
            mLastTimeTv = (TextView) iView.findViewById(R.id.adapter_lift_check_doc_last_time);
            mMoreBtn = iView.findViewById(R.id.adapter_lift_check_doc_more_btn);
        }
    }

    /**
     * The type parameter shares the entity's name but is a generic type variable; the adapter
     * binds it to LiftCheckDocItem.
     */
    public interface AdapterLCDBtnListener<LiftCheckDocItem> {
        void onMoreClick(LiftCheckDocItem item);
    }
}
