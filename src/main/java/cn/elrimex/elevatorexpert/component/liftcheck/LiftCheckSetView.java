/*
 * Setting-step panel with one text line and one button; the caller supplies the text, the click
 * listener and whether the button is enabled.
 */
package cn.elrimex.elevatorexpert.component.liftcheck;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;

public class LiftCheckSetView extends ConstraintLayout {
    private static final String TAG ="LiftCheckExecuteView";

    private TextView mSetTv;
    private AppCompatButton mSetBtn;

    public LiftCheckSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.lift_check_set_view, this);
        mSetTv = rootView.findViewById(R.id.lift_check_set_view_tv);
        mSetBtn = rootView.findViewById(R.id.lift_check_set_view_btn);
    }

    public void updateSetView(String text){
        mSetTv.setText(text);
    }

    public void setSetViewBtnListener(OnClickListener listener){
        // Replaces any earlier listener on the button; the view adds no click behaviour of its
        // own.
        mSetBtn.setOnClickListener(listener);
    }

    public void setBtnEnable(boolean canClick){
        // Changes only the button's enabled state; the text stays as last set.
        mSetBtn.setEnabled(canClick);
    }

}
