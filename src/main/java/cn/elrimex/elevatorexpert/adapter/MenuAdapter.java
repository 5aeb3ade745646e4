/*
 * Renders menu tiles from a list of Menu entries, each supplying its label, icon drawable id,
 * background resource and an optional MenuListner. A tile click calls that entry's own callback,
 * so click handling lives in the Menu objects rather than in the adapter.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.Menu;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemCount returns zero for a null list.
     */
    private List<Menu> list;
    private Context context;

    public MenuAdapter(List<Menu> menus, Context context) {
        this.list = menus;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Menu menu = list.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.nameTv.setText(menu.getName());
        // getSrc must be a drawable resource id; it is resolved through the Context given to the
        // constructor.
        itemViewHolder.menuImg.setImageDrawable(context.getResources().getDrawable(menu.getSrc()));
        itemViewHolder.menuView.setBackgroundResource(menu.getDrawableId());
        // The lambda captures this bind's Menu, so a recycled holder always calls the callback of
        // the entry it currently shows. A null callback makes the click do nothing.
        itemViewHolder.menuView.setOnClickListener(view -> {
            if (menu.getListner() != null) {
                menu.getListner().click();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView nameTv;
        ImageView menuImg;
        RelativeLayout menuView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameTv = itemView.findViewById(R.id.menu_name);
            menuImg = itemView.findViewById(R.id.menu_img);
            menuView = itemView.findViewById(R.id.menu_view);
        }
    }

    /**
     * Implemented per Menu entry and called without arguments, since each entry owns its own
     * handler.
     */
    public interface MenuListner {
        void click();
    }
}
