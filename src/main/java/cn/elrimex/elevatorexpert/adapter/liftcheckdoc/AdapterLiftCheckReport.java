package cn.elrimex.elevatorexpert.adapter.liftcheckdoc;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckReportItem;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.TimeUtils;

import java.util.List;

public class AdapterLiftCheckReport extends BaseAdapter<LiftCheckReportItem> {
    /**
     * Receives delete taps, and stays null until setBtnListener is called; taps are ignored while
     * it is null.
     */
    private AdapterLCRBtnListener<LiftCheckReportItem> btnListener;
    public AdapterLiftCheckReport(List<LiftCheckReportItem> mList, Context context) {
        super(mList, context);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_lift_check_report;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    @Override
    protected void deal(LiftCheckReportItem item, RecyclerView.ViewHolder holder) {
        ItemViewHolder h = (ItemViewHolder) holder;
        // The title comes from the stored path with its extension removed by FileUtils.
        h.mNameTv.setText(FileUtils.getFileNameWithoutExtension(item.getPath()));
        // A finished report shows shared_yes in main_bg, and an unfinished one shows shared_no in
        // red.
        h.mFinishTv.setText(context.getString(item.isFinish() ? R.string.shared_yes : R.string.shared_no));
        h.mFinishTv.setTextColor(ContextCompat.getColor(context, item.isFinish() ? R.color.main_bg : R.color.red));
        if(item.getModifyTime() != null) {
            // A present modify time is formatted with TimeUtils pattern FORMAT_1.
            String time = TimeUtils.getTime(item.getModifyTime(), TimeUtils.SimpleDateFormatType.FORMAT_1);
            h.mLastTimeTv.setText(time);
        }
        // Delete is reported to the button listener with the bound item, and this adapter removes
        // nothing itself.
        h.mDeleteBtn.setOnClickListener(v -> {
            if(getBtnListener() != null) {
                getBtnListener().onDeleteClick(item);
            }
        });
        // A tap anywhere on the row opens the item through BaseAdapter's listener when one is set.
        h.iView.setOnClickListener(v -> {
            if(getListener() != null) {
                getListener().click(item);
            }
        });

    }

    public AdapterLCRBtnListener<LiftCheckReportItem> getBtnListener() {
        return btnListener;
    }

    public void setBtnListener(AdapterLCRBtnListener<LiftCheckReportItem> btnListener) {
        this.btnListener = btnListener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView mNameTv;
        TextView mFinishTv;
        TextView mLastTimeTv;
        AppCompatImageButton mViewBtn;
        AppCompatImageButton mDeleteBtn;

        public ItemViewHolder(View v) {
            super(v);
            this.iView = v;
            mNameTv = iView.findViewById(R.id.adapter_lcr_name);
            mFinishTv = iView.findViewById(R.id.adapter_lcr_finish);
            mLastTimeTv = iView.findViewById(R.id.adapter_lcr_modify_time);
            mViewBtn = iView.findViewById(R.id.adapter_lcr_view_btn);
            mDeleteBtn = iView.findViewById(R.id.adapter_lcr_delete_btn);
        }
    }

    /**
     * The type parameter is a generic type variable despite its name; the adapter binds it to
     * LiftCheckReportItem.
     */
    public interface AdapterLCRBtnListener<LiftCheckReport> {
        void onDeleteClick(LiftCheckReport item);
    }
}
