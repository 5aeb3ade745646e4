/*
 * Hosts a LinkageRecyclerView and fills it from the list given to setItems. The list reaches the
 * view only when refreshView runs, so setItems has to come first. A null list leaves the view as
 * it was.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.view.View;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.linkage.LinkageRecyclerView;
import cn.elrimex.elevatorexpert.component.linkage.bean.DefaultGroupedItem;

import java.util.List;

public class MyDialogLinkageRecycler extends MyBaseDialog {
    private List<DefaultGroupedItem> items;
    private LinkageRecyclerView mLinkage;

    public MyDialogLinkageRecycler(Context context) {
        super(context);
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_linkage_dialog;
    }
    @Override
    protected void initChildView(View view) {
        mLinkage = (LinkageRecyclerView) view.findViewById(R.id.linkage);
    }

    /**
     * Each call re-initialises the linkage view with the whole list.
     */
    private void refresh(){
        if (items !=null){
            mLinkage.init(items);
        }
    }
    @Override
    protected void refreshView() {
        super.refreshView();
        refresh();
    }

    public List<DefaultGroupedItem> getItems() {
        return items;
    }

    public MyDialogLinkageRecycler setItems(List<DefaultGroupedItem> items) {
        this.items = items;
        return this;
    }
}
