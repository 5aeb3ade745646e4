/*
 * Single-choice list of strings: a row is highlighted when its adapter position equals
 * clickItemPosition, which starts at -1 for no choice. A tap stores the new position and rebinds
 * all rows, so the old highlight is cleared in the same pass. getClickItem then returns the chosen
 * string.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.List;

public class MySelectAdapter extends BaseAdapter<String> {
    private static final String TAG = "MySelectAdapter";
    private int clickItemPosition = -1;
    public MySelectAdapter(List<String> list) {
        super(list);
    }
    public MySelectAdapter(List<String> list,Context context){
        super(list,context);
    }

    @Override
    protected void deal(String s, RecyclerView.ViewHolder holder) {
        MySelectAdapter.ItemViewHolder itemHolder = (ItemViewHolder) holder;
        UILog.wTag(TAG,"deal:"+s+" clickItemPosition--"+clickItemPosition);
        itemHolder.select_text.setText(s);
        // With row 1 highlighted, tapping row 3 sets clickItemPosition to 3, and the full rebind
        // turns row 1 back to black, unselected text.
        if (clickItemPosition == holder.getBindingAdapterPosition()){
            itemHolder.select_text.setSelected(true);
            itemHolder.select_text.setTextColor(Color.WHITE);
        }else {
            itemHolder.select_text.setSelected(false);
            itemHolder.select_text.setTextColor(Color.BLACK);
        }

        itemHolder.itemView.setOnClickListener(v->{
            clickItemPosition = itemHolder.getBindingAdapterPosition();
            notifyDataSetChanged();
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.my_select_item;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new MySelectAdapter.ItemViewHolder(view);
    }

    public int getClickItemPosition(){
        return clickItemPosition;
    }

    /**
     * Returns "" when nothing is chosen (-1) or when the stored position is no longer inside the
     * list, such as position 3 on a list of 3 entries.
     */
    public String getClickItem(){
        return (list!=null&&clickItemPosition<list.size()&&clickItemPosition!=-1)?list.get(clickItemPosition):"";
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView select_text;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            select_text = this.itemView.findViewById(R.id.my_select_item_text);
        }
    }

}
