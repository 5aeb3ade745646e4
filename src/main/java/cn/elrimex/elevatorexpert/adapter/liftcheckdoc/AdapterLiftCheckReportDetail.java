package cn.elrimex.elevatorexpert.adapter.liftcheckdoc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftTestReport;
import cn.elrimex.elevatorexpert.util.StringUtils;
import cn.elrimex.elevatorexpert.util.ResUtils;
import cn.elrimex.elevatorexpert.util.ViewUtils;

import java.util.List;

public class AdapterLiftCheckReportDetail extends BaseAdapter<LiftTestReport.ReportResult> {

    /**
     * Placeholder shown for a null or empty value.
     */
    private static final String ITEM_VALUE_DEFAULT = "--";

    public AdapterLiftCheckReportDetail(List<LiftTestReport.ReportResult> mList, Context context) {
        super(mList, context);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_lift_check_report_detail;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    @Override
    protected void deal(LiftTestReport.ReportResult item, RecyclerView.ViewHolder holder) {
        ItemViewHolder h = (ItemViewHolder) holder;

        // A result key of "speed" would look up the string resource named "lc_p_speed".
        h.mTitleTv.setText(ResUtils.getResStrByKey(context, "lc_p_" + item.getKey()));
        h.mActualTv.setText(getShowValue(item.getCurrentValue()));
        h.mLastTv.setText(getShowValue(item.getLastValue()));
        dealDiffValue(item, h.mArrowIv, h.mDiffTv);
    }

    private void dealDiffValue(LiftTestReport.ReportResult item, AppCompatImageView mArrowIv, TextView mDiffTv) {
        boolean show = false;
        String diff = item.getDiffValue();
        // Only strings that StringUtils accepts as numbers are parsed. "0" and "0.0" count as no
        // change and hide the indicator, while "-1.5" shows a down arrow with the text "-1.5".
        if(StringUtils.isNumber(diff) && Double.parseDouble(diff) != 0) {
            show = true;
            // A positive difference gets the red up arrow, and a negative one gets the red down
            // arrow.
            mArrowIv.setImageResource(Double.parseDouble(diff) > 0 ? R.mipmap.icon_arrow_up_red : R.mipmap.icon_arrow_down_red);
            mDiffTv.setText(diff);
        }
        // Visibility is set on every bind, so a recycled row that had an arrow hides it when the
        // new diff is zero or not numeric.
        ViewUtils.setVisibility(mArrowIv, show);
        ViewUtils.setVisibility(mDiffTv, show);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView mTitleTv;
        TextView mActualTv;
        TextView mLastTv;
        TextView mDiffTv;
        AppCompatImageView mArrowIv;

        public ItemViewHolder(View v) {
            super(v);
            iView = v;
            mTitleTv = (TextView) iView.findViewById(R.id.adapter_lcr_detail_title);
            mActualTv = iView.findViewById(R.id.adapter_lcr_actual_value);
            mLastTv = iView.findViewById(R.id.adapter_lcr_last_value);
            mDiffTv = iView.findViewById(R.id.adapter_lcr_diff_value);
            mArrowIv = iView.findViewById(R.id.adapter_lcr_actual_arrow);
        }
    }

    //将 "Y" 值变为 "合格"，"N" 变为 "不合格"
    private String getShowValue(String value) {

        // A null or empty value shows "--", and any value other than Y or N, such as "12.3", is
        // returned unchanged.
        if(TextUtils.isEmpty(value)) return ITEM_VALUE_DEFAULT;
        if(TextUtils.equals(value, "Y")) {
            value = ResUtils.getString(R.string.share_pass);
        } else if(TextUtils.equals(value, "N")) {
            value = ResUtils.getString(R.string.share_no_pass);
        }
        return value;
    }

}
