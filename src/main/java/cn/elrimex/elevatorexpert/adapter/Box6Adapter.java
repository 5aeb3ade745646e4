/*
 * Binds SettingParam rows into a RecyclerView in one of two layouts chosen by the type field. Type
 * 1 fills four text views and a status radio button. Type 0 fills the same views and, when the
 * item has other points, also fills a MaterialSpinner with them. Spinner selections and pre-click
 * checks go to an optional AdapterListener, which is read when each event fires, so a listener set
 * after binding still gets later events.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.spinner.materialspinner.MaterialSpinner;
import cn.elrimex.elevatorexpert.entity.SettingParam;
import cn.elrimex.elevatorexpert.util.StringUtils;

import java.util.List;

public class Box6Adapter extends BaseAdapter<SettingParam> {

    /**
     * Kept only to resolve the shared_none string while binding the spinner.
     */
    private Context mContext;
    /**
     * Selects both the layout in getLayout and the binding in deal; the two-argument constructor
     * leaves it at 0.
     */
    private int type; // 0 1
    private AdapterListener adapterListener;

    public Box6Adapter(List<SettingParam> list, Context context) {
        super(list, context);
        mContext = context;
    }

    public Box6Adapter(List<SettingParam> list, Context context, int type) {
        super(list, context);
        mContext = context;
        this.type = type;
    }

    @Override
    protected int getLayout() {
        int type = getType();
        if (type == 0) {
            return R.layout.box6_item_1;
        } else if (type == 1) {
            return R.layout.box6_item_2;
        }
        return R.layout.box6_item_1;
    }

    @Override
    protected void deal(SettingParam obj, RecyclerView.ViewHolder holder) {
        int type = getType();
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        if (type == 0) {
            itemViewHolder.box_tv1.setText(obj.getInStr());
            itemViewHolder.box_tv2.setText(obj.getDesc());
            itemViewHolder.box_tv3.setText(obj.getInType());
            itemViewHolder.box_tv4.setText(obj.getSetting());
            // The emptiness test is on otherPoint, while the spinner's entries come from
            // getPoints(). INVISIBLE hides the spinner but keeps its space in the row.
            if (StringUtils.isEmpty(obj.getOtherPoint())) {
                itemViewHolder.mMaterialSpinner.setVisibility(View.INVISIBLE);
            } else {
                List<String> mList = obj.getPoints();
                itemViewHolder.mMaterialSpinner.setItems(mList);
                // Passes other and item as strings to itemSelected, in that order (mData, params);
                // with no listener the selection is dropped.
                itemViewHolder.mMaterialSpinner.setOnItemSelectedListener((view, index, id, item, other) -> {
                    AdapterListener listener = getAdapterListener();
                    if (listener != null) {
                        listener.itemSelected(other.toString(), item.toString());
                    }
                });
                // Returns the listener's preSelcet answer for the tapped entry, or false when no
                // listener is set.
                itemViewHolder.mMaterialSpinner.setOnItemPreItemClick(item -> {
                    AdapterListener listener = getAdapterListener();
                    if (listener != null) {
                        return listener.preSelcet(item);
                    }
                    return false;
                });
                itemViewHolder.mMaterialSpinner.setOnNothingSelectedListener(spinner -> {
                });
                // Every bind resets the spinner to index 0 and then sets its selected item text
                // twice, last to the shared_none string.
                itemViewHolder.mMaterialSpinner.setSelectedIndex(0);
                itemViewHolder.mMaterialSpinner.setSelectedItem("--");
                itemViewHolder.mMaterialSpinner.setSelectedItem(mContext.getString(R.string.shared_none));
            }
            itemViewHolder.status_button.setChecked(obj.isStatus());
        }
        if (type == 1) {
            itemViewHolder.box_tv1.setText(obj.getInStr());
            itemViewHolder.box_tv2.setText(obj.getDesc());
            itemViewHolder.box_tv3.setText(obj.getInType());
            itemViewHolder.box_tv4.setText(obj.getSetting());
            itemViewHolder.status_button.setChecked(obj.isStatus());
        }
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    /**
     * Finds all row views once by id. An id that is absent from the inflated layout gives null, so
     * deal must use only the views that its layout has.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView box_tv1;
        TextView box_tv2;
        TextView box_tv3;
        TextView box_tv4;// 默认
        TextView box_tv5; // 应有点位
        LinearLayout select_lay;
        MaterialSpinner mMaterialSpinner;
        RadioButton status_button;

        public ItemViewHolder(View view) {
            super(view);
            iView = view;
            box_tv1 = view.findViewById(R.id.box_tv1);
            box_tv2 = view.findViewById(R.id.box_tv2);
            box_tv3 = view.findViewById(R.id.box_tv3);
            box_tv4 = view.findViewById(R.id.box_tv4);
            box_tv5 = view.findViewById(R.id.box_tv5);
            select_lay = view.findViewById(R.id.select_lay);
            status_button = view.findViewById(R.id.status_button);
            mMaterialSpinner = view.findViewById(R.id.spinner);
        }

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AdapterListener getAdapterListener() {
        return adapterListener;
    }

    /**
     * Can be set or replaced at any time, because the spinner callbacks fetch it through
     * getAdapterListener when they fire.
     */
    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * itemSelected gets the spinner's other and item values as strings; preSelcet gets the tapped
     * entry and returns the listener's answer.
     */
    public interface AdapterListener {
        void itemSelected(String mData, String params);

        boolean preSelcet(String item);

    }
}
