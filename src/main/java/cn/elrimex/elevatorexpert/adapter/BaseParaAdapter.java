/*
 * Shows rows of BaseParaItem entries, each with a description and then a loading spinner or a
 * value. Replacing the list with setBaseParaList does not refresh the view; the caller must notify
 * afterwards. An empty or null value shows as "--".
 */
package cn.elrimex.elevatorexpert.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.BaseParaItem;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class BaseParaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "BaseParaAdapter";

    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<BaseParaItem> baseParaList;

    public void setBaseParaList(List<BaseParaItem> baseParaList) {
        this.baseParaList = baseParaList;
    }

    public List<BaseParaItem> getBaseParaList() {
        return baseParaList;
    }

    public BaseParaAdapter(List<BaseParaItem> mBaseParaList) {
        this.baseParaList = mBaseParaList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.args_item, parent, false);
        return new BaseParaAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BaseParaItem item = baseParaList.get(position);
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.msgTv.setText(item.getDesc());
        if (item.isShowLoading()) {
            // While loading, the value is GONE and frees its space, and the spinner is shown.
            holder.dataTv.setVisibility(View.GONE);
            holder.waitIv.setVisibility(View.VISIBLE);
        } else {
            holder.dataTv.setVisibility(View.VISIBLE);
            // TextUtils.isEmpty is true for both null and "", so either one shows "--".
            holder.dataTv.setText(TextUtils.isEmpty(item.getValue()) ? "--" : item.getValue());
            // INVISIBLE, not GONE, so the spinner still takes its space while the value is shown.
            holder.waitIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return baseParaList == null ? 0 : baseParaList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View baseParaView;
        TextView dataTv;
        TextView msgTv;
        AVLoadingIndicatorView waitIv;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            baseParaView = itemView;
            waitIv = baseParaView.findViewById(R.id.args_wait);
            // Started once when the holder is created; each bind then only switches its
            // visibility.
            waitIv.show();
            dataTv = baseParaView.findViewById(R.id.args_data);
            msgTv = baseParaView.findViewById(R.id.args_msg);
        }
    }

}
