/*
 * Comfort-parameter panel with two lists of ComfortParam2 rows, a floor grid and setting/reset
 * buttons whose clicks go to a TextListener. Rows are edited with plus/minus or through a numeric
 * input dialog. Each init*Recycler call builds the adapter for its own list, and the matching
 * recycle* method needs that call made first. changeLayer swaps the left and right sections.
 * changeInputAndBtnLay shows or hides the right input list together with the button row.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.adapter.ComfortBox2Adapter;
import cn.elrimex.elevatorexpert.adapter.FloorAdapter;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.entity.ComfortParam2;
import cn.elrimex.elevatorexpert.entity.Floor;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;

import java.util.List;

public class MyComfortBoxView5 extends BaseBoxView {
    private static final String TAG = "MyComfortBoxView5";
    private RecyclerView mLeftInputRv;
    private RecyclerView mFloorRv;
    private RecyclerView mRightInputRv;
    /**
     * Two separate adapters over separate lists; showInputDialog takes whichever one owns the
     * edited row, so both lists share one dialog path.
     */
    private ComfortBox2Adapter adapterLeft;
    private ComfortBox2Adapter adapterRight;
    private TextView mSettingTv;
    private TextView mResetTv;

    private View mLeftLay;
    private View mRightLay;

    public MyComfortBoxView5(Context context) {
        super(context);
    }

    public MyComfortBoxView5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyComfortBoxView5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.my_comfort_box_view5;
    }

    @Override
    public void getComponents() {
        mSettingTv = findViewById(R.id.my_comfort_box_view5_setting_tv);
        mResetTv = findViewById(R.id.my_comfort_box_view5_reset_tv);

        mLeftInputRv = findViewById(R.id.my_comfort_box_view5_left_input_module_rv);
        mFloorRv = findViewById(R.id.my_comfort_box_view5_floor_rv);
        mRightInputRv = findViewById(R.id.my_comfort_box_view5_right_input_module_rv);

        mLeftLay = findViewById(R.id.my_comfort_box_view5_left_lay);
        mRightLay = findViewById(R.id.my_comfort_box_view5_right_lay);
        // mBtnLay is declared further down next to listener and floorAdapter, but it is looked up
        // here with the other views.
        mBtnLay = findViewById(R.id.my_comfort_box_view5_btn_lay);
    }

    @Override
    public void init() {
        // The listener is read at click time, so setListener may be called after init; while it is
        // null, clicks are dropped.
        mSettingTv.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().settingClick();
            }
        });

        mResetTv.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().resetClick();
            }
        });
    }

    public void initLeftInputRecycler(List<ComfortParam2> comfortParamList) {
        // With scrolling turned off, the list shows all its rows inside the parent instead of
        // scrolling by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mLeftInputRv.setNestedScrollingEnabled(false);
        mLeftInputRv.setLayoutManager(layoutManager);

        adapterLeft = new ComfortBox2Adapter(comfortParamList, context);
        // Plus and minus only redraw the whole left list; clickInput opens the dialog tied to
        // adapterLeft so a confirmed value refreshes this list.
        adapterLeft.setMathListener(new ComfortBox2Adapter.MathListener() {
            @Override
            public void minus(ComfortParam2 comfortParam) {
                adapterLeft.notifyDataSetChanged();
            }

            @Override
            public void add(ComfortParam2 comfortParam) {
                adapterLeft.notifyDataSetChanged();
            }

            @Override
            public void clickInput(ComfortParam2 comfortParam) {
                showInputDialog(adapterLeft, comfortParam);
            }
        });

        mLeftInputRv.setAdapter(adapterLeft);
    }

    public void initRightFloorRecycler(List<Floor> floors, BaseAdapter.BaseListener baseListener) {
        // Eight columns: for example, 20 floors fill rows of 8, 8 and 4, three rows in all.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 8);
        mFloorRv.setNestedScrollingEnabled(false);
        mFloorRv.setLayoutManager(gridLayoutManager);

        floorAdapter = new FloorAdapter(floors, context);
        mFloorRv.setAdapter(floorAdapter);
        // floorAdapter is kept in a field so recycleFloorRv can refresh it later.
        floorAdapter.setListener(baseListener);
    }

    public void initRightInputRecycler(List<ComfortParam2> comfortParamList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mRightInputRv.setNestedScrollingEnabled(false);
        mRightInputRv.setLayoutManager(layoutManager);

        adapterRight = new ComfortBox2Adapter(comfortParamList, context);
        // The right list refreshes through recycleRightRv, which does the same
        // notifyDataSetChanged on adapterRight.
        adapterRight.setMathListener(new ComfortBox2Adapter.MathListener() {
            @Override
            public void minus(ComfortParam2 comfortParam) {
                MyComfortBoxView5.this.recycleRightRv();
            }

            @Override
            public void add(ComfortParam2 comfortParam) {
                MyComfortBoxView5.this.recycleRightRv();
            }

            @Override
            public void clickInput(ComfortParam2 comfortParam) {
                showInputDialog(adapterRight, comfortParam);
            }
        });

        mRightInputRv.setAdapter(adapterRight);
    }

    /**
     * Opens an input dialog prefilled with the row's number after DataUtil.removeUnsableZero
     * formats it. Confirming writes the new value back and refreshes the given adapter. Cancelling
     * keeps the dialog open.
     */
    private void showInputDialog(ComfortBox2Adapter adapter, ComfortParam2 comfortParam) {
        DialogUtils dialogUtils = new DialogUtils();
        MyDialogInput dialog = dialogUtils.getShowParamInputDialog(context, comfortParam.getPattern(), DataUtil.removeUnsableZero(String.valueOf(comfortParam.getNumber())));
        dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {

            @Override
            public void onPositiveClick(String comfortData) {
                // Double.parseDouble throws NumberFormatException for text that is not a number,
                // so the stored value, the refresh and the dismiss only happen for numeric input.
                comfortParam.setNumber(Double.parseDouble(comfortData));
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                // Restores the text field to the stored value without dismissing. String.valueOf
                // is used here without removeUnsableZero, so 2.0 shows as "2.0".
                dialog.setInput(String.valueOf(comfortParam.getNumber())).refreshView();
            }
        }).show();
    }

    /**
     * Needs initRightFloorRecycler to have run first, since floorAdapter is only set there.
     */
    public void recycleFloorRv() {
        floorAdapter.notifyDataSetChanged();
    }

    public void recycleRightRv() {
        adapterRight.notifyDataSetChanged();
    }

    public void recycleLeftRv() {
        adapterLeft.notifyDataSetChanged();
    }

    private TextListener listener;
    private FloorAdapter floorAdapter;
    private View mBtnLay;

    public TextListener getListener() {
        return listener;
    }

    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    public  interface TextListener {
        void settingClick();
        void resetClick();
    }

    /**
     * true shows the left section and hides the right; false does the opposite. GONE lets the
     * visible section take the freed space.
     */
    public void changeLayer(boolean far) {
        if (far) {
            mLeftLay.setVisibility(VISIBLE);
            mRightLay.setVisibility(GONE);
        } else {
            mLeftLay.setVisibility(GONE);
            mRightLay.setVisibility(VISIBLE);
        }
    }

    /**
     * One flag drives both views: true shows the right input list and the button row, false
     * removes both from the layout.
     */
    public void changeInputAndBtnLay(boolean far) {
        mRightInputRv.setVisibility(far ? VISIBLE : GONE);
        mBtnLay.setVisibility(far ? VISIBLE : GONE);
    }
}
