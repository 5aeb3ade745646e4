/*
 * Binds BoxItem rows into a RecyclerView using one BoxItemType fixed at construction, which picks
 * both the layout to inflate and which item fields fill which views. BOX_ITEM_1, BOX_ITEM_2 and
 * BOX_ITEM_4 share a general path that also switches on each item's own getType() to reveal a
 * sub-view. Each holder is kept out of the recycle pool, so per-row changes such as colours,
 * underline and visibility never carry from one item to another. Taps on enabled items go to an
 * optional BoxListener, which is looked up at tap time.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.BoxItem;
import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.List;

public class BoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Read on every bind and count. A null list counts as zero rows, but each item in the list
     * must be non-null because onBindViewHolder logs item.toString().
     */
    private List<BoxItem> list;
    /**
     * There is no setter, so every row of one adapter uses the same layout and the same binding
     * branch.
     */
    private BoxItemType itemType;
    private BoxListener listener;

    public BoxAdapter(List<BoxItem> list, Context context) {
        this.list = list;
        this.context = context;
        // The general row, whose item.getType() picks the views to fill.
        this.itemType = BoxItemType.BOX_ITEM_1;
    }

    public BoxAdapter(List<BoxItem> list, Context context, BoxItemType itemType) {
        this.list = list;
        this.context = context;
        this.itemType = itemType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(itemType.getValue(), viewGroup, false);
        if (itemType == BoxItemType.BOX_ITEM_1) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(BoxItemType.BOX_ITEM_1.getValue(), viewGroup, false);
        }
        if (itemType == BoxItemType.BOX_ITEM_2) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(BoxItemType.BOX_ITEM_2.getValue(), viewGroup, false);
        }
        if (itemType == BoxItemType.BOX_ITEM_3) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(BoxItemType.BOX_ITEM_3.getValue(), viewGroup, false);
        }
        if (itemType == BoxItemType.BOX_ITEM_4) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(BoxItemType.BOX_ITEM_4.getValue(), viewGroup, false);
        }
        if (itemType == BoxItemType.BOX_ITEM_5) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(BoxItemType.BOX_ITEM_5.getValue(), viewGroup, false);
        }
        if (itemType == BoxItemType.BOX_ITEM_6) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(BoxItemType.BOX_ITEM_6.getValue(), viewGroup, false);
        }
        if (itemType == BoxItemType.BOX_ITEM_7) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(BoxItemType.BOX_ITEM_7.getValue(), viewGroup, false);
        }
        if (itemType == BoxItemType.BOX_ITEM_8) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(BoxItemType.BOX_ITEM_8.getValue(), viewGroup, false);
        }
        if (itemType == BoxItemType.BOX_ITEM_9) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(BoxItemType.BOX_ITEM_9.getValue(), viewGroup, false);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final BoxItem item = this.list.get(i);
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        UILog.wTag("zzz", item.toString());
        // Keeping the holder out of the recycle pool lets the one-way changes below, such as
        // underline, red text and VISIBLE sub-views, stay with this item only, because none of
        // them is ever reset.
        holder.setIsRecyclable(false);
        if (itemType == BoxItemType.BOX_ITEM_5) {
            // The underline and blue colour are applied only to editable items and never undone.
            if (item.isEdit()) {
                holder.boxTv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 文字下划线
                holder.boxTv1.getPaint().setAntiAlias(true);// 抗锯齿
                holder.boxTv1.setTextColor(context.getResources().getColor(R.color.btn_blue1));
            }
            holder.boxTv1.setText(item.getText1());
            // Checked items get the text_btn_0dp background; unchecked items get border_blue.
            holder.boxTv2.setBackgroundResource(item.isCheck() ? R.drawable.text_btn_0dp : R.drawable.border_blue);
        } else if (itemType == BoxItemType.BOX_ITEM_6) {
            holder.boxTv1.setText(item.getText1());
            // A null time leaves boxTv2 with whatever text the layout gives it.
            if (item.getTime() != null)
                holder.boxTv2.setText(item.getTime());
            // A checked item gets dark #111111 text and the true1 icon; an unchecked item gets red
            // #FF0000 text and the false1 icon.
            if (item.isCheck()) {
                holder.boxTv1.setTextColor(Color.parseColor("#111111"));
                holder.boxTv2.setTextColor(Color.parseColor("#111111"));
                holder.resIv.setImageResource(R.mipmap.true1);
            } else {
                holder.boxTv1.setTextColor(Color.parseColor("#FF0000"));
                holder.boxTv2.setTextColor(Color.parseColor("#FF0000"));
                holder.resIv.setImageResource(R.mipmap.false1);
            }

        } else if (itemType == BoxItemType.BOX_ITEM_7) {
            holder.boxTv1.setText(item.getText1());
            if (item.getTime() != null)
                holder.boxTv2.setText(item.getTime());
        } else if (itemType == BoxItemType.BOX_ITEM_8) {
            holder.boxTv1.setText(item.getText1());
            holder.boxTv2.setText(item.getTime());
            // -1 as an ARGB int is 0xFFFFFFFF. Disabled items therefore show opaque white text on
            // the bg_gray background, while enabled items keep the layout's styling.
            if (!item.isEnable()) {
                holder.boxTv2.setTextColor(-1); //白色
                holder.boxTv2.setBackgroundResource(R.drawable.bg_gray);
            }
        } else if (itemType == BoxItemType.BOX_ITEM_9) {
            holder.boxTv1.setText(item.getText1());
        } else if (itemType == BoxItemType.BOX_ITEM_3) {
            UILog.wTag("SSS", item.getText1() + "");
            // TextUtils.isEmpty treats both null and "" as empty, so a missing text3 shows as
            // "--". text4 goes to boxUnion.
            String desc = TextUtils.isEmpty(item.getText3())?"--":item.getText3();
          holder.boxTv1.setText(item.getText1());
          holder.boxTv2.setText(item.getText2());
          holder.boxTv3.setText(desc);
          holder.boxUnion.setText(item.getText4());
        } else  if (itemType == BoxItemType.BOX_ITEM_10) {
            holder.boxTv1.setText(item.getText1());
            // Same icon rule as BOX_ITEM_6, but with no text colouring.
            if (item.isCheck()){
                holder.resIv.setImageResource(R.mipmap.true1);
            } else {
                holder.resIv.setImageResource(R.mipmap.false1);
            }
        }
        else {
            // Sub-type 1 reveals the type1 RadioGroup and checks controlClose from isClose.
            // Sub-type 2 reveals type2_view. Sub-type 3 reveals boxTv3 with text3. Sub-type 4
            // fills only boxTv2. Any other sub-type shows just text1. Views are only ever made
            // VISIBLE here, so their default state comes from the layout.
            holder.boxTv1.setText(item.getText1());
            if (item.getType() == 1) {
                holder.boxTv2.setText(item.getText2());
                holder.view1.setVisibility(View.VISIBLE);
                holder.controlClose.setChecked(item.isClose());
            } else if (item.getType() == 2) {
                holder.boxTv2.setText(item.getText2());
                holder.view2.setVisibility(View.VISIBLE);
                holder.type2Tv.setOnClickListener(view -> {
                });
            } else if (item.getType() == 3) {
                holder.boxTv2.setText(item.getText2());
                holder.boxTv3.setVisibility(View.VISIBLE);
                holder.boxTv3.setText(item.getText3());
            } else if (item.getType() == 4){
                holder.boxTv2.setText(item.getText2());
            }
        }
        // Only enabled items get a row click listener. The listener is fetched inside the click,
        // so a setListener call made after binding still takes effect.
        if (item.isEnable()) {
            holder.iView.setOnClickListener(v -> {
                BoxListener listener = getListener();
                if (listener != null) {
                    listener.itemClick(item);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never asked for a position in it.
        return list == null ? 0 : list.size();
    }


    /**
     * Looks up every view that any BoxItemType layout may contain. Ids missing from the inflated
     * layout give null, so each binding branch must touch only views its own layout has.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView boxTv1;
        TextView boxTv2;
        TextView boxTv3;
        TextView boxUnion;
        RadioGroup view1;
        RadioButton controlClose;
        RelativeLayout view2;
        TextView type2Tv;
        AppCompatImageView resIv;

        public ItemViewHolder(View iView) {
            super(iView);
            this.iView = iView;
            boxTv1 = iView.findViewById(R.id.box_tv1);
            boxTv2 = iView.findViewById(R.id.box_tv2);
            boxTv3 = iView.findViewById(R.id.box_tv3);
            boxUnion = iView.findViewById(R.id.box_union);
            controlClose = iView.findViewById(R.id.control_close);
            view1 = iView.findViewById(R.id.type1_view);
            view2 = iView.findViewById(R.id.type2_view);
            type2Tv = iView.findViewById(R.id.type2_tv);
            resIv = iView.findViewById(R.id.res_iv);
        }
    }


    /**
     * Each constant carries the layout resource id that onCreateViewHolder inflates for it, read
     * through getValue.
     */
    public enum BoxItemType {
        BOX_ITEM_1(R.layout.box_item_1),
        BOX_ITEM_2(R.layout.box_item_2),
        BOX_ITEM_3(R.layout.box_item_3),
        BOX_ITEM_4(R.layout.box_item_4),
        BOX_ITEM_5(R.layout.box_item_5),
        BOX_ITEM_6(R.layout.box_item_6),
        BOX_ITEM_7(R.layout.box_item_7),
        BOX_ITEM_8(R.layout.box_item_8),
        BOX_ITEM_9(R.layout.box_item_9),
        BOX_ITEM_10(R.layout.box_item_10),
        ;


        private final int value;

        BoxItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public BoxListener getListener() {
        return listener;
    }

    public void setListener(BoxListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the bound BoxItem when an enabled row is tapped.
     */
    public interface BoxListener {
        void itemClick(BoxItem item);
    }
}
