/*
 * Shows a six-column table: a header of six weighted text cells sits above a non-scrolling
 * RecyclerView of SettingParam rows drawn by Box6Adapter. The two-argument constructor reads six
 * titles and six weights from the myBox attributes and inflates my_box_view_6_grids. One of the
 * initRecycler overloads must run before setAdapterListener or recycleList, because both of those
 * use the adapter it creates. Each overload builds a new adapter over the caller's list, so edits
 * to that list appear after recycleList.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.adapter.Box6Adapter;
import cn.elrimex.elevatorexpert.entity.BoxItem;
import cn.elrimex.elevatorexpert.entity.SettingParam;

import java.util.List;

public class MyBoxView6Grids extends LinearLayout {

    private Context context;
    private RecyclerView recyclerView;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6;
    private String str1, str2, str3, str4, str5, str6;
    private float weight1, weight2, weight3, weight4, weight5, weight6;
    private Box6Adapter adapter;
    /**
     * This field holds the caller's list itself rather than a copy.
     */
    private List<SettingParam> list;

    private int type;
    public MyBoxView6Grids(Context context) {
        super(context);
    }


    public MyBoxView6Grids(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.myBox);
        str1 = typedArray.getString(R.styleable.myBox_boxTitle1);
        str2 = typedArray.getString(R.styleable.myBox_boxTitle2);
        str3 = typedArray.getString(R.styleable.myBox_boxTitle3);
        str4 = typedArray.getString(R.styleable.myBox_boxTitle4);
        str5 = typedArray.getString(R.styleable.myBox_boxTitle5);
        str6 = typedArray.getString(R.styleable.myBox_boxTitle6);
        // Each weight defaults to 1, so with no attributes the columns split evenly. For example,
        // a 600px row gives 100px per cell.
        weight1 = typedArray.getFloat(R.styleable.myBox_boxWeight1, 1);
        weight2 = typedArray.getFloat(R.styleable.myBox_boxWeight2, 1);
        weight3 = typedArray.getFloat(R.styleable.myBox_boxWeight3, 1);
        weight4 = typedArray.getFloat(R.styleable.myBox_boxWeight4, 1);
        weight5 = typedArray.getFloat(R.styleable.myBox_boxWeight5, 1);
        weight6 = typedArray.getFloat(R.styleable.myBox_boxWeight6, 1);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.my_box_view_6_grids, this);
        recyclerView = findViewById(R.id.box_recycler);
        tv1 = findViewById(R.id.box_tv1);
        tv2 = findViewById(R.id.box_tv2);
        tv3 = findViewById(R.id.box_tv3);
        tv4 = findViewById(R.id.box_tv4);
        tv5 = findViewById(R.id.box_tv5);
        tv6 = findViewById(R.id.box_tv6);
        initViews();

    }

    public MyBoxView6Grids(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {

        tv1.setText(str1);
        tv2.setText(str2);
        tv3.setText(str3);
        // A width of 0 with a weight lets the LinearLayout divide the header row among the cells.
        tv1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight1));
        tv2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight2));
        tv3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight3));

        tv4.setText(str4);
        tv5.setText(str5);
        tv6.setText(str6);
        tv4.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight4));
        tv5.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight5));
        tv6.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight6));
    }

    /**
     * This overload uses the two-argument Box6Adapter constructor and attaches no listener.
     */
    public void initRecycler(List<SettingParam> settingParamList){
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                //滑动效果开启,false 关闭
                return false;
            }
        };

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        list = settingParamList;
        adapter = new Box6Adapter(list, context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The type is passed unchanged to Box6Adapter, which decides what it means.
     */
    public void initRecycler(List<SettingParam> settingParamList, int type){
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                //滑动效果开启,false 关闭
                return false;
            }
        };

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        list = settingParamList;
        adapter = new Box6Adapter(list, context, type);
        recyclerView.setAdapter(adapter);
    }

    /**
     * initRecycler must have run first. Each later initRecycler call creates a new adapter, so
     * this listener has to be set again afterwards.
     */
    public void setAdapterListener(Box6Adapter.AdapterListener listener){
        adapter.setAdapterListener(listener);
    }

    /**
     * Same as the overload above, but the BaseListener is set on the adapter before the adapter is
     * attached to the RecyclerView.
     */
    public void initRecycler(List<SettingParam> settingParamList, int type, BaseAdapter.BaseListener listener){
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                //滑动效果开启,false 关闭
                return false;
            }
        };

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        list = settingParamList;
        adapter = new Box6Adapter(list, context, type);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 刷新列表
     */
    public void recycleList(List<BoxItem> boxItemList){
        // The rows are redrawn from the list given to initRecycler. boxItemList is never read, so
        // callers must change that list before calling this.
        adapter.notifyDataSetChanged();
    }
}
