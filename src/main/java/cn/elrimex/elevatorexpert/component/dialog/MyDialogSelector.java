package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;

import cn.elrimex.elevatorexpert.adapter.BaseAdapter;

/**
 * Recycler dialog with no added behaviour. The adapter class is passed straight through.
 */
public class MyDialogSelector<A extends BaseAdapter> extends MyDialogRecycler {

    public MyDialogSelector(Context context, Class<A> c) {
        super(context, c);
    }

    // callers name the adapter type (MyDialogSelector<ItemAdapter>) and use its own members
    @Override
    public A getAdapter() {
        return (A) super.getAdapter();
    }
}
