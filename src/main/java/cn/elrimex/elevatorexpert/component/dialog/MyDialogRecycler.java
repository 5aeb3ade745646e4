/*
 * Shows a list in a RecyclerView inside a dialog, building the adapter by reflection from the
 * adapter class given to the constructor. The fluent setters store the list, layout type, column
 * count, texts and a listener. initChildView then runs initRecycler, which picks the layout
 * manager, constructs the adapter with the stored list and context, and attaches the stored
 * listener. refreshRecycler and clearRecycler change that same list object in place and then
 * notify the adapter. refreshView shows the bottom message only when bottomStr has text.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class MyDialogRecycler<T> extends MyBaseDialog {

    private RecyclerView recyclerView;
    private Type type = Type.LinearLayoutManager;
    private List<T> list;
    private BaseAdapter<T> adapter;
    /**
     * The class must have a public constructor taking exactly (List, Context), or initRecycler
     * throws.
     */
    private final Class<? extends BaseAdapter<T>> clazz;
    /**
     * Column count, read only when type is GridLayoutManager; the default of 1 gives a single
     * column.
     */
    private int count = 1;
    private String topStr;
    private String bottomStr;
    private BaseAdapter.BaseListener<T> listener;
    private TextView mBottomMsgTv;

    /**
     * Needs setList to have been called and initRecycler to have succeeded; otherwise list or
     * adapter is null here.
     */
    public void clearRecycler() {
        list.clear();
        adapter.notifyDataSetChanged();
    }

    public enum Type {
        LinearLayoutManager, GridLayoutManager
    }

    public MyDialogRecycler(Context context, Class<? extends BaseAdapter<T>> c) {
        super(context);
        clazz = c;
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_recycler_dialog;
    }

    @Override
    protected void initChildView(View rootLayout) {
        recyclerView = rootLayout.findViewById(R.id.recycler_dialog_params_recycler);

        // Reflection failures are printed and swallowed, so the dialog still shows but adapter
        // stays null.
        try {
            initRecycler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initChildBottomView(View rootLayout) {
        mBottomMsgTv = rootLayout.findViewById(R.id.dialog_bottom_tv);
    }

    @Override
    protected int getChildBottomLayout() {
        return R.layout.my_dialog_bottom;
    }

    private void initRecycler() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        recyclerView.setLayoutManager(getLayoutManager());
        Constructor<? extends BaseAdapter<T>> con;

        // getConstructor finds only public constructors whose parameter types match List and
        // Context exactly.
        con = clazz.getConstructor(List.class, Context.class);

        // The list reference is passed as is; it is still null if setList was never called.
        adapter = con.newInstance(list, getContext());
        // A listener stored by initAdapterListener before the views exist is applied here.
        if (listener != null) {
            adapter.setListener(listener);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Has an effect only once the adapter exists; before that the listener is neither applied nor
     * stored, so initAdapterListener is the pre-show route.
     */
    public void setAdapterListener(BaseAdapter.BaseListener<T> listener) {
        UILog.wTag("setAdapterListener", "设置");
        if (adapter != null) {
            UILog.wTag("setAdapterListener", "设置监听");
            adapter.setListener(listener);
        }
    }

    public void setAdapterTouchListener(BaseAdapter.BaseListener<T> listener) {
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    /*
     *  仅刷新数据
     * */
    public void refreshRecycler() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Refills the existing list instead of replacing it, so the object passed to the adapter stays
     * the same; passing getList() itself empties it first and it stays empty.
     */
    public void refreshRecycler(List<T> list) {
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // The bottom container is hidden when bottomStr is null or empty.
        View view = findViewById(R.id.my_dialog_bottom);
        if (!StringUtils.isEmpty(bottomStr)) {
            view.setVisibility(View.VISIBLE);
            mBottomMsgTv.setText(bottomStr);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        // For example, GridLayoutManager with count 3 lays items out in three columns.
        switch (type) {
            case GridLayoutManager:
                return new GridLayoutManager(getContext(), count);
            case LinearLayoutManager:
                return new LinearLayoutManager(getContext());
        }

        return new LinearLayoutManager(getContext());
    }


    public MyDialogRecycler<T> setList(List<T> list) {
        this.list = list;
        return this;
    }

    public List<T> getList() {
        return this.list;
    }

    public MyDialogRecycler<T> setType(Type type) {
        this.type = type;
        return this;
    }

    public MyDialogRecycler<T> setCount(int count) {
        this.count = count;
        return this;
    }

    public MyDialogRecycler<T> setTopStr(String topStr) {
        this.topStr = topStr;
        return this;
    }

    /**
     * Must be called before the views are initialised to be picked up by initRecycler.
     */
    public MyDialogRecycler<T> initAdapterListener(BaseAdapter.BaseListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public BaseAdapter<T> getAdapter() {
        return adapter;
    }

    public MyDialogRecycler<T> setBottomStr(String bottomStr) {
        this.bottomStr = bottomStr;
        return this;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
