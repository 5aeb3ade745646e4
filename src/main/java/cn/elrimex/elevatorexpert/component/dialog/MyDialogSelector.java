package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;

import cn.elrimex.elevatorexpert.adapter.BaseAdapter;

/**
 * Recycler dialog with no added behaviour. The adapter class is passed straight through.
 */
public class MyDialogSelector<T> extends MyDialogRecycler<T> {

    public MyDialogSelector(Context context, Class<? extends BaseAdapter<T>> c) {
        super(context, c);
    }
}
