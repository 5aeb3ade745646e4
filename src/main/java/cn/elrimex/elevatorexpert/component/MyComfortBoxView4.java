/*
 * Shows a list of box items that does not scroll on its own, plus two quick buttons that report a
 * sync or async choice to a listener. getComponents looks up the list, the two buttons and the
 * button row. init wires the buttons and needs those lookups done first. initRecycler1 builds the
 * adapter that getAdapter1 and recycleList1 then work on.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BoxAdapter;
import cn.elrimex.elevatorexpert.entity.BoxItem;

import java.util.List;

public class MyComfortBoxView4 extends BaseBoxView {

    private static final String TAG = "MyComfortBoxView4";
    private RecyclerView mRv1;
    private BoxAdapter adapter1;
    private TextView mQuickBtn1;
    private TextView mQuickBtn2;
    /**
     * Null until setSyncAsynBtnListener is called; while it is null, quick-button clicks do
     * nothing.
     */
    private SyncAsynBtnListener syncAsynBtnListener;
    private ButtonsLay mQuickBtnsLay;

    public MyComfortBoxView4(Context context) {
        super(context);
    }

    public MyComfortBoxView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyComfortBoxView4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.my_comfort_box_view4;
    }

    @Override
    public void getComponents() {
        mRv1 = findViewById(R.id.my_comfort_box_view4_rv);
        mQuickBtn1 = findViewById(R.id.my_comfort_box_view4_btn1);
        mQuickBtn2 = findViewById(R.id.my_comfort_box_view4_btn2);
        mQuickBtnsLay = findViewById(R.id.my_comfort_box_view4_quick_btn_lay);
    }

    @Override
    public void init() {
        // The first quick button passes true and the second passes false. The listener is read at
        // click time, so it may be set after init.
        mQuickBtn1.setOnClickListener(v -> {
            if (getSyncAsynBtnListener() != null) {
                getSyncAsynBtnListener().onClick(true);
            }
        });

        mQuickBtn2.setOnClickListener(v -> {
            if (getSyncAsynBtnListener() != null) {
                getSyncAsynBtnListener().onClick(false);
            }
        });
    }

    public void initRecycler1(List<BoxItem> boxItemList, BoxAdapter.BoxListener boxListener) {
        // Turning off vertical scrolling here, together with setNestedScrollingEnabled(false),
        // makes the list lay out every row and leave drags to an enclosing scroll container.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mRv1.setNestedScrollingEnabled(false);
        mRv1.setLayoutManager(layoutManager1);

        // Each call replaces the adapter from any earlier call, and getAdapter1 and recycleList1
        // then use the newest one.
        adapter1 = new BoxAdapter(boxItemList, context, BoxAdapter.BoxItemType.BOX_ITEM_8);
        adapter1.setListener(boxListener);

        mRv1.setAdapter(adapter1);
    }

    public SyncAsynBtnListener getSyncAsynBtnListener() {
        return syncAsynBtnListener;
    }

    public void setSyncAsynBtnListener(SyncAsynBtnListener syncAsynBtnListener) {
        this.syncAsynBtnListener = syncAsynBtnListener;
    }

    public interface SyncAsynBtnListener {
        void onClick(boolean sync);
    }

    public ButtonsLay getQuickBtnsLay() {
        return mQuickBtnsLay;
    }

    /**
     * Only replaces the field; the view hierarchy keeps the row that getComponents found.
     */
    public void setQuickBtnsLay(ButtonsLay quickBtnsLay) {
        mQuickBtnsLay = quickBtnsLay;
    }

    public BoxAdapter getAdapter1() {
        return adapter1;
    }

    public void setAdapter1(BoxAdapter adapter1) {
        this.adapter1 = adapter1;
    }

    /**
     * adapter1 must already be set by initRecycler1 or setAdapter1. Every row is rebound, not just
     * changed ones.
     */
    public void recycleList1() {
        adapter1.notifyDataSetChanged();
    }

}
