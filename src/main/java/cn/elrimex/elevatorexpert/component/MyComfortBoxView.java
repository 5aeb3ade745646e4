/*
 * A panel that shows a grid of ComfortParam values, a settings text, three quick buttons and a
 * left or right image. initRecycler gives the list to a ComfortBoxAdapter; when a cell's input is
 * clicked, a dialog opens, writes the parsed number back into that list item and redraws the grid.
 * Clicks on the settings text and on the quick buttons go only to the listeners the owner has set,
 * and each null check skips the call when none is set. initRecycler must run before recycleList,
 * because the adapter is created there.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.ComfortBoxAdapter;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.entity.ComfortParam;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;

import java.util.List;

public class MyComfortBoxView extends BaseBoxView {
    private static final String TAG = "MyComfortBoxView";
    private RecyclerView recyclerView;
    private ComfortBoxAdapter adapter;
    private TextView settingTv;
    private TextListener settingTextListener;
    /**
     * Uses the button callback type declared in MyComfortBoxView0.
     */
    private MyComfortBoxView0.ButtonsListener buttonsListener;
    /**
     * The same list instance the adapter shows, so changes to its items appear after recycleList.
     */
    private List<ComfortParam> list;
    private TextView mBtn1;
    private TextView mBtn2;
    private TextView mBtn3;
    private ImageView imgLeftView;
    private ImageView imgRightView;

    public MyComfortBoxView(Context context) {
        super(context);
    }

    public MyComfortBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyComfortBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The lookups need the my_comfort_box_view layout in place, and init relies on the fields they
     * fill.
     */
    @Override
    public void getComponents() {
        recyclerView = findViewById(R.id.box_recycler);
        settingTv = findViewById(R.id.setting_tv);
        mBtn1 = findViewById(R.id.box_recycler_btn1);
        mBtn2 = findViewById(R.id.box_recycler_btn2);
        mBtn3 = findViewById(R.id.box_recycler_btn3);
        imgLeftView = findViewById(R.id.box_left_img);
        imgRightView = findViewById(R.id.box_right_img);
    }

    @Override
    public void init() {
        settingTv.setOnClickListener(view1 -> {
            if (getSettingTextListener() != null) {
                getSettingTextListener().settingClick();
            }
        });

        // The three buttons report the zero-based positions 0, 1 and 2.
        mBtn1.setOnClickListener(view -> {
            if (getButtonsListener() != null) {
                getButtonsListener().clickQuickBtn(0);
            }
        });

        mBtn2.setOnClickListener(view -> {
            if (getButtonsListener() != null) {
                getButtonsListener().clickQuickBtn(1);
            }
        });

        mBtn3.setOnClickListener(view -> {
            if (getButtonsListener() != null) {
                getButtonsListener().clickQuickBtn(2);
            }
        });

        // leftImg and rightImg come from the inherited state; -1 means none was given, so the
        // layout's own image stays.
        if (leftImg != -1) {
            imgLeftView.setImageDrawable(getResources().getDrawable(leftImg));
        }

        if (rightImg != -1) {
            imgRightView.setImageDrawable(getResources().getDrawable(rightImg));
        }
    }


    /**
     * Showing one side always hides the other, so at most one of the two images is visible.
     */
    public void showLeftImg() {
        imgLeftView.setVisibility(VISIBLE);
        imgRightView.setVisibility(GONE);
    }

    public void showRightImg() {
        imgRightView.setVisibility(VISIBLE);
        imgLeftView.setVisibility(GONE);
    }

    /**
     * spanCount sets the number of columns; for example, 6 items with spanCount 3 give 2 rows.
     */
    public void initRecycler(List<ComfortParam> list, int spanCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        this.list = list;

        adapter = new ComfortBoxAdapter(this.list, context);
        adapter.setMathListener(new ComfortBoxAdapter.MathListener() {
            @Override
            public void minus(ComfortParam data) {
                recycleList();
            }

            @Override
            public void add(ComfortParam data) {
                recycleList();
            }

            @Override
            public void clickInput(ComfortParam data) {
                showInputDialog(data);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * The dialog starts with the current number after DataUtil.removeUnsableZero and uses the
     * item's pattern.
     */
    private void showInputDialog(ComfortParam comfortParam) {
        MyDialogInput dialogInput = new DialogUtils().getShowParamInputDialog(context, comfortParam.getPattern(),
                DataUtil.removeUnsableZero(String.valueOf(comfortParam.getNumber())));
        dialogInput.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String data) {
                // Double.parseDouble throws NumberFormatException on empty or non-numeric text,
                // and then the refresh and dismiss below do not run.
                comfortParam.setNumber(Double.parseDouble(data));
                recycleList();
                dialogInput.dismiss();
            }

            @Override
            public void onNegativeClick() {
                // Cancelling keeps the dialog open and resets the input to the stored number,
                // untrimmed this time, so 2.0 shows as "2.0".
                dialogInput.setInput(String.valueOf(comfortParam.getNumber())).refreshView();
            }
        }).show();
    }

    /**
     * Redraws every cell; adapter is null until initRecycler has run.
     */
    public void recycleList() {
        adapter.notifyDataSetChanged();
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

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * The three texts go to the buttons in order: first, second, third.
     */
    public void setBtnText(String btn1Text, String btn2Text, String btn3Text) {
        mBtn1.setText(btn1Text);
        mBtn2.setText(btn2Text);
        mBtn3.setText(btn3Text);
    }

    @Override
    public int getLayout() {
        return R.layout.my_comfort_box_view;
    }

    /**
     * Called when the settings text is clicked.
     */
    public interface TextListener {
        void settingClick();
    }
}
