/*
 * Shows the same header of three weighted text columns above two row lists, left and right. Each
 * list has its own BoxAdapter and its own backing list. The two-argument constructor reads titles,
 * weights and the list type, always inflates my_box_view, and hides the left/right panel when the
 * list type is 0. initLeftRecycler and initRightRecycler must each run before recycleLeftList and
 * recycleRightList, because those methods use the adapters that the init methods create.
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

import java.util.ArrayList;
import java.util.List;

public class MyBoxView2 extends LinearLayout {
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
    private BoxAdapter boxAdapterLeft;
    private BoxAdapter boxAdapterRight;
    /**
     * initLeftRecycler replaces this list with the caller's list, so recycleLeftList clears and
     * refills the caller's own list.
     */
    private List<BoxItem> listLeft = new ArrayList<>();
    /**
     * This list stays the view's own ArrayList, and initRightRecycler copies the caller's items
     * into it with addAll.
     */
    private List<BoxItem> listRight = new ArrayList<>();

    private int type;
    public MyBoxView2(Context context) {
        super(context);
    }


    public MyBoxView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.myBox);
        str1 = typedArray.getString(R.styleable.myBox_boxTitle1);
        str2 = typedArray.getString(R.styleable.myBox_boxTitle2);
        str3 = typedArray.getString(R.styleable.myBox_boxTitle3);
        weight1 = typedArray.getFloat(R.styleable.myBox_boxWeight1, 3);
        weight2 = typedArray.getFloat(R.styleable.myBox_boxWeight2, 2);
        weight3 = typedArray.getFloat(R.styleable.myBox_boxWeight3, 2);
        type = typedArray.getInteger(R.styleable.myBox_boxListType, 0);
        typedArray.recycle();

        // No boxHeightWrap attribute is read here, so the layout is always my_box_view.
        LayoutInflater.from(context).inflate(R.layout.my_box_view, this);
        leftRecyclerView = findViewById(R.id.left_recycler);
        rightRecyclerView = findViewById(R.id.right_recycler);
        LinearLayout leftRightLay = findViewById(R.id.left_right_lay);
        // The default list type of 0 hides the panel that holds both recyclers.
        if (type == 0){
            leftRightLay.setVisibility(GONE);
        }
        tv1 = findViewById(R.id.box_tv1);
        tv2 = findViewById(R.id.box_tv2);
        tv3 = findViewById(R.id.box_tv3);
        initViews();

    }

    public MyBoxView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {

        tv1.setText(str1);
        tv2.setText(str2);
        tv3.setText(str3);
        // Each header column gets a width of 0 and its weight. With the default weights of 3:2:2
        // and a 700px row, the columns get 300, 200 and 200px.
        tv1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight1));
        tv2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight2));
        tv3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight3));

    }


    /**
     * The caller's list is shared without isShow filtering, the listener is attached, and vertical
     * scrolling is disabled.
     */
    public void initLeftRecycler(List<BoxItem> boxItemList, BoxAdapter.BoxItemType itemType, BoxAdapter.BoxListener boxListener){
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                //滑动效果开启,false 关闭
                return false;
            }
        };

        leftRecyclerView.setNestedScrollingEnabled(false);
        leftRecyclerView.setLayoutManager(mLayoutManager);
        listLeft = boxItemList;
        boxAdapterLeft = new BoxAdapter(listLeft, context, itemType);
        boxAdapterLeft.setListener(boxListener);
        leftRecyclerView.setAdapter(boxAdapterLeft);

    }

    /**
     * Every item is copied, with no isShow filter and no listener. Because addAll appends, the
     * items land after any already in listRight.
     */
    public void initRightRecycler(List<BoxItem> boxItemList, BoxAdapter.BoxItemType itemType){
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                //滑动效果开启,false 关闭
                return false;
            }
        };

        rightRecyclerView.setNestedScrollingEnabled(false);
        rightRecyclerView.setLayoutManager(mLayoutManager);
        listRight.addAll(boxItemList);
        boxAdapterRight = new BoxAdapter(listRight, context, itemType);
        rightRecyclerView.setAdapter(boxAdapterRight);
    }



    /**
     * 刷新列表
     */
    public void recycleLeftList(List<BoxItem> boxItemList){
        // listLeft is cleared and then refilled with only the items whose isShow() is true. It is
        // the same object the left adapter holds, so the notify call shows the filtered rows.
        listLeft.clear();
        for (BoxItem i : boxItemList) {
            if (i.isShow()){

                listLeft.add(i);
            }
        }
        boxAdapterLeft.notifyDataSetChanged();
    }

    /**
     * 刷新列表
     */
    public void recycleRightList(List<BoxItem> boxItemList){
        // listRight is the view's private copy, so clearing it leaves the caller's list untouched
        // before the filtered refill.
        listRight.clear();
        for (BoxItem i : boxItemList) {
            if (i.isShow()){

                listRight.add(i);
            }
        }

        // initRightRecycler must run before this call, because boxAdapterRight is null until then.
        boxAdapterRight.notifyDataSetChanged();
    }

    public void setTitle(String title){

        str2 = title;
        tv2.setText(str2);
    }
}
