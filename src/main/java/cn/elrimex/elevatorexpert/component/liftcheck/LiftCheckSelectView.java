/*
 * Presents choices as a single-row grid, with a tip that shows the chosen item. initRv copies the
 * given items into the view's own list, builds the adapter over that copy, and wires clicks so the
 * adapter keeps one selection and the tip follows it. getSelectIndex reads the selection back from
 * the same list.
 */
package cn.elrimex.elevatorexpert.component.liftcheck;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.liftcheck.AdapterLiftCheckSelect;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckSelectItem;

import com.xuexiang.xutil.common.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiftCheckSelectView extends ConstraintLayout {
    private static final String TAG ="LiftCheckExecuteView";
    private TextView mTipTv1;
    private TextView mTipTv2;
    private RecyclerView mRv;
    private final List<LiftCheckSelectItem> itemList = new ArrayList<>();
    private AdapterLiftCheckSelect adapter;

    public LiftCheckSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.lift_check_select_view,this);
        mRv = findViewById(R.id.lift_check_select_view_rv);
        mTipTv1 = findViewById(R.id.lift_check_select_view_tip1);
        mTipTv2 = findViewById(R.id.lift_check_select_view_tip2);
    }

    /**
     * 初始化列表
     * @param list
     */
    public void initRv(List<LiftCheckSelectItem> list){
        // A null or empty list returns early and leaves any earlier list and adapter as they were.
        // This also keeps the span count above zero and the get(0) call below valid.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        itemList.clear();
        itemList.addAll(list);
        // The span count equals the item count, so all items fit in one row; four items make four
        // columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), itemList.size());
        mRv.setLayoutManager(layoutManager);
        adapter = new AdapterLiftCheckSelect(itemList, getContext());
        adapter.setListener(item -> {
            Log.i(TAG, "click: "+String.valueOf(item));

            adapter.setSelectedOnlyOne(item);
            updateTip(item);
        });
        // The tip starts from the first item whatever its select flag; the adapter is attached
        // afterwards.
        updateTip(itemList.get(0));
        mRv.setAdapter(adapter);
    }

    private void updateTip(LiftCheckSelectItem item) {
        StringBuilder sb = new StringBuilder();
        sb.append(getContext().getString(R.string.lc_cmn_selected)).append("-");
        // Newlines in the title are dropped so the tip stays on one line. A title of "Door\nTest"
        // gives the selected label, then "-", then "DoorTest".
        sb.append(item.getTitle().replace("\n", ""));

        mTipTv1.setText(sb.toString());
        // The second tip line is shown only for a non-empty tip and is removed from the layout
        // otherwise.
        if (!TextUtils.isEmpty(item.getTip())) {
            mTipTv2.setVisibility(VISIBLE);
            mTipTv2.setText(item.getTip());
        }else {
            mTipTv2.setVisibility(GONE);
        }
    }

    /**
     * 返回当前被勾选项的位置
     * @return
     */
    public int getSelectIndex(){
        // Returns the index of the first selected item. With none selected, or with an empty list,
        // it returns 0, the same value as when the first item is selected.
        Iterator<LiftCheckSelectItem> iterator = itemList.iterator();
        while (iterator.hasNext()) {
            LiftCheckSelectItem next = iterator.next();
            if (next.isSelect()) {
                return itemList.indexOf(next);//获取位置
            }
        }
        return 0;
    }

}
