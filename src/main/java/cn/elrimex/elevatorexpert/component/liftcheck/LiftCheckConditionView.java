/*
 * Shows a vertical list of precondition items, each with a pass flag, through an
 * AdapterLiftCheckCondition. initRvAdapter creates the adapter and must run before updateList,
 * setAllPass or setPassByValue, which use the adapter without a null check. setCheckedByPosition
 * and getItemList tolerate a missing adapter. Every change to pass flags made here ends in a full
 * notifyDataSetChanged refresh.
 */
package cn.elrimex.elevatorexpert.component.liftcheck;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.liftcheck.AdapterLiftCheckCondition;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckConditionItem;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 步骤：前置条件（检测）
 */
public class LiftCheckConditionView extends ConstraintLayout {
    private static final String TAG = "LiftCheckConditionView";

    private RecyclerView mRv;
    private AdapterLiftCheckCondition adapter;

    public LiftCheckConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.lift_check_condition_view, this);
        mRv = findViewById(R.id.lift_check_condition_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRv.setLayoutManager(layoutManager);
    }

    public void initRvAdapter(List<LiftCheckConditionItem> list) {
        adapter = new AdapterLiftCheckCondition(list, getContext());
        mRv.setAdapter(adapter);
    }

    public void updateList(List<LiftCheckConditionItem> list){
        // Swaps the adapter's list reference instead of copying it, so later changes to the
        // caller's list show on the next refresh.
        adapter.list = list;//更新数据
        adapter.notifyDataSetChanged();
    }

    public void updateList(){
        adapter.notifyDataSetChanged();//直接刷新整个列表
    }

    /**
     * 设置全部通过
     */
    public void setAllPass(){
        // Sets every item, then refreshes once instead of once per item; an empty list just
        // refreshes.
        Iterator<LiftCheckConditionItem> iterator = adapter.list.iterator();
        while (iterator.hasNext()) {
            LiftCheckConditionItem next = iterator.next();
            next.setPass(true);
        }
        updateList();
    }

    /**
     * 通过值更新某一行的检测结果
     * @param value 值
     * @param pass 是否通过
     */
    public void setPassByValue(int value,boolean pass){
        Log.i(TAG, "设置值为 "+value+" 的通过");
        boolean hasExisted = false;
        // Stops at the first item with a matching value. With values 1, 2, 2, a call for 2 changes
        // only the second item.
        Iterator<LiftCheckConditionItem> iterator = adapter.list.iterator();
        while (iterator.hasNext()) {
            LiftCheckConditionItem next = iterator.next();
            if (next.getValue() == value) {
                next.setPass(pass);
                hasExisted = true;
                break;//找到就跳出循环
            }
        }
        // With no match, the list is left as it was and a toast naming the value is shown instead
        // of a refresh.
        if (hasExisted){
            updateList();
        }else {
            ToastUtils.show("修改失败，未找到状态值："+value);
        }
    }

    /**
     * 点击事件--对某一行进行是否通过的切换点击
     * @param position 位置
     * @param pass 通过与否
     */
    public void setCheckedByPosition(int position, boolean pass) {
        // Ignored silently before initRvAdapter has run.
        if (adapter != null)
        adapter.setCheckedByPosition(position,pass);
    }

    public List<LiftCheckConditionItem> getItemList () {
        // Returns the adapter's own list, so edits to it change what is displayed after a refresh.
        // Without an adapter, a fresh empty list is returned and edits to it go nowhere.
        List<LiftCheckConditionItem> defaultList = new ArrayList<>();
        return adapter != null ? adapter.list : defaultList;
    }

}
