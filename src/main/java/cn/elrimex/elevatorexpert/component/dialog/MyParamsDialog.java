/*
 * Shows a vertical list of ParamsItem entries through a ParamsAdapter. The adapter is built once,
 * while the child view is set up, from the list held at that moment. setParamsList must therefore
 * come before that setup; replacing the list afterwards changes only the field, not what the
 * adapter shows.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.ParamsAdapter;
import cn.elrimex.elevatorexpert.entity.ParamsItem;

import java.util.List;

public class MyParamsDialog extends MyBaseDialog {//适合放置单个条目的 list 列表

    private RecyclerView recyclerView;
    private List<ParamsItem> list;

    public MyParamsDialog(Context context) {
        super(context);
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_params_dialog;
    }

    @Override
    public void refreshView() {
        // Only delegates to the base class; the list is not rebuilt on refresh.
        super.refreshView();
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the list reference stored at this point.
        ParamsAdapter adapter = new ParamsAdapter(list, getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initChildView(View childView) {
        recyclerView = childView.findViewById(R.id.params_recycler);
        initRecycler();
    }

    public List<ParamsItem> getParamsList() {
        return list;
    }

    public MyParamsDialog setParamsList(List<ParamsItem> list) {
        this.list = list;
        return this;
    }
}
