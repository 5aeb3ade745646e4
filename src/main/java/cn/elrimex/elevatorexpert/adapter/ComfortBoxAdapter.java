/*
 * Shows ComfortParam rows, each with a caption and a numeric value between minus and plus buttons.
 * A press adds or subtracts the item's step, clamps the result into the item's min–max range with
 * a toast at either limit, stores it in the item and reports it to a MathListener as add or minus.
 * Tapping the value reports clickInput instead. The text on screen is refreshed only when the row
 * is bound again.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.ComfortParam;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.MathExtend;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.math.BigDecimal;
import java.util.List;

public class ComfortBoxAdapter extends BaseAdapter<ComfortParam> {

    private final static String TAG = "ComfortBoxAdapter";

    private MathListener mathListener;

    public ComfortBoxAdapter(List<ComfortParam> obj) {
        super(obj);
    }

    public ComfortBoxAdapter(List<ComfortParam> obj, Context context) {
        super(obj, context);
    }

    @Override
    protected int getLayout() {
        return R.layout.my_comfort_box_item;
    }


    @Override
    protected void deal(ComfortParam obj, RecyclerView.ViewHolder holder) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.mBoxTv.setText(obj.getText());
        // Drops trailing zeros without exponent notation: a number of 3.0 shows "3", and 0.25
        // stays "0.25".
        itemViewHolder.mInputTv.setText(new BigDecimal(String.valueOf(obj.getNumber())).stripTrailingZeros().toPlainString());
        itemViewHolder.mMinusTv.setOnClickListener(v -> {
            dealClickMines(obj, false);
        });
        itemViewHolder.mAddTv.setOnClickListener(v -> {
            dealClickMines(obj, true);
        });

        itemViewHolder.mInputTv.setOnClickListener(v -> {
            if (getMathListener() != null) {
                this.getMathListener().clickInput(obj);
            }
        });

    }

    /**
     * For number 0.2, step 0.5 and min 0.0, subtracting gives -0.3. That is below 0.0, so the
     * lower-limit toast shows and 0.0 is used. The upper check is tested first, so a result above
     * max never reaches the lower check.
     */
    private void dealClickMines(ComfortParam obj, boolean isAdd) {
        double zz = 0;
        UILog.wTag(TAG, "dealClickMines: " + obj.toString());
        if (isAdd) {
            zz = MathExtend.add(obj.getNumber(), obj.getStep()); // 加法
        } else {
            zz = MathExtend.subtract(obj.getNumber(), obj.getStep()); // 减法
        }
        if (zz > obj.getMaxValue()) {
            ToastUtils.show(R.string.shared_value_upper_limit);
            zz = obj.getMaxValue();
        } else if (zz < obj.getMinValue()) {
            ToastUtils.show(R.string.shared_value_lower_limit);
            zz = obj.getMinValue();
        }
        // obj keeps its old number when no listener is set, because the write-back happens only
        // inside this check.
        if (getMathListener() != null) {
            obj.setNumber(zz);
            if (isAdd) {
                this.getMathListener().add(obj);
            } else {
                this.getMathListener().minus(obj);
            }
        }
    }


    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    /**
     * Holds the caption, value, minus and plus views of my_comfort_box_item, found once by id.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        View iView;
        TextView mBoxTv;
        TextView mInputTv;
        TextView mMinusTv;
        TextView mAddTv;

        public ItemViewHolder(View view) {
            super(view);
            iView = view;
            mBoxTv = view.findViewById(R.id.my_comfort_box_item_box_tv);
            mInputTv = view.findViewById(R.id.my_comfort_box_item_edit_tv);
            mMinusTv = view.findViewById(R.id.my_comfort_box_item_minus_tv);
            mAddTv = view.findViewById(R.id.my_comfort_box_item_add_tv);
        }

    }

    public MathListener getMathListener() {
        return mathListener;
    }

    public void setMathListener(MathListener mathListener) {
        this.mathListener = mathListener;
    }

    /**
     * add and minus get the item with its number already updated and clamped; clickInput gets the
     * item unchanged.
     */
    public interface MathListener {
        void add(ComfortParam obj);

        void minus(ComfortParam obj);

        void clickInput(ComfortParam obj);
    }

}
