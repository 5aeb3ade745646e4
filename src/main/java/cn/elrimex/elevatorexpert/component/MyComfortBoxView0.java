/*
 * A panel with a vertical list of BoxItem rows that does not scroll, a reduce and an add button,
 * five quick buttons in the first row and four in the second. initRecycler gives the list to a
 * BoxAdapter using the BOX_ITEM_8 row type, and row events go to the BoxListener the caller passes
 * in. Button clicks go only to the listeners set from outside: the reduce and add buttons call
 * addOrSub with false and true; the first row sends positions 0 to 4 to buttonsListener; the
 * second row sends positions 0 to 3 to buttonsListener2. It also declares the ButtonsListener type
 * that MyComfortBoxView uses.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BoxAdapter;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.entity.BoxItem;
import cn.elrimex.elevatorexpert.entity.ComfortParam;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;

import java.util.List;

public class MyComfortBoxView0 extends BaseBoxView {
    private static final String TAG = "MyComfortBoxView0";
    private RecyclerView recyclerView; //列表
    private BoxAdapter adapter;
    private TextView mReduceBtn;
    private TextView mAddBtn;
    private TextView mBtn0;
    private TextView mBtn1;
    private TextView mBtn2;
    private TextView mBtn3;
    private TextView mBtn4;
    private TextView mLay2Btn0; //第二排第一个按钮
    private TextView mLay2Btn1; //第二排第二个按钮
    private TextView mLay2Btn2; //第二排第三个按钮
    private TextView mLay2Btn3; //第二排第四个按钮
    private List<BoxItem> list;
    private TextListener settingTextListener;
    private AddOrSubListener addOrSubListener;
    /**
     * Two separate listeners let both rows use overlapping positions: position 0 from the first
     * row and position 0 from the second row reach different callbacks.
     */
    private MyComfortBoxView0.ButtonsListener buttonsListener;
    private MyComfortBoxView0.ButtonsListener buttonsListener2;
    private TextView mTopTitleTv;

    public MyComfortBoxView0(Context context) {
        super(context);
    }

    public MyComfortBoxView0(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyComfortBoxView0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void getComponents() {
        // The ids ending btn1 to btn5 map to mBtn0 to mBtn4; for example, btn3 becomes mBtn2 and
        // reports position 2.
        recyclerView = findViewById(R.id.my_comfort_box_view0_rv);
        // The set3 id is the reduce button and the set4 id is the add button.
        mReduceBtn = findViewById(R.id.my_comfort_box_view0_set3_tv);
        mAddBtn = findViewById(R.id.my_comfort_box_view0_set4_tv);
        mBtn0 = findViewById(R.id.my_comfort_box_view0_btn1);
        mBtn1 = findViewById(R.id.my_comfort_box_view0_btn2);
        mBtn2 = findViewById(R.id.my_comfort_box_view0_btn3);
        mBtn3 = findViewById(R.id.my_comfort_box_view0_btn4);
        mBtn4 = findViewById(R.id.my_comfort_box_view0_btn5);
        mLay2Btn0 = findViewById(R.id.my_comfort_box_view0_lay2_btn1);
        mLay2Btn1 = findViewById(R.id.my_comfort_box_view0_lay2_btn2);
        mLay2Btn2 = findViewById(R.id.my_comfort_box_view0_lay2_btn3);
        mLay2Btn3 = findViewById(R.id.my_comfort_box_view0_lay2_btn4);
    }

    @Override
    public void init() {
        // Reduce sends false and add sends true, so one callback handles both directions.
        mReduceBtn.setOnClickListener(view -> {
            if (getAddOrSubListener() != null) {
                getAddOrSubListener().addOrSub(false);
            }
        });

        mAddBtn.setOnClickListener(view -> {
            if (getAddOrSubListener() != null) {
                getAddOrSubListener().addOrSub(true);
            }
        });

        // First-row buttons report positions 0 to 4 to buttonsListener.
        mBtn0.setOnClickListener(view -> {
            if (getButtonsListener() != null) {
                getButtonsListener().clickQuickBtn(0);
            }
        });

        mBtn1.setOnClickListener(view -> {
            if (getButtonsListener() != null) {
                getButtonsListener().clickQuickBtn(1);
            }
        });

        mBtn2.setOnClickListener(view -> {
            if (getButtonsListener() != null) {
                getButtonsListener().clickQuickBtn(2);
            }
        });

        mBtn3.setOnClickListener(view -> {
            if (getButtonsListener() != null) {
                getButtonsListener().clickQuickBtn(3);
            }
        });

        mBtn4.setOnClickListener(view -> {
            if (getButtonsListener() != null) {
                getButtonsListener().clickQuickBtn(4);
            }
        });

        // Second-row buttons report positions 0 to 3 to buttonsListener2, which is set separately
        // from the first-row listener.
        mLay2Btn0.setOnClickListener(view -> {
            if (getButtonsListener2() != null) {
                getButtonsListener2().clickQuickBtn(0);
            }
        });

        mLay2Btn1.setOnClickListener(view -> {
            if (getButtonsListener2() != null) {
                getButtonsListener2().clickQuickBtn(1);
            }
        });

        mLay2Btn2.setOnClickListener(view -> {
            if (getButtonsListener2() != null) {
                getButtonsListener2().clickQuickBtn(2);
            }
        });

        mLay2Btn3.setOnClickListener(view -> {
            if (getButtonsListener2() != null) {
                getButtonsListener2().clickQuickBtn(3);
            }
        });
    }

    /**
     * 设置列表超出屏幕不能滚动
     */
    public void initRecycler(List<BoxItem> list, BoxAdapter.BoxListener boxListener) {
        // The layout manager turns vertical scrolling off, and nested scrolling is turned off
        // below, so the list never scrolls by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                //禁止滚动
                return false;
            }
        };
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter shares this list instance, so item edits appear after recycleList.
        this.list = list;

        // BOX_ITEM_8 chooses the adapter's row type. The caller's BoxListener is attached before
        // the adapter is set on the view.
        adapter = new BoxAdapter(this.list, context, BoxAdapter.BoxItemType.BOX_ITEM_8);
        adapter.setListener(boxListener);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens an input dialog filled with the item's current number, trimmed by
     * DataUtil.removeUnsableZero, and with the item's pattern.
     */
    private void showInputDialog(ComfortParam comfortParam) {
        MyDialogInput dialogInput = new DialogUtils().getShowParamInputDialog(context, comfortParam.getPattern(),
                DataUtil.removeUnsableZero(String.valueOf(comfortParam.getNumber())));
        dialogInput.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String data) {
                // Non-numeric or empty input throws NumberFormatException here, and the refresh
                // and dismiss below are skipped.
                comfortParam.setNumber(Double.parseDouble(data));
                recycleList();
                dialogInput.dismiss();
            }

            @Override
            public void onNegativeClick() {
                // Cancelling leaves the dialog open and puts the stored number back, untrimmed.
                dialogInput.setInput(String.valueOf(comfortParam.getNumber())).refreshView();
            }
        }).show();
    }

    /**
     * Needs initRecycler to have run first, because the adapter is created there.
     */
    public void recycleList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null until initRecycler has run.
     */
    public BoxAdapter getAdapter() {
        return adapter;
    }

    public TextListener getSettingTextListener() {
        return settingTextListener;
    }

    public void setSettingTextListener(TextListener settingTextListener) {
        this.settingTextListener = settingTextListener;
    }

    public AddOrSubListener getAddOrSubListener() {
        return addOrSubListener;
    }

    public void setAddOrSubListener(AddOrSubListener addOrSubListener) {
        this.addOrSubListener = addOrSubListener;
    }

    public ButtonsListener getButtonsListener() {
        return buttonsListener;
    }

    public void setButtonsListener(ButtonsListener buttonsListener) {
        this.buttonsListener = buttonsListener;
    }

    public ButtonsListener getButtonsListener2() {
        return buttonsListener2;
    }

    public void setButtonsListener2(ButtonsListener buttonsListener2) {
        this.buttonsListener2 = buttonsListener2;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Relabels only the reduce and add buttons, not the quick buttons.
     */
    public void setBtnText(String btn0Text, String btn1Text) {
        mReduceBtn.setText(btn0Text);
        mAddBtn.setText(btn1Text);
    }

    @Override
    public int getLayout() {
        return R.layout.my_comfort_box_view0;
    }


    public interface TextListener {
        void settingClick();
    }

    /**
     * isAdd is true for the add button and false for the reduce button.
     */
    public interface AddOrSubListener {
        void addOrSub(boolean isAdd);
    }

    /**
     * position is the zero-based index of the button within its row.
     */
    public interface ButtonsListener {
        void clickQuickBtn(int position);
    }
}
