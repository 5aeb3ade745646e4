/*
 * Shows a list of comfort parameters split over three grid lists, each with its own RecyclerView
 * and ComfortBoxAdapter, along with a left image, three right images, a setting text, three quick
 * buttons and a switch view. The caller passes the full list to initRecycler. initList then splits
 * it into list1, list2 and list3, and the three adapters are bound to those same list objects.
 * Every later edit (the adapter's minus or add, or a value entered in the input dialog) ends in
 * recycleList. That method re-splits the list into the same three objects and redraws all three
 * grids. Setting and quick-button clicks are passed out through TextListener and
 * MyComfortBoxView0.ButtonsListener, and showLeft and showRight choose which parts are visible.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.ComfortBoxAdapter;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.entity.ComfortParam;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyComfortBoxView2 extends BaseBoxView {


    private static final String TAG = "MyComfortBoxView2";
    /**
     * The three grids show list1, list2 and list3 in that order.
     */
    private RecyclerView recyclerView1, recyclerView2, recyclerView3;
    /**
     * The caller's full parameter list, kept by reference, so changes made to its items show up at
     * the next re-split.
     */
    private List<ComfortParam> list;
    /**
     * Created once and only cleared and refilled after that, never replaced, because the adapters
     * and span lookups hold these exact objects.
     */
    private List<ComfortParam> list1 = new ArrayList<>(), list2 = new ArrayList<>(), list3 = new ArrayList<ComfortParam>();

    private TextView settingTv;
    private TextListener settingTextListener;

    private MyComfortBoxView0.ButtonsListener buttonsListener;


    private View mBtnLay;
    private MySwitchView mySwitchView;
    private TextView mBtn1, mBtn2, mBtn3;
    private ComfortBoxAdapter adapter1, adapter2, adapter3;
    private ImageView imgLeftView, imgRightView, imgRightView2, imgRightView3;

    public MyComfortBoxView2(Context context) {
        super(context);
    }

    public MyComfortBoxView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyComfortBoxView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.my_comfort_box_view2;
    }

    @Override
    public void getComponents() {
        mySwitchView = findViewById(R.id.my_comfort_box_view2_box_sv);
        recyclerView1 = findViewById(R.id.my_comfort_box_view2_box_recycler1);
        recyclerView2 = findViewById(R.id.my_comfort_box_view2_box_recycler2);
        recyclerView3 = findViewById(R.id.my_comfort_box_view2_box_recycler3);

        settingTv = findViewById(R.id.my_comfort_box_view2_setting_tv);
        mBtnLay = findViewById(R.id.my_comfort_box_view2_box_btn_lay);
        mBtn1 = findViewById(R.id.my_comfort_box_view2_box_recycler_btn1);
        mBtn2 = findViewById(R.id.my_comfort_box_view2_box_recycler_btn2);
        mBtn3 = findViewById(R.id.my_comfort_box_view2_box_recycler_btn3);
        imgLeftView = findViewById(R.id.my_comfort_box_view2_box_left_img);
        imgRightView = findViewById(R.id.my_comfort_box_view2_box_right_img1);
        imgRightView2 = findViewById(R.id.my_comfort_box_view2_box_right_img2);
        imgRightView3 = findViewById(R.id.my_comfort_box_view2_box_right_img3);
    }

    @Override
    public void init() {
        // getComponents must have run before this, since every view used here is one of the fields
        // it fills.
        settingTv.setOnClickListener(view -> {
            TextListener textListener = getSettingTextListener();
            if (null != textListener) textListener.settingClick();
        });

        mBtn1.setOnClickListener(view -> {
            if (null != getButtonsListener())
                getButtonsListener().clickQuickBtn(0);
        });

        mBtn2.setOnClickListener(view -> {
            if (null != getButtonsListener())
                getButtonsListener().clickQuickBtn(1);
        });

        mBtn3.setOnClickListener(view -> {
            if (null != getButtonsListener())
                getButtonsListener().clickQuickBtn(2);
        });


        // leftImg and the rightImg values are inherited drawable ids, and -1 means none was given,
        // so the image from the layout stays.
        if (leftImg != -1)
            imgLeftView.setImageDrawable(ContextCompat.getDrawable(context, leftImg));
        if (rightImg != -1)
            imgRightView.setImageDrawable(ContextCompat.getDrawable(context, rightImg));
        if (rightImg2 != -1)
            imgRightView2.setImageDrawable(ContextCompat.getDrawable(context, rightImg2));
        if (rightImg3 != -1)
            imgRightView3.setImageDrawable(ContextCompat.getDrawable(context, rightImg3));
    }

    public void showLeft() {
        recyclerView1.setVisibility(VISIBLE);
        recyclerView2.setVisibility(GONE);
        recyclerView3.setVisibility(GONE);
        imgLeftView.setVisibility(VISIBLE);
        imgRightView.setVisibility(GONE);
        imgRightView2.setVisibility(GONE);
        imgRightView3.setVisibility(GONE);
        settingTv.setVisibility(VISIBLE);
    }

    /**
     * The left image is always hidden here, while the grids, the right images and the setting text
     * appear only when the switch reports isLeft.
     */
    public void showRight() {
        imgLeftView.setVisibility(GONE);
        recyclerView1.setVisibility(mySwitchView.isLeft() ? VISIBLE : GONE);
        recyclerView2.setVisibility(mySwitchView.isLeft() ? VISIBLE : GONE);
        recyclerView3.setVisibility(mySwitchView.isLeft() ? VISIBLE : GONE);
        imgRightView.setVisibility(mySwitchView.isLeft() ? VISIBLE : GONE);
        imgRightView2.setVisibility(mySwitchView.isLeft() ? VISIBLE : GONE);
        imgRightView3.setVisibility(mySwitchView.isLeft() ? VISIBLE : GONE);
        settingTv.setVisibility(mySwitchView.isLeft() ? VISIBLE : GONE);
    }

    public void showQuickBtns(boolean isVisibility) {
        mBtnLay.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    public void showSwitchView(boolean isVisibility) {
        mySwitchView.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    /**
     * Only the three grids are toggled, and the right images keep whatever visibility they had.
     */
    public void showRightRvAndImg(boolean isVisibility) {
        recyclerView1.setVisibility(isVisibility ? VISIBLE : GONE);
        recyclerView2.setVisibility(isVisibility ? VISIBLE : GONE);
        recyclerView3.setVisibility(isVisibility ? VISIBLE : GONE);

    }

    /**
     * This is what sets adapter1 to adapter3, and recycleList dereferences all three, so it must
     * run before any edit or refresh.
     */
    public void initRecycler(List<ComfortParam> l, int spanCount) {
        this.list = l;

        initList();


        initRecycler1(list1, spanCount);
        initRecycler2(list2, spanCount);
        initRecycler3(list3, spanCount);
    }

    /**
     * Example: with 5 items, list1 gets all 5 and is the only list refilled. With 9 items the
     * split is 3, 3 and 3. With 10 items it is 3, 3 and 4, where list3 takes indices 6 to 9.
     */
    private void initList() {
        UILog.wTag(TAG, "initList: " + list.toString());
        if (list.size() < 9) {
            list1.clear();
            list1.addAll(list);
        } else {
            list1.clear();
            list2.clear();
            list3.clear();
            list1.addAll(list.subList(0, 3));
            list2.addAll(list.subList(3, 6));
            list3.addAll(list.subList(6, list.size()));
        }
    }


    /**
     * @param ll        list
     * @param spanCount span Count
     */
    public void initRecycler1(List<ComfortParam> ll, int spanCount) {

        GridLayoutManager manager = new GridLayoutManager(context, spanCount);
        recyclerView1.setNestedScrollingEnabled(false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // ll is captured by reference, so the size check reflects the latest split. When a
                // grid holds exactly 3 items, the first takes a whole row and the rest take one
                // column each. For example, with spanCount 2, item 0 sits alone on row one and
                // items 1 and 2 share row two.
                return (ll.size() == 3 && position == 0) ? spanCount : 1;
            }
        });

        adapter1 = new ComfortBoxAdapter(ll, context);
        // A plus or minus changes the value inside the adapter. Routing it through recycleList
        // refreshes all three grids, not just this one.
        adapter1.setMathListener(new ComfortBoxAdapter.MathListener() {
            @Override
            public void minus(ComfortParam param) {
                recycleList();
            }

            @Override
            public void add(ComfortParam param) {
                recycleList();
            }

            @Override
            public void clickInput(ComfortParam param) {
                // Typing a value goes through the dialog, which writes it back into the same
                // ComfortParam object.
                showInputDialog(param);
            }
        });
        recyclerView1.setAdapter(adapter1);
        recyclerView1.setLayoutManager(manager);
    }


    /**
     * @param ll        list
     * @param spanCount span Count
     */
    public void initRecycler2(List<ComfortParam> ll, int spanCount) {

        GridLayoutManager manager = new GridLayoutManager(context, spanCount);
        recyclerView2.setNestedScrollingEnabled(false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (ll.size() == 3 && position == 0) ? spanCount : 1;
            }
        });

        // Set up the same way as the first grid, but for list2 and recyclerView2.
        adapter2 = new ComfortBoxAdapter(ll, context);
        adapter2.setMathListener(new ComfortBoxAdapter.MathListener() {
            @Override
            public void minus(ComfortParam param) {
                recycleList();
            }

            @Override
            public void add(ComfortParam param) {
                recycleList();
            }

            @Override
            public void clickInput(ComfortParam param) {
                showInputDialog(param);
            }
        });
        recyclerView2.setAdapter(adapter2);
        recyclerView2.setLayoutManager(manager);
    }


    public void initRecycler3(List<ComfortParam> ll, int spanCount) {

        GridLayoutManager manager = new GridLayoutManager(context, spanCount);
        recyclerView3.setNestedScrollingEnabled(false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (ll.size() == 3 && position == 0) ? spanCount : 1;
            }
        });


        // Set up the same way as the first grid, but for list3 and recyclerView3.
        adapter3 = new ComfortBoxAdapter(ll, context);
        adapter3.setMathListener(new ComfortBoxAdapter.MathListener() {
            @Override
            public void minus(ComfortParam param) {
                recycleList();
            }

            @Override
            public void add(ComfortParam param) {

                recycleList();
            }

            @Override
            public void clickInput(ComfortParam param) {

                showInputDialog(param);
            }
        });
        recyclerView3.setAdapter(adapter3);
        recyclerView3.setLayoutManager(manager);
    }

    /**
     * The dialog opens pre-filled with the current number, formatted by
     * DataUtil.removeUnsableZero, and uses the parameter's pattern.
     */
    private void showInputDialog(ComfortParam comfortParam) {
        MyDialogInput dialog = new DialogUtils().
                getShowParamInputDialog(context, comfortParam.getPattern(), DataUtil.removeUnsableZero(String.valueOf(comfortParam.getNumber())));
        dialog.setOnClickBottomListener(
                new MyDialogInput.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String input) {
                        // The input must be text that Double.parseDouble accepts. The value is
                        // stored on the parameter before the re-split, so all grids redraw with
                        // it.
                        comfortParam.setNumber(Double.parseDouble(input));
                        recycleList();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        // The negative button does not close the dialog. It resets the field to
                        // the stored number, written as a plain String.valueOf, and redraws the
                        // dialog.
                        dialog.setInput(String.valueOf(comfortParam.getNumber())).refreshView();
                    }
                }).show();

    }


    /**
     * Re-splitting first keeps list1 to list3 in step with the full list, and then every adapter
     * is notified whichever grid changed.
     */
    public void recycleList() {
        initList();
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        adapter3.notifyDataSetChanged();
    }


    public TextListener getSettingTextListener() {
        return settingTextListener;
    }

    public void setSettingTextListener(TextListener settingTextListener) {
        this.settingTextListener = settingTextListener;
    }

    public MyComfortBoxView0.ButtonsListener getButtonsListener() {
        return buttonsListener;
    }

    public void setButtonsListener(MyComfortBoxView0.ButtonsListener buttonsListener) {
        this.buttonsListener = buttonsListener;
    }

    /**
     * Only the first grid is exposed.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView1;
    }

    public void setBtnText(String one, String two, String three) {
        mBtn1.setText(one);
        mBtn2.setText(two);
        mBtn3.setText(three);
    }

    public MySwitchView getMySwitchView() {
        return mySwitchView;
    }

    /**
     * showRight reads isLeft from this field, so a view passed in here takes over that check.
     */
    public void setMySwitchView(MySwitchView mySwitchView) {
        this.mySwitchView = mySwitchView;
    }

    /**
     * Fired when the setting text is clicked, and only if a listener has been set.
     */
    public interface TextListener {
        void settingClick();
    }


}
