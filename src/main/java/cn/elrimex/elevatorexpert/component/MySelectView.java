/*
 * A drop-down style selector: clicking the header row shows or hides a list of SelectItem rows
 * drawn by SelectAdapter. The two-argument constructor inflates my_select_view and wires the
 * toggle, and initRecycler fills the list. The other constructors inflate nothing.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.SelectAdapter;
import cn.elrimex.elevatorexpert.entity.SelectItem;

import java.util.ArrayList;
import java.util.List;

public class MySelectView extends LinearLayout {

    private List<SelectItem> list = new ArrayList<>();

    private Context context;
    private RecyclerView recycler;
    private SelectAdapter adapter;
    private LinearLayout lay;
    /**
     * Starts false, so the first header click sets it true and shows the list; this class does not
     * set the list's visibility before that first click.
     */
    private boolean recycleShow = false;

    public MySelectView(Context context) {
        super(context);
    }

    public MySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.my_select_view, this);
        recycler = (RecyclerView) findViewById(R.id.select_recycler);
        lay = (LinearLayout) findViewById(R.id.select_lay);

        initListener();
    }

    public MySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initListener() {
        lay.setOnClickListener(v -> {
            recycleShow = !recycleShow;
            // INVISIBLE rather than GONE, so the hidden list keeps its space and the layout does
            // not shift on toggle.
            recycler.setVisibility(recycleShow ? VISIBLE : INVISIBLE);
        });
    }

    public void initRecycler(List<SelectItem> selectItems) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recycler.setLayoutManager(layoutManager);

        // Items are copied into this view's own list, so later changes to the caller's list do not
        // reach the adapter. Each call also makes a new adapter.
        this.list.clear();
        this.list.addAll(selectItems);
        adapter = new SelectAdapter(this.list, context);

        recycler.setAdapter(adapter);
    }


}
