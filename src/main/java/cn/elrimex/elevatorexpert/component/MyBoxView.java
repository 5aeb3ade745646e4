/*
 * Shows a titled box: a header row of three weighted text columns sits above a vertical
 * RecyclerView of BoxItem rows drawn by BoxAdapter. The two-argument constructor reads titles,
 * weights, a height mode and a list type from the myBox attributes. It picks one of two layouts
 * and hides the left/right panel when the list type is 0. One of the initBoxViewRecycler overloads
 * must be called before recycleList or getBoxAdapter, because the adapter is only created there.
 * The adapter keeps a reference to the field list, so refilling that list and notifying the
 * adapter redraws the rows.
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
import cn.elrimex.elevatorexpert.adapter.BoxAdapter;
import cn.elrimex.elevatorexpert.entity.BoxItem;
import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.ArrayList;
import java.util.List;

public class MyBoxView extends LinearLayout {
    private static final String TAG = "MyBoxView";
    private RecyclerView recyclerView;
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private String str1;
    private String str2;
    private String str3;
    private float weight1;
    private float weight2;
    private float weight3;
    private Context context;
    private BoxAdapter boxAdapter;
    /**
     * This list is shared with boxAdapter. The first initBoxViewRecycler overload replaces it with
     * the caller's list, while the second overload appends filtered items to the list that is
     * already here, which starts empty.
     */
    private List<BoxItem> list = new ArrayList<>();
    /**
     * A boxListType of 0, which is also the default, hides the left_right_lay panel.
     */
    private int type;
    public MyBoxView(Context context) {
        super(context);
    }


    public MyBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.myBox);
        // With the default of true the view inflates my_box_view; false selects my_box_view2.
        boolean heightIsWrap = typedArray.getBoolean(R.styleable.myBox_boxHeightWrap, true);
        str1 = typedArray.getString(R.styleable.myBox_boxTitle1);
        str2 = typedArray.getString(R.styleable.myBox_boxTitle2);
        str3 = typedArray.getString(R.styleable.myBox_boxTitle3);
        // The default weights are 3:2:2. For a 700px header, the three columns get 300, 200 and
        // 200px.
        weight1 = typedArray.getFloat(R.styleable.myBox_boxWeight1, 3);
        weight2 = typedArray.getFloat(R.styleable.myBox_boxWeight2, 2);
        weight3 = typedArray.getFloat(R.styleable.myBox_boxWeight3, 2);
        type = typedArray.getInteger(R.styleable.myBox_boxListType, 0);
        typedArray.recycle();

        UILog.iTag(TAG, "MyBoxView: heightIsWrap" + heightIsWrap);

        if (heightIsWrap){

            LayoutInflater.from(context).inflate(R.layout.my_box_view, this);
        }else {

            LayoutInflater.from(context).inflate(R.layout.my_box_view2, this);

        }

        // The left and right recyclers are looked up in whichever layout was inflated, and they
        // are only exposed through the getters.
        recyclerView = findViewById(R.id.box_recycler);
        leftRecyclerView = findViewById(R.id.left_recycler);
        rightRecyclerView = findViewById(R.id.right_recycler);
        LinearLayout leftRightLay = findViewById(R.id.left_right_lay);
        if (type == 0){
            leftRightLay.setVisibility(GONE);
        }
        tv1 = findViewById(R.id.box_tv1);
        tv2 = findViewById(R.id.box_tv2);
        tv3 = findViewById(R.id.box_tv3);
        initViews();

    }

    public MyBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {

        tv1.setText(str1);
        tv2.setText(str2);
        tv3.setText(str3);
        // A width of 0 combined with a weight lets the parent LinearLayout split the row width by
        // the ratio of the weights.
        tv1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight1));
        tv2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight2));
        tv3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight3));

    }

    /**
     * The caller's list is used as is, without isShow filtering and without a listener, and the
     * list keeps its own vertical scrolling with nested scrolling on.
     */
    public void initBoxViewRecycler(List<BoxItem> boxItemList, BoxAdapter.BoxItemType itemType){
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(mLayoutManager);
        list = boxItemList;
        boxAdapter = new BoxAdapter(list, context, itemType);
        recyclerView.setAdapter(boxAdapter);
    }

    /**
     * Only items whose isShow() is true are added, the listener is attached to the new adapter,
     * and the list's own scrolling is turned off.
     */
    public void initBoxViewRecycler(List<BoxItem> boxItemList, BoxAdapter.BoxItemType itemType, BoxAdapter.BoxListener boxListener){
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false){
            // Returning false stops the RecyclerView from scrolling vertically on its own, which
            // leaves scrolling to the containers around it.
            @Override
            public boolean canScrollVertically() {
                //滑动效果开启,false 关闭
                return false;
            }
        };

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);

        for (BoxItem i : boxItemList) {
            if (i.isShow()){

                list.add(i);
            }
        }
        boxAdapter = new BoxAdapter(list, context, itemType);
        boxAdapter.setListener(boxListener);
        recyclerView.setAdapter(boxAdapter);
    }



    /**
     * 刷新列表
     */
    public void recycleList(List<BoxItem> boxItemList){
        // The same list object that the adapter holds is cleared and refilled, so
        // notifyDataSetChanged sees the new rows. Assigning a new list to the field would not
        // reach the adapter.
        list.clear();
        for (BoxItem i : boxItemList) {
            if (i.isShow()){

                list.add(i);
            }
        }

        // initBoxViewRecycler must run before this call, because boxAdapter is null until then.
        boxAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新列表
     */
    public void recycleList(){

        // Use this after changing the list passed to the first initBoxViewRecycler overload
        // directly, since the adapter reads that same list.
        boxAdapter.notifyDataSetChanged();
    }

    public void setTitle(String title){

        // Only the middle header column can be retitled after construction.
        str2 = title;
        tv2.setText(str2);
    }

    public BoxAdapter getBoxAdapter() {
        return boxAdapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView getLeftRecyclerView() {
        return leftRecyclerView;
    }

    public RecyclerView getRightRecyclerView() {
        return rightRecyclerView;
    }
}
