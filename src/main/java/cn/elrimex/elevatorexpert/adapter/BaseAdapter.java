/*
 * Shared base for list adapters. A subclass supplies a layout id, a holder factory and deal, which
 * fills a holder from one item; the base inflates, binds by position and counts rows. One
 * BaseListener takes clicks, and subclasses reach it through getListener. The AdapterView click
 * callbacks forward the item at the given position to that same listener.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public interface BaseListener<T> {
        void click(T item);

        /**
         * Defaults to a no-op, so a listener that only handles click can be written as a lambda.
         */
        default void longClick(T item) {
        }
    }

    protected Context context;
    public List<T> list;
    private BaseListener<T> listener;
    /**
     * Here -1 means no row clicked; the base never reads or writes it.
     */
    public int clickItemPosition = -1;

    public BaseAdapter(List<T> list) {
        this.list = list;
    }

    public BaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    protected abstract void deal(T item, RecyclerView.ViewHolder holder);

    protected abstract RecyclerView.ViewHolder getHolder(View v);

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only at the same
        // position and creates a separate one for every position.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false);
        return getHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The list must hold an element at this position; deal gets that item and the holder made
        // by getHolder.
        deal(list.get(position), holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    protected abstract int getLayout();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UILog.wTag("onItemClick", "zzz333");
        if (listener != null) {
            UILog.wTag("onItemClick", "zzz444");
            listener.click(list.get(position));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.longClick(list.get(position));
        }
        // Returning false tells the AdapterView the long press was not consumed.
        return false;
    }

    public BaseListener<T> getListener() {
        return listener;
    }

    public void setListener(BaseListener<T> listener) {
        this.listener = listener;
    }
}
