/*
 * Shows Scene entries as rows of the scene_item2 layout, each with an icon and a text, and passes
 * a tap on a row to that scene's own SceneListener. RecyclerView calls onCreateViewHolder to
 * inflate a row and wrap it in ItemViewHolder, then onBindViewHolder to fill that holder from the
 * Scene at the given position. Both steps use the list and context kept by the constructor.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.Scene;

import java.util.List;

public class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows, so onBindViewHolder never reads
     * from it.
     */
    private List<Scene> list;
    private Context context;

    public SceneAdapter(List<Scene> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        View iView;
        ImageView sceneIcon;
        TextView sceneTv1;
        TextView sceneTv2;
        ConstraintLayout mainView;
        public ItemViewHolder(@NonNull View view) {
            super(view);
            iView = view;
            sceneIcon = view.findViewById(R.id.scene_icon);
            sceneTv1 = view.findViewById(R.id.scene_text1);
            sceneTv2 = view.findViewById(R.id.scene_text2);
            mainView = view.findViewById(R.id.scene_view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself, but the
        // parent is still passed so the row's layout params are applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_item2, parent, false);
        return new SceneAdapter.ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        Scene scene = list.get(position);
        itemViewHolder.sceneTv1.setText(scene.getText1());
        // getImgSrc is used as a drawable resource id and is resolved through the stored context.
        itemViewHolder.sceneIcon.setImageDrawable(context.getResources().getDrawable(scene.getImgSrc()));
        itemViewHolder.mainView.setOnClickListener(v -> {
            // The listener is read on each tap, so a scene without one ignores taps and one set
            // after binding still receives them.
            if(scene.getListner() != null) {
                scene.getListner().click();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface SceneListener{
        void click();
    }
}
