/*
 * Builds a compound view from the my_log_view layout: two text buttons plus a vertical log list.
 * The button labels come from the logBtn1Text and logBtn2Text XML attributes. A click on the first
 * button calls the listener's onStart and a click on the second calls onStop. The caller passes in
 * the log list through initBoxViewRecycler, then changes that list and calls recycleList to redraw
 * it.
 */
package cn.elrimex.elevatorexpert.component.log;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.log.ElevatorTestLogAdapter;
import cn.elrimex.elevatorexpert.entity.log.ElevatorTestLogItem;

import java.util.List;

public class ElevatorTestLogView extends LinearLayout {

    private static final String TAG = "ElevatorTestLogView";

    private TextView mBtn1Tv, mBtn2Tv;
    private RecyclerView mLogRv;
    private String btn1Str, btn2Str;
    private Context context;
    private ElevatorTestLogAdapter baseLogAdapter;
    private MyLogViewBtnListener listener;



    public ElevatorTestLogView(Context context) {
        super(context);
    }

    public ElevatorTestLogView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // context is assigned first because initStyle and initView both read this field rather
        // than the constructor argument.
        this.context = context;
        initStyle(attrs);
        initView();

    }

    private void initStyle(AttributeSet attrs) {

        // If a label attribute is not set, getString returns null and that button's text is shown
        // empty.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ElevatorTestLogView);
        btn1Str = typedArray.getString(R.styleable.ElevatorTestLogView_logBtn1Text);
        btn2Str = typedArray.getString(R.styleable.ElevatorTestLogView_logBtn2Text);
        typedArray.recycle();

    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.my_log_view,this);
        mBtn1Tv = findViewById(R.id.log_btn1);
        mBtn2Tv = findViewById(R.id.log_btn2);
        mBtn1Tv.setText(btn1Str);
        mBtn2Tv.setText(btn2Str);

        // The listener is looked up at click time, so setBtnListener can be called after
        // construction; with no listener set, a click does nothing.
        mBtn1Tv.setOnClickListener(v->{
            if (getBtnListener()!= null){
                getBtnListener().onStart();
            }
        });
        mBtn2Tv.setOnClickListener(v->{
            if (getBtnListener()!=null){
                getBtnListener().onStop();
            }

        });


        mLogRv = findViewById(R.id.log_recycler);

    }

    /**
     * The adapter wraps the caller's list, so later edits to that list appear only after
     * recycleList.
     */
    public void initBoxViewRecycler(List<ElevatorTestLogItem> list){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mLogRv.setNestedScrollingEnabled(true);
        mLogRv.setLayoutManager(linearLayoutManager);
        baseLogAdapter = new ElevatorTestLogAdapter(list);
        mLogRv.setAdapter(baseLogAdapter);

    }

    /**
     * Rebinds every row, and relies on initBoxViewRecycler having run first, since baseLogAdapter
     * is only assigned there.
     */
    public void recycleList(){
        baseLogAdapter.notifyDataSetChanged();
    }

    public TextView getmBtn1Tv(){return mBtn1Tv;}

    public TextView getmBtn2Tv(){
        return mBtn2Tv;
    }

    public MyLogViewBtnListener getBtnListener() {
        return listener;
    }

    public void setBtnListener(MyLogViewBtnListener listener) {
        this.listener = listener;
    }

    public interface MyLogViewBtnListener{

        void onStart();
        void onStop();
    }

}
