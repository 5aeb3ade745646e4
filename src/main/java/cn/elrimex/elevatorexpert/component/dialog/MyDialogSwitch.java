/*
 * Extends the list dialog with a different base layout, an optional tip icon and two description
 * labels. Flags and the tip click listener are stored by fluent setters, and each refreshView
 * applies them through updateView. Both description labels follow the single showLightValueDesc
 * flag. Each view is null-checked, because findViewById returns null when an id is missing from
 * the layout.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;

public class MyDialogSwitch<T> extends MyDialogRecycler<T> {
    private static final String TAG = "MyDialogSwitch";
    private TextView mLightDescTv;
    private TextView mValueDescTv;
    private ImageView mTipIv;
    private boolean showTipIv;

    public MyDialogSwitch(Context context, Class<? extends BaseAdapter<T>> c) {
        super(context, c);
    }

    @Override
    public void initView() {
        super.initView();
        // These lookups run after super.initView().
        mTipIv = findViewById(R.id.base_dialog_tip_iv);
        mLightDescTv = findViewById(R.id.terminal_dialog_switch_desc_tv);
        mValueDescTv = findViewById(R.id.terminal_dialog_light_desc_tv);
    }

    public boolean isShowLightValueDesc() {
        return showLightValueDesc;
    }

    public MyDialogSwitch<T> setShowLightValueDesc(boolean showLightValueDesc) {
        this.showLightValueDesc = showLightValueDesc;
        return this;
    }

    /**
     * If this is null, updateView sets null as the icon's click listener, so the icon ignores
     * clicks.
     */
    private View.OnClickListener tipListener;
    private boolean showLightValueDesc;

    public boolean isShowTipIv() {
        return showTipIv;
    }

    public MyDialogSwitch<T> setShowTipIv(boolean showTipIv) {
        this.showTipIv = showTipIv;
        return this;
    }

    public MyDialogSwitch<T> setTipListener(View.OnClickListener tipListener) {
        this.tipListener = tipListener;
        return this;
    }

    @Override
    protected int getMyBaseDialog() {
        return R.layout.my_terminal_switch_dialog;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        updateView();
    }

    private void updateView() {
        Log.i(TAG, "updateView: 11111111111111");
        // Skipped when the tip icon was not found.
        if(mTipIv!=null) {
            Log.i(TAG, "updateView: 222" + isShowTipIv());
            mTipIv.setVisibility(isShowTipIv() ? View.VISIBLE : View.GONE);
            mTipIv.setOnClickListener(tipListener);
        }
        // Both labels are shown or hidden together.
        if(mLightDescTv!=null) {
            mLightDescTv.setVisibility(isShowLightValueDesc()?View.VISIBLE:View.GONE);
        }
        if(mValueDescTv!=null){
            mValueDescTv.setVisibility(isShowLightValueDesc()?View.VISIBLE:View.GONE);
        }
    }
}
