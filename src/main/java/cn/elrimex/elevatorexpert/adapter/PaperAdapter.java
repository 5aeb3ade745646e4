/*
 * Lists Paper entries as rows with an image and a caption. The click target is the row's inner
 * LinearLayout, and each Paper supplies its own ItemListener, which receives that Paper when
 * tapped; the adapter itself holds no listener.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.Paper;

import java.util.List;

/**
 * @Description : 试卷列表的数据适配器
 */
public class PaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Paper> list;
    private Context context;

    public PaperAdapter(List<Paper> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paper_item, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Paper data = list.get(position);

        ItemViewHolder holder1 = (ItemViewHolder) holder;

        // 处理数据
        holder1.paperTv.setText(data.getText());
        // getSrc is treated as a drawable resource id and resolved through the context passed to
        // the constructor.
        holder1.paperImg.setImageDrawable(context.getResources().getDrawable(data.getSrc()));

        holder1.paperView.setOnClickListener(v -> {
            // The listener is read at tap time rather than bind time, so a listener assigned to
            // the Paper after it is shown still fires; a Paper with none ignores the tap.
            ItemListener listener = data.getListener();
            if (null != listener) {
                listener.itemClick(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    /**
     * This callback is stored on each Paper, not on the adapter.
     */
    public interface ItemListener {
        void itemClick(Paper data);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView paperTv;
        ImageView paperImg;
        LinearLayout paperView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.iView = itemView;

            this.paperTv = itemView.findViewById(R.id.paper_tv);
            this.paperImg = itemView.findViewById(R.id.paper_img);
            this.paperView = itemView.findViewById(R.id.paper_view);
        }
    }
}
