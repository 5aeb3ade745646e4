/*
 * Renders ParamsItem entries as two kinds of row. TITLE items become header rows with text and an
 * optional icon. Every other item becomes a parameter row with a name, an optional code line, an
 * optional icon and, depending on its type, a right arrow or a value-with-unit text. Taps on
 * enabled parameter rows go through dealOnClick, which passes them to the SingleClick aspect
 * before the single ItemListener receives the item; long presses go straight to the listener.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.ParamsItem;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xaop.aspectj.SingleClickAspectJ;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 参数列表的数据适配器，用于呈现列表数据。支持文本、箭头等显示样式。
 */
public class ParamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ParamsAdapter";
    /**
     * Holds the SingleClick annotation of dealOnClick, looked up by reflection on the first tap
     * and shared by all adapter instances.
     */
    private static Annotation clickAnnotation;
    /**
     * Holds the static description of the dealOnClick execution, built once in the static
     * initializer and reused for every join point.
     */
    private static JoinPoint.StaticPart clickStaticPart;
    /**
     * This is the view type for TITLE rows; all other rows get the default type 0 from
     * RecyclerView.Adapter.
     */
    private final int TEXT_VIEW = 1;
    private final int DATA_VIEW = 2;

    private List<ParamsItem> list;
    private Context context;

    private ItemListener listener;

    public interface ItemListener {
        void itemClick(ParamsItem data);

        default void itemLongClick(ParamsItem data) {}
    }

    static {
        initJoinPoints();
    }

    // 描述 dealOnClick 的执行连接点，供 SingleClick 切面使用
    private static void initJoinPoints() {
        Factory factory = new Factory("ParamsAdapter.java", ParamsAdapter.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "dealOnClick", "cn.elrimex.elevatorexpert.adapter.ParamsAdapter",
                        "android.view.View:cn.elrimex.elevatorexpert.entity.ParamsItem", "v:item", "", "void"), 155);
    }


    public ParamsAdapter(List<ParamsItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 1 inflates the header layout; any other type, including the default 0, gets the
        // full parameter row.
        if (viewType == TEXT_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.params_text_item, parent, false);
            viewHolder = new TextViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.params_item, parent, false);
            viewHolder = new ItemViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ParamsItem data = list.get(position);
        // Keeping holders out of the recycled pool matters because the branches below change
        // visibility, margins and text size without always restoring them. A recycled row could
        // otherwise carry a hidden icon or code line to another item.
        holder.setIsRecyclable(false);

        if (holder instanceof TextViewHolder) {
            TextViewHolder holder1 = (TextViewHolder) holder;
            holder1.text.setText(data.getName());

            // 处理图片
            if (data.getIcon() <= 0) {
                holder1.paramImg.setVisibility(View.GONE);
            } else {
                holder1.paramImg.setImageDrawable(context.getResources().getDrawable(data.getIcon()));
            }

        } else {
            ItemViewHolder holder1 = (ItemViewHolder) holder;

            // 处理图片
            if (data.getIcon() <= 0) {
                holder1.paramImg.setVisibility(View.GONE);
            } else {
                holder1.paramImg.setImageDrawable(context.getResources().getDrawable(data.getIcon()));
            }

            // 处理数据
            // 处理第一行数据，也就是名称
            holder1.paramTv1.setText(data.getName());
            // 处理第二行数据，也就是子项code
            if (TextUtils.isEmpty(data.getCode())) {
                holder1.paramTv2.setVisibility(View.GONE);
            } else {
                holder1.paramTv2.setText(data.getCode());
                holder1.paramTv2.setVisibility(View.VISIBLE);
            }

            if (data.getType() == ParamsItem.ParamsItemType.ARROW) {
                holder1.rightImg.setVisibility(View.VISIBLE);
                holder1.rightTv.setVisibility(View.GONE);
            } else if (data.getType() == ParamsItem.ParamsItemType.MSG) {
                holder1.rightImg.setVisibility(View.GONE);
                holder1.rightTv.setVisibility(View.VISIBLE);

                // A null value or unit counts as empty: value "12" with unit "mm" shows "12mm",
                // and value "12" with a null unit shows "12".
                String content = (data.getValue() == null ? "" : data.getValue())
                        + (data.getUnit() == null ? "" : data.getUnit());

                // With nothing to show on the right, the name gets a 40-pixel top margin and 16sp
                // text. Otherwise the name uses 14sp and the right text holds the value.
                if (TextUtils.isEmpty(content)) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder1.paramTv1.getLayoutParams();
                    layoutParams.topMargin = 40;
                    holder1.paramTv1.setLayoutParams(layoutParams);
                    holder1.paramTv1.setTextSize(16);
                } else {
                    holder1.paramTv1.setTextSize(14);
                    holder1.rightTv.setText(content);
                }
            }

            // Handlers are attached only when a listener exists at bind time; setting one later
            // does not affect rows already bound.
            if (getListener() != null) {
                holder1.main_view.setOnClickListener(v -> {
                    dealOnClick(v, data);
                });

                holder1.main_view.setOnLongClickListener(v -> {
                    getListener().itemLongClick(data);
                    // Returning false reports the long press as not consumed.
                    return false;
                });
            }

            // 是否是不可选的
            if (data.isDisable()) {
                holder1.paramTv1.setTextColor(context.getResources().getColor(R.color.gray4));
                holder1.paramTv2.setTextColor(context.getResources().getColor(R.color.gray4));
                holder1.rightImg.setVisibility(View.GONE);

                // 设置点击事件置空
                holder1.main_view.setOnClickListener(null);
                holder1.main_view.setOnLongClickListener(null);
            }
        }
    }

    // 点击经由 SingleClick 切面转发，实际处理在 dealOnClickBody 中
    @SingleClick(500L)
    private void dealOnClick(View v, ParamsItem data) {
        // Builds the join point for this call and packs adapter, view, item and join point into
        // the closure's state. The aspect then decides whether to proceed; only a call that
        // proceeds reaches dealOnClickBody and the listener.
        try {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v, data);
            SingleClickAspectJ aspect = SingleClickAspectJ.aspectOf();
            Object[] state = {this, v, data, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ParamsAdapter$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            // The annotation is read once through getDeclaredMethod and then kept in the static
            // field; it carries the 500L value that the aspect receives.
            Annotation annotation = clickAnnotation;
            if (annotation == null) {
                annotation = ParamsAdapter.class.getDeclaredMethod("dealOnClick", View.class, ParamsItem.class)
                        .getAnnotation(SingleClick.class);
                clickAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, including reflection failures and exceptions from the listener, is
            // rethrown unchanged instead of being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * This is reached only through the closure's run; the listener is read at that moment, after
     * the aspect has let the click through.
     */
    static final void dealOnClickBody(ParamsAdapter adapter, View v, ParamsItem data, JoinPoint joinPoint) {
        adapter.getListener().itemClick(data);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only TITLE maps to type 1; every other type, ARROW and MSG included, falls to the
        // default type and the parameter-row layout.
        ParamsItem item = list.get(position);

        if (item.getType() == ParamsItem.ParamsItemType.TITLE) {
            return TEXT_VIEW;
        } else {
            return super.getItemViewType(position);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        ImageView paramImg;
        TextView paramTv1;
        TextView paramTv2;
        ImageView rightImg;
        TextView rightTv;
        ConstraintLayout main_view;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.iView = itemView;

            paramImg = itemView.findViewById(R.id.param_img);
            paramTv1 = itemView.findViewById(R.id.param_tv1);
            paramTv2 = itemView.findViewById(R.id.param_tv2);
            rightImg = itemView.findViewById(R.id.right_img);
            rightTv = itemView.findViewById(R.id.right_tv);
            main_view = itemView.findViewById(R.id.main_view);
        }
    }

    public ItemListener getListener() {
        return listener;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    // 不经包装地抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable leave without being declared at the call
        // site. The RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView text;
        ImageView paramImg;

        public TextViewHolder(View itemView) {
            super(itemView);
            iView = itemView;

            // Header rows have no click handling; only their text and icon are bound.
            text = itemView.findViewById(R.id.param_head_tv);
            paramImg = itemView.findViewById(R.id.param_img);
        }
    }
}
