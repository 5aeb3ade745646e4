/*
 * Shows four vertical lists of BoxItem rows, each in a RecyclerView that does not scroll on its
 * own and uses a BoxAdapter of type BOX_ITEM_8, together with a row of ButtonsLay controls for
 * each list. Callers supply each list and its BoxListener through initRecycler1 to initRecycler4.
 * After changing data they refresh one list with recycleList1 to recycleList4, or all of them with
 * recycleAllList. Clicks on the setting text and the two gear buttons go outward through
 * TextListener and GearBtnListener. The question text and the tip text open DialogUtils dialogs,
 * and changeSync switches the title and the second section between the sync and async motor modes.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BoxAdapter;
import cn.elrimex.elevatorexpert.entity.BoxItem;
import cn.elrimex.elevatorexpert.util.DialogUtils;

import java.util.List;

public class MyComfortBoxView3 extends BaseBoxView {


    private MyComfortBoxView3.TextListener settingTextListener;
    private MyComfortBoxView0.ButtonsListener buttonsListener;
    private GearBtnListener gearBtnListener;
    private SwitchViewListener switchViewListener;

    /**
     * The setting text forwards its click. qa_tv and mTip3Tv only open tip dialogs.
     */
    private TextView settingTv, qa_tv, mTip3Tv;
    private RecyclerView mRv1, mRv2, mRv3, mRv4;
    private BoxAdapter adapter1, adapter2, adapter3, adapter4;

    private TextView mGearBtn1, mGearBtn2;

    private View linear1;
    /**
     * One button row for each list, exposed through getters so callers can wire them up.
     */
    private ButtonsLay mBtnLay1, mBtnLay2, mBtnLay3, mBtnLay4;

    public MyComfortBoxView3(Context context) {
        super(context);
    }

    public MyComfortBoxView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyComfortBoxView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.my_comfort_box_view3;
    }

    @Override
    public void getComponents() {
        linear1 = findViewById(R.id.linear1);
        settingTv = findViewById(R.id.setting_tv);
        qa_tv = findViewById(R.id.qa_tv);
        mTip3Tv = findViewById(R.id.my_comfort_box_view3_tip3);

        mGearBtn1 = findViewById(R.id.box_view3_gear_1);
        mGearBtn2 = findViewById(R.id.box_view3_gear_2);
        mRv1 = findViewById(R.id.my_comfort_box_view3_rv1);
        mRv2 = findViewById(R.id.my_comfort_box_view3_rv2);
        mRv3 = findViewById(R.id.my_comfort_box_view3_rv3);
        mRv4 = findViewById(R.id.my_comfort_box_view3_rv4);

        mBtnLay1 = findViewById(R.id.my_comfort_box_view3_rv1_btn_lay);
        mBtnLay2 = findViewById(R.id.my_comfort_box_view3_rv2_btn_lay);
        mBtnLay3 = findViewById(R.id.my_comfort_box_view3_rv3_btn_lay);
        mBtnLay4 = findViewById(R.id.my_comfort_box_view3_rv4_btn_lay);
    }

    /**
     * getComponents must have run first, because these listeners are attached to the fields it
     * fills.
     */
    @Override
    public void init() {
        settingTv.setOnClickListener(view -> {
            TextListener textListener = getSettingTextListener();
            if (null != textListener) textListener.settingClick();
        });

        qa_tv.setOnClickListener(view -> {
            new DialogUtils().showNoiseNoWayTips(context);
        });
        mTip3Tv.setOnClickListener(view -> {
            new DialogUtils().showNoiseDetailTips(context);
        });


        // A gear click does nothing until a GearBtnListener has been set.
        mGearBtn1.setOnClickListener(view -> {
            if (null != getGearBtnListener())
                getGearBtnListener().clickGearOne();
        });

        mGearBtn2.setOnClickListener(view -> {
            if (null != getGearBtnListener())
                getGearBtnListener().clickGearTwo();
        });


    }

    /**
     * The layout manager refuses vertical scrolling and nested scrolling is turned off, so the
     * list never scrolls itself and leaves scrolling to whatever contains it. Each call builds a
     * new adapter, replacing any earlier one.
     */
    public void initRecycler1(List<BoxItem> list, BoxAdapter.BoxListener listener) {
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRv1.setNestedScrollingEnabled(false);
        mRv1.setLayoutManager(linearLayoutManager);
        adapter1 = new BoxAdapter(list, context, BoxAdapter.BoxItemType.BOX_ITEM_8);
        adapter1.setListener(listener);
        mRv1.setAdapter(adapter1);
    }


    /**
     * Same setup as the first list, for mRv2.
     */
    public void initRecycler2(List<BoxItem> list, BoxAdapter.BoxListener listener) {
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRv2.setNestedScrollingEnabled(false);
        mRv2.setLayoutManager(linearLayoutManager);
        adapter2 = new BoxAdapter(list, context, BoxAdapter.BoxItemType.BOX_ITEM_8);
        adapter2.setListener(listener);
        mRv2.setAdapter(adapter2);
    }


    /**
     * Same setup as the first list, for mRv3.
     */
    public void initRecycler3(List<BoxItem> list, BoxAdapter.BoxListener listener) {
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRv3.setNestedScrollingEnabled(false);
        mRv3.setLayoutManager(linearLayoutManager);
        adapter3 = new BoxAdapter(list, context, BoxAdapter.BoxItemType.BOX_ITEM_8);
        adapter3.setListener(listener);
        mRv3.setAdapter(adapter3);
    }


    /**
     * Same setup as the first list, for mRv4.
     */
    public void initRecycler4(List<BoxItem> list, BoxAdapter.BoxListener listener) {
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRv4.setNestedScrollingEnabled(false);
        mRv4.setLayoutManager(linearLayoutManager);
        adapter4 = new BoxAdapter(list, context, BoxAdapter.BoxItemType.BOX_ITEM_8);
        adapter4.setListener(listener);
        mRv4.setAdapter(adapter4);
    }


    /**
     * adapter1 must already exist, meaning initRecycler1 has run. Unlike recycleAllList, this
     * method has no null check.
     */
    public void recycleList1() {
        adapter1.notifyDataSetChanged();
    }

    public void recycleList2() {
        adapter2.notifyDataSetChanged();
    }

    public void recycleList3() {
        adapter3.notifyDataSetChanged();
    }

    public void recycleList4() {
        adapter4.notifyDataSetChanged();
    }


    /**
     * Only lists whose adapter has been created are refreshed, so this is safe to call before
     * every list has been set up.
     */
    public void recycleAllList() {
        if (adapter1 != null) recycleList1();
        if (adapter2 != null) recycleList2();
        if (adapter3 != null) recycleList3();
        if (adapter4 != null) recycleList4();
    }

    /**
     * updateTitle1 is inherited. Example: with isSync true, the title becomes motor_sync and
     * section lay2 is hidden. With isSync false, the title becomes motor_asyn and lay2 is shown.
     */
    public void changeSync(boolean isSync) {

        updateTitle1(context.getString(isSync ?
                R.string.motor_sync : R.string.motor_asyn));
        findViewById(R.id.my_comfort_box_view3_lay2).setVisibility(isSync ? GONE : VISIBLE);
    }


    public TextListener getSettingTextListener() {
        return settingTextListener;
    }

    public void setSettingTextListener(TextListener settingTextListener) {
        this.settingTextListener = settingTextListener;
    }

    public SwitchViewListener getSwitchViewListener() {
        return switchViewListener;
    }

    public void setSwitchViewListener(SwitchViewListener switchViewListener) {
        this.switchViewListener = switchViewListener;
    }


    /**
     * Shows or hides the whole linear1 section.
     */
    public void changeLinear1(boolean isVisibility) {
        linear1.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    public BoxAdapter getAdapter1() {
        return adapter1;
    }

    public BoxAdapter getAdapter2() {
        return adapter2;
    }

    public BoxAdapter getAdapter3() {
        return adapter3;
    }

    public BoxAdapter getAdapter4() {
        return adapter4;
    }

    public MyComfortBoxView0.ButtonsListener getButtonsListener() {
        return buttonsListener;
    }

    public void setButtonsListener(MyComfortBoxView0.ButtonsListener buttonsListener) {
        this.buttonsListener = buttonsListener;
    }


    public GearBtnListener getGearBtnListener() {
        return gearBtnListener;
    }

    public void setGearBtnListener(GearBtnListener gearBtnListener) {
        this.gearBtnListener = gearBtnListener;
    }

    public ButtonsLay getBtnLay1() {
        return mBtnLay1;
    }

    /**
     * Replaces only the stored reference. The view already in the layout is left as it is.
     */
    public void setBtnLay1(ButtonsLay mBtnLay1) {
        this.mBtnLay1 = mBtnLay1;
    }

    public ButtonsLay getBtnLay2() {
        return mBtnLay2;
    }

    public void setBtnLay2(ButtonsLay mBtnLay2) {
        this.mBtnLay2 = mBtnLay2;
    }

    public ButtonsLay getBtnLay3() {
        return mBtnLay3;
    }

    public void setBtnLay3(ButtonsLay mBtnLay3) {
        this.mBtnLay3 = mBtnLay3;
    }

    public ButtonsLay getBtnLay4() {
        return mBtnLay4;
    }

    public void setBtnLay4(ButtonsLay mBtnLay4) {
        this.mBtnLay4 = mBtnLay4;
    }

    public interface TextListener {
        void settingClick();
    }

    public interface SwitchViewListener {
        void clickLeft();

        void clickRight();
    }

    /**
     * Receives clicks from the two gear buttons, one method per button.
     */
    public interface GearBtnListener {

        void clickGearOne();

        void clickGearTwo();
    }


}
