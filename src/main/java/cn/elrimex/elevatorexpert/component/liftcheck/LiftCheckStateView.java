/*
 * Shows the elevator's live status as speed text, floor text, a state label and a direction arrow.
 * The view inflates its layout into itself when it is built. updateStateView then writes all four
 * parts in one call.
 */
package cn.elrimex.elevatorexpert.component.liftcheck;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;

import com.xuexiang.xui.widget.button.ButtonView;

public class LiftCheckStateView extends ConstraintLayout {

    private static final String TAG = "LiftCheckStateView";

    private TextView mSpeedTv,mFloorTv;
    private ButtonView mStateBtn;
    private AppCompatImageView mRunIv;


    /**
     * Only the XML constructor exists, so this view is created from layout files.
     */
    public LiftCheckStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        // Passing this as the root attaches the layout's children directly to this view.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.lift_check_state_view,this);
        mSpeedTv = root.findViewById(R.id.lift_check_execute_speed_tv);
        mStateBtn = root.findViewById(R.id.lift_check_execute_state_tv);
        mRunIv = root.findViewById(R.id.lift_check_execute_run_iv);
        mFloorTv = root.findViewById(R.id.lift_check_execute_floor_tv);
    }

    public void updateStateView(String speedStr,String floorStr,
                                 String stateStr, LiftStatusNum.RunDirection direction){
        mSpeedTv.setText(speedStr);
        mStateBtn.setText(stateStr);
        mFloorTv.setText(floorStr);

        // UP and DOWN each show their own arrow. Any other value, including null, sets the image
        // to GONE so it takes no space.
        if (direction == LiftStatusNum.RunDirection.UP){
            mRunIv.setVisibility(VISIBLE);
            mRunIv.setImageResource(R.drawable.l_check_run_up);
        }else if (direction == LiftStatusNum.RunDirection.DOWN){
            mRunIv.setVisibility(VISIBLE);
            mRunIv.setImageResource(R.drawable.l_check_run_down);
        }else{
            mRunIv.setVisibility(GONE);
        }
    }
}
