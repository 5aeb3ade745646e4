/*
 * Shows ComfortParam2 rows, each with a caption, left and right labels, and a numeric value
 * between minus and plus buttons. A button press steps the value by the item's step and clamps it
 * into the item's min–max range, with a toast at either limit. The result is then stored in the
 * item and reported to a MathListener as add or minus. Tapping the value reports clickInput. The
 * displayed number changes only when the row is bound again.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.ComfortParam2;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.MathExtend;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.math.BigDecimal;
import java.util.List;

public class ComfortBox2Adapter extends BaseAdapter<ComfortParam2> {

    private final static String TAG = "ComfortBox2Adapter";

    private MathListener mathListener;

    public ComfortBox2Adapter(List<ComfortParam2> obj) {
        super(obj);
    }

    public ComfortBox2Adapter(List<ComfortParam2> obj, Context context) {
        super(obj, context);
    }

    @Override
    protected int getLayout() {
        return R.layout.my_comfort_box_item2;
    }


    @Override
    protected void deal(ComfortParam2 obj, RecyclerView.ViewHolder holder) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.mLeftTv.setText(obj.getLeftText());
        itemViewHolder.mRightTv.setText(obj.getRightText());
        itemViewHolder.mBoxTv.setText(obj.getText());
        // Going through String.valueOf and stripTrailingZeros drops the trailing zeros of a
        // double: 2.0 shows as "2", 1.50 as "1.5", and toPlainString avoids exponents, so 1.0E-5
        // shows as "0.00001".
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
     * With number 1.0, step 0.5 and max 1.2, adding gives 1.5. That is above 1.2, so the
     * upper-limit toast shows and 1.2 is used. A result inside the range, or exactly on a limit,
     * passes with no toast, and only one of the two limit checks can apply.
     */
    private void dealClickMines(ComfortParam2 obj, boolean isAdd) {
        double zz = 0;
        UILog.wTag(TAG, "dealClickMines2: " + obj.toString() + " " + obj.getNumber() + " " + obj.getMaxValue() + " " + obj.getMinValue());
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
        // The clamped value is written into obj only when a listener is set. With no listener a
        // press shows at most a toast and leaves obj unchanged.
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
     * Finds the caption, value, minus, plus and left and right label views once by their ids in
     * my_comfort_box_item2.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        View iView;
        TextView mLeftTv;
        TextView mRightTv;
        TextView mBoxTv;
        TextView mInputTv;
        TextView mMinusTv;
        TextView mAddTv;

        public ItemViewHolder(View view) {
            super(view);
            iView = view;
            mBoxTv = view.findViewById(R.id.box_tv);
            mInputTv = view.findViewById(R.id.edit_tv);
            mMinusTv = view.findViewById(R.id.minus_tv);
            mAddTv = view.findViewById(R.id.add_tv);
            mLeftTv = view.findViewById(R.id.left_tv);
            mRightTv = view.findViewById(R.id.right_tv);
        }

    }

    public MathListener getMathListener() {
        return mathListener;
    }

    public void setMathListener(MathListener mathListener) {
        this.mathListener = mathListener;
    }

    /**
     * add and minus receive the item after its number has already been stepped and clamped;
     * clickInput receives it as bound.
     */
    public interface MathListener {
        void add(ComfortParam2 obj);

        void minus(ComfortParam2 obj);

        void clickInput(ComfortParam2 obj);
    }

}
