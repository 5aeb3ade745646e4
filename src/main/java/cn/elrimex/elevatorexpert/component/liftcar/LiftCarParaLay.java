/*
 * Groups five indicator lights inflated from one layout. The first reflects the shared
 * LiftStatusNum door status and is lit while the door is CLOSE. The other four are set directly
 * from the caller's booleans. The two update methods touch separate indicators, so each can be
 * called on its own schedule.
 */
package cn.elrimex.elevatorexpert.component.liftcar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;

public class LiftCarParaLay extends ConstraintLayout {
    private static final String TAG = "LiftCarParaLay";
    private LiftCarParaView mPara1View;
    private LiftCarParaView mPara2View;
    private LiftCarParaView mPara3View;
    private LiftCarParaView mPara4View;
    private LiftCarParaView mPara5View;

    public LiftCarParaLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.lift_car_para_lay,this);
        mPara1View = findViewById(R.id.lift_car_para1);
        mPara2View = findViewById(R.id.lift_car_para2);
        mPara3View = findViewById(R.id.lift_car_para3);
        mPara4View = findViewById(R.id.lift_car_para4);
        mPara5View = findViewById(R.id.lift_car_para5);
    }

    public void updateDoorStatus(){
        LiftStatusNum status = LiftStatusNum.getInstance();
        mPara1View.updateParaState(status.getDoorStatus() == LiftStatusNum.DoorStatus.CLOSE);//true -- 亮
    }
    /**
     * 更新其余四个状态的点亮状态
     * @param b1
     * @param b2
     * @param b3
     * @param b4
     */
    public void updateDoorOtherStatus(boolean b1,boolean b2,boolean b3,boolean b4){
        // b1 to b4 map in order to the second through fifth indicators, and true lights one.
        mPara2View.updateParaState(b1);
        mPara3View.updateParaState(b2);
        mPara4View.updateParaState(b3);
        mPara5View.updateParaState(b4);
    }
}
