/*
 * Draws an elevator car: a floor readout, a direction arrow, two door images and a hall-call
 * panel, all inside a layout inflated once at construction. A host first sizes the pieces through
 * the set...View methods. It then calls updateLiftStatus, which reads the shared LiftStatusNum
 * instance and pushes floor, arrow and door state into the child views. The doorState field
 * remembers the last door animation played, so the doors animate only when the reported state
 * differs from it. updateOutCall swaps the call panel background on its own.
 */
package cn.elrimex.elevatorexpert.component.liftcar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;

import com.xuexiang.xui.widget.textview.autofit.AutoFitTextView;

public class LiftCarMonitorView extends ConstraintLayout {
    private Context context;
    private static final String TAG ="LiftCarMonitorView";
    /**
     * Last door state acted on. It starts as CLOSE to match doors laid out shut, and
     * updateLiftStatus compares against it to decide whether to animate.
     */
    private LiftStatusNum.DoorStatus doorState = LiftStatusNum.DoorStatus.CLOSE;

    // 从xml中获取的View以mXxxImg(ImageView) 或 mXxxTv(TextView) 命名
    private AutoFitTextView mFloorAfTv;
    private ImageView mDirectionImg;
    private ImageView mLeftDoorImg;
    private ImageView mRightDoorImg;
    // --可调整宽高的View组
    private View floorTopLay;
    private View mOutCallLay;

    public LiftCarMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.liftCarMonitorView);

        ta.recycle();
        initViews(context,attrs);
    }
    private void initViews(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the inflated children are added under this view and the
        // findViewById calls below can find them; inflation must come before those lookups.
        LayoutInflater.from(context).inflate(R.layout.lift_car_monitor_view, this,true);
        floorTopLay = findViewById(R.id.lift_car_monitor_view_top_lay);
        mFloorAfTv = findViewById(R.id.lift_car_monitor_view_floor);
        mDirectionImg = findViewById(R.id.lift_car_monitor_view_direction);
        mLeftDoorImg = findViewById(R.id.lift_car_monitor_view_left_door);
        mRightDoorImg = findViewById(R.id.lift_car_monitor_view_right_door);
        mOutCallLay = findViewById(R.id.lift_car_monitor_view_out_call_lay);
    }

    /**
     * 设置视图高度（轿厢图）
     * @param height
     */
    public void setHeightView(int height){
        Log.i(TAG, "设置父视图的高度（轿厢）: "+height);
        // getLayoutParams returns null until this view has a parent, so call this only after the
        // view has been added to its layout. The params are edited in place and set again so that
        // a new layout pass runs.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }
    /**
     * 设置门
     * @param w
     * @param h view宽、高基准值
     * @param marginH topMargin基准值
     */
    public void setDoorsView(int w,int h,int marginH){
        Log.i(TAG, "设置门: "+w+" "+h+" "+marginH);
        // Both casts need the doors' parent to supply margin params, as ConstraintLayout's do.
        // Both doors get the same width, height and top margin, so they stay a matched pair.
        ViewGroup.MarginLayoutParams leftLayoutParams = (ViewGroup.MarginLayoutParams) mLeftDoorImg.getLayoutParams();
        ViewGroup.MarginLayoutParams rightLayoutParams = (ViewGroup.MarginLayoutParams) mRightDoorImg.getLayoutParams();
        leftLayoutParams.width = w;
        leftLayoutParams.height = h;
        leftLayoutParams.topMargin = marginH;
        mLeftDoorImg.setLayoutParams(leftLayoutParams);
        rightLayoutParams.width = w;
        rightLayoutParams.height = h;
        rightLayoutParams.topMargin = marginH;
        mRightDoorImg.setLayoutParams(rightLayoutParams);
    }

    /**
     * 设置楼层框
     * @param w
     * @param h
     * @param marginH tipView距顶部的高度
     */
    public void setFloorTopView(int w,int h,int marginH){
        Log.i(TAG, "设置楼层框: "+w+" "+h+" "+marginH);
        // Needs margin params from the box's parent for the cast; only width, height and top
        // margin change, and the other margins keep their layout values.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) floorTopLay.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.topMargin = marginH;
        floorTopLay.setLayoutParams(layoutParams);
    }

    /**
     * 设置---外call板
     * @param w
     * @param h
     * @param W 上边距
     * @param H 右边距
     */
    public void setOutCallView(int w,int h,int W,int H){
        Log.i(TAG, "设置外护板: "+w+" "+h+" "+W+" "+H);
        // Only the top and right margins are set; the panel's left and bottom margins keep their
        // layout values.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mOutCallLay.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.topMargin = W;
        layoutParams.rightMargin = H;
        mOutCallLay.setLayoutParams(layoutParams);
    }

    /**
     * 播放开门动画
     */

    public void openDoor(){
        Log.i(TAG, "开门动画");
        // This is recorded before the animation runs, so a later updateLiftStatus compares against
        // DISCONNECTED rather than against the status that triggered the opening.
        doorState = LiftStatusNum.DoorStatus.DISCONNECTED;
        // post defers reading the width until after the pending layout pass. Read directly,
        // getWidth can be 0 before the first layout, and the door would not move. The left door
        // slides by minus its width and the right by plus its width, so a 100 px door moves 100 px
        // out of its slot on each side. translationXBy adds to the current offset.
        mLeftDoorImg.post(()->{
            //所有对控件宽或高的操作都要在post内执行
            int moveX = -mLeftDoorImg.getWidth();
            mLeftDoorImg.animate()
                    .translationXBy(moveX)
                    .setDuration(1500)
                    .start();
        });
        mRightDoorImg.post(()->{
            int moveX = mRightDoorImg.getWidth();
            mRightDoorImg.animate()
                    .translationXBy(moveX)
                    .setDuration(1500)
                    .start();
        });
    }

    /**
     * 播放关门动画
     */
    public void closeDoor(){
        Log.i(TAG, "关门动画");
        doorState = LiftStatusNum.DoorStatus.CLOSE;
        // translationX(0) is absolute, so the doors return to their laid-out place whatever offset
        // the opening left. No post is needed here because no size is read.
        mLeftDoorImg.animate()
                .translationX(0)
                .setDuration(1500)
                .start();
        mRightDoorImg.animate()
                .translationX(0)
                .setDuration(1500)
                .start();
    }

    /**
     * 更新电梯状态--根据{@link LiftStatusNum}中的数值并更新UI
     */
    public void updateLiftStatus(){
        LiftStatusNum status = LiftStatusNum.getInstance();
        //TODO --更新楼层
        mFloorAfTv.setText(status.getCurrentFloor());
        //TODO --更新楼层箭头
        switch (status.getRunDirection()){
            case UP:
                mDirectionImg.setImageResource(R.drawable.lift_car_run_up);
                mDirectionImg.setVisibility(VISIBLE);
                break;
            case DOWN:
                mDirectionImg.setImageResource(R.drawable.lift_car_run_down);
                mDirectionImg.setVisibility(VISIBLE);
                break;
            default:
                mDirectionImg.setImageDrawable(null);
                mDirectionImg.setVisibility(GONE);
                break;
        }
        //TODO-- 更新开门状态关门状态
        if (doorState != status.getDoorStatus()) {
            if (status.getDoorStatus() == LiftStatusNum.DoorStatus.CLOSE) {
                closeDoor();
            }else {
                openDoor();
            }
        }

    }

    /**
     * 更新轿厢的外呼（是否可呼叫）
     */
    public void updateOutCall(boolean canCall){
        Log.i(TAG, "更新外呼--"+canCall);
        mOutCallLay.setBackgroundResource( canCall? R.drawable.lift_car_out_call_false : R.drawable.lift_car_out_call_true);
    }

}
