/*
 * Shows a list of T items in a RecyclerView, with an optional top switch, an optional tip icon, a
 * tip text that can stand in for the top switch, and a bottom switch that picks list or grid
 * layout. Callers configure it through chained setters that only store values. refreshView then
 * applies those values to the views through updateView, which ends by rebuilding the recycler. The
 * adapter and its listener take effect only when initRecycler runs, so they must be set before it.
 * updateRv replaces the adapter's items in place without rebuilding anything.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.component.MySwitchView;
import cn.elrimex.elevatorexpert.util.ResUtils;

import java.util.List;

public class MyDialogTerminal<T> extends MyBaseDialog {// 适合弹窗样式一致 只是中间显示不同内容的弹窗

    private static final String TAG = "MyDialogTerminal";
    /**
     * Number of grid columns, used only when the bottom switch is on its right side.
     */
    private static final int SPAN_COUNT = 6;
    private TextView mModalTipTv;
    private ImageView mTipIv;
    private String modalLeft ; // 第一个切换位leftBtn
    private String modalRight ;// 第一个切换位rightBtn
    private String showTypeLeft ;// 第二个切换位leftBtn
    private String showTypeRight ;// 第二个切换位rightBtn
    private String modalTip;
    private RecyclerView mRv;
    private MySwitchView mModalSv;
    private MySwitchView mShowTypeSv;
    private BaseAdapter<T> adapter;

    private boolean showModalSv; // 是否显示第一个切换位
    private boolean showTipIv; // 是否显示提示图标

    public MyDialogTerminal(Context context) {
        super(context);
    }

    @Override
    protected int getMyBaseDialog() {
        return R.layout.my_terminal_dialog;
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_recycler_dialog_terminal;
    }

    @Override
    protected int getChildBottomLayout() {
        return R.layout.my_dialog_param_model_bottom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        mTipIv = findViewById(R.id.base_dialog_tip_iv);
        mModalSv = (MySwitchView) findViewById(R.id.terminal_dialog_modal_sv);
        mModalTipTv = findViewById(R.id.terminal_dialog_modal_tip_tv);
    }

    @Override
    protected void initChildView(View view) {
        mRv = view.findViewById(R.id.recycler_dialog_params_recycler);
        initRecycler();
    }

    @Override
    protected void initChildBottomView(View view) {
        mShowTypeSv = view.findViewById(R.id.dialog_param_show_type_sv);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        updateView();
    }

    /**
     * Stored until initRecycler hands it to the adapter, so setting it later takes effect only on
     * the next updateView.
     */
    private BaseAdapter.BaseListener<T> adapterListener;// 条目的
    /**
     * 初始化recyclerView
     */
    private DividerItemDecoration dividerItemDecoration ;
    /**
     * Builds the recycler from the current bottom-switch position: a layout manager, an optional
     * divider, then the adapter. The divider is created once and removed before it may be
     * re-added, so repeated calls from updateView never stack dividers. Any exception is printed
     * and swallowed, which can leave the recycler partly set up.
     */
    public void initRecycler() {
        Log.i(TAG, "initRecycler");
        try {
            mRv.setLayoutManager(getLayoutManager());
            if (adapterListener != null) {
                adapter.setListener(adapterListener);
            }
            if (dividerItemDecoration == null) {
                dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(ResUtils.getDrawable(R.drawable.divider_black));
            }
            mRv.removeItemDecoration(dividerItemDecoration);
            // An unbound bottom switch counts as list mode, matching the fallback in
            // getLayoutManager.
            if (mShowTypeSv == null || mShowTypeSv.isLeft()) {//默认均为列表
                mRv.addItemDecoration(dividerItemDecoration);
            }
            mRv.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新View x显示
     */
    private void updateView() {

        Log.i(TAG, "updateView:更新View ");
        // INVISIBLE rather than GONE keeps the switch's space in the layout when it is hidden.
        mModalSv.setVisibility(showModalSv? View.VISIBLE : View.INVISIBLE);
        // The tip text shows only when the top switch is hidden and a non-empty tip is set, so the
        // two never show together.
        if (!showModalSv && !TextUtils.isEmpty(getModalTip())) {
            mModalTipTv.setVisibility(View.VISIBLE);
            mModalTipTv.setText(getModalTip());
        } else {
            mModalTipTv.setVisibility(View.INVISIBLE);
        }
        mTipIv.setVisibility(showTipIv ? View.VISIBLE : View.INVISIBLE);
        mModalSv.setLeftText(getModalLeft());
        mModalSv.setRightText(getModalRight());
        // With both labels empty the bottom switch is removed from the layout; otherwise only its
        // labels are updated.
        if (TextUtils.isEmpty(getShowTypeLeft()) && TextUtils.isEmpty(getShowTypeRight())) {
            mShowTypeSv.setVisibility(View.GONE);
        } else {
            mShowTypeSv.setLeftText(getShowTypeLeft());
            mShowTypeSv.setRightText(getShowTypeRight());
        }
        // Rebuilt last, so the layout manager and divider match the switch labels and positions
        // just applied.
        initRecycler();
    }

    /**
     * 获取layoutManage
     * @return
     */
    private RecyclerView.LayoutManager getLayoutManager() {
        // Right position gives a 6-column grid; left, or a switch not yet bound, gives a vertical
        // list.
        if (mShowTypeSv != null) {
            if (!mShowTypeSv.isLeft()) {
                return new GridLayoutManager(getContext(), SPAN_COUNT);
            }
        }
        return new LinearLayoutManager(getContext());
    }

    /**
     * Mutates the adapter's own list and forces a full rebind. Does nothing when no adapter is
     * set, and a null list would throw in addAll.
     */
    public void updateRv(List<T> list) {
        if (adapter == null) return;
        adapter.list.clear();
        adapter.list.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignored until initView has bound the top switch.
     */
    public void changeModal(boolean left) {
        if (mModalSv != null) {
            mModalSv.change(left);
        }
    }

    /**
     * 更新底部左边btn 文本
     * @param left
     */
    public void updateLeftBottomTv(String left) {
        setLeftBtmTitle(left);
        // Calls only the base refresh, so updateView and the recycler rebuild are skipped.
        super.refreshView();
    }

    public void setAdapterListener(BaseAdapter.BaseListener<T> listener) {
        adapterListener = listener;
    }

    // 第一个切换位
    public void setModalListener(MySwitchView.MySwitchViewListener listener) {
        // Needs initView to have run first, because the switch is looked up there.
        mModalSv.setSwitchViewListener(listener);
    }

    /**
     * 设置tip的点击事件
     * @param listener
     */
    public void setTipListener(View.OnClickListener listener) {
        mTipIv.setOnClickListener(listener);
    }

    // 第二个切换位
    public void setShowTypeListener(MySwitchView.MySwitchViewListener listener) {
        mShowTypeSv.setSwitchViewListener(listener);
    }

    /**
     * 设置adapter
     * @param adapter
     * @return
     */
    public MyDialogTerminal<T> setAdapter(BaseAdapter<T> adapter) {
        // Only stored; the recycler uses it at the next initRecycler.
        this.adapter = adapter;
        return this;
    }

    //  ----------------------set、get方法-------------------------

    public BaseAdapter<T> getAdapter() {
        return adapter;
    }

    public String getModalLeft() {
        return modalLeft;
    }

    public MyDialogTerminal<T> setModalLeft(String modalLeft) {
        this.modalLeft = modalLeft;
        return this;
    }

    public String getModalRight() {
        return modalRight;
    }

    public MyDialogTerminal<T> setModalRight(String modalRight) {
        this.modalRight = modalRight;
        return this;
    }

    public String getShowTypeLeft() {
        return showTypeLeft;
    }

    public MyDialogTerminal<T> setShowTypeLeft(String showTypeLeft) {
        this.showTypeLeft = showTypeLeft;
        return this;
    }

    public String getShowTypeRight() {
        return showTypeRight;
    }

    public MyDialogTerminal<T> setShowTypeRight(String showTypeRight) {
        this.showTypeRight = showTypeRight;
        return this;
    }

    public boolean isShowModalSv() {
        return showModalSv;
    }

    public MyDialogTerminal<T> setShowModalSv(boolean showModalSv) {
        this.showModalSv = showModalSv;
        return this;
    }

    public boolean isShowTipIv() {
        return showTipIv;
    }

    public MyDialogTerminal<T> setShowTipIv(boolean showTipIv) {
        this.showTipIv = showTipIv;
        return this;
    }

    public String getModalTip() {
        return modalTip;
    }

    public MyDialogTerminal<T> setModalTip(String modalTip) {
        this.modalTip = modalTip;
        return this;
    }

}
