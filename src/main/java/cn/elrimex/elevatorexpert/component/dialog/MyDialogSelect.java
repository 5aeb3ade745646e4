/*
 * Offers a choice between two options, each a radio button with a clickable label beside it. The
 * code keeps the two buttons mutually exclusive by hand and records the choice in selectRB. Labels
 * and a preset choice come from fluent setters, and refreshView writes them into the views. It
 * falls back to default strings when a label is empty. Callers read getSelectRB after the user has
 * chosen.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;

public class MyDialogSelect extends MyBaseDialog {
    private TextView mSelectBtn1Tv;
    private TextView mSelectBtn2Tv;
    private RadioButton mSelectBtn1;
    private RadioButton mSelectBtn2;
    private String select1;
    private String select2;
    /**
     * -1 means nothing chosen, 0 the first option and 1 the second; refreshView treats any other
     * value as the second.
     */
    private int selectRB = -1;


    public MyDialogSelect(Context context) {
        super(context);
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_dialog_select;
    }

    @Override
    protected int getChildBottomLayout() {
        return R.layout.my_dialog_bottom;
    }

    @Override
    protected void initChildView(View rootLayout) {
        mSelectBtn1 = rootLayout.findViewById(R.id.dialog_select_rb1);
        mSelectBtn2 = rootLayout.findViewById(R.id.dialog_select_rb2);
        mSelectBtn1Tv = rootLayout.findViewById(R.id.dialog_select_rb1_tv);
        mSelectBtn2Tv = rootLayout.findViewById(R.id.dialog_select_rb2_tv);
        // Each button and its label set both checked states explicitly, so exactly one stays
        // checked after any tap.
        mSelectBtn1.setOnClickListener(
                v -> {
                    selectRB = 0;
                    mSelectBtn1.setChecked(true);
                    mSelectBtn2.setChecked(false);
                }
        );
        // Tapping a label does the same as tapping its radio button.
        mSelectBtn1Tv.setOnClickListener(
                v -> {
                    selectRB = 0;
                    mSelectBtn1.setChecked(true);
                    mSelectBtn2.setChecked(false);
                }
        );
        mSelectBtn2.setOnClickListener(
                v -> {
                    mSelectBtn2.setChecked(true);
                    mSelectBtn1.setChecked(false);
                    selectRB = 1;
                }
        );
        mSelectBtn2Tv.setOnClickListener(
                v -> {
                    mSelectBtn2.setChecked(true);
                    mSelectBtn1.setChecked(false);
                    selectRB = 1;
                }
        );
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // TextUtils.isEmpty treats null and "" alike, so both fall back to the default label.
        if (!TextUtils.isEmpty(select1)) {
            mSelectBtn1Tv.setText(select1);
        } else {
            mSelectBtn1Tv.setText(context.getString(R.string.shared_default1));
        }

        if (!TextUtils.isEmpty(select2)) {
            mSelectBtn2Tv.setText(select2);
        } else {
            mSelectBtn2Tv.setText(context.getString(R.string.shared_default2));
        }

        // With -1 the checked states are left as they are, so a user's earlier taps survive a
        // refresh.
        if (selectRB != -1) {
            if (selectRB == 0) {
                mSelectBtn1.setChecked(true);
                mSelectBtn2.setChecked(false);
            } else {
                mSelectBtn1.setChecked(false);
                mSelectBtn2.setChecked(true);
            }
        }
    }

    public String getSelect1() {
        return select1;
    }

    public MyDialogSelect setSelect1(String select1) {
        this.select1 = select1;
        return this;
    }

    public String getSelect2() {
        return select2;
    }

    public MyDialogSelect setSelect2(String select2) {
        this.select2 = select2;
        return this;
    }

    public int getSelectRB() {
        return selectRB;
    }

    /**
     * No range check; for example, 5 makes refreshView check the second button.
     */
    public MyDialogSelect setSelectRB(int selectRB) {
        this.selectRB = selectRB;
        return this;
    }
}
