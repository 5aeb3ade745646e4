/*
 * One labelled indicator: a title read once from the liftCarParaTitle XML attribute, and a circle
 * image whose selected state shows on or off.
 */
package cn.elrimex.elevatorexpert.component.liftcar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;

public class LiftCarParaView extends ConstraintLayout {

    private String title = "";
    private AppCompatImageView mImgIv;

    /**
     * Inflates nothing, so mImgIv stays null and no title is shown; only the XML constructor
     * builds the children.
     */
    public LiftCarParaView(Context context) {
        super(context);
    }

    public LiftCarParaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initStyle must run first because initViews copies title into the text view.
        initStyle(attrs);
        initViews();
    }

    private void initStyle(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LiftCarParaView);
        // The title is null when unset, and then shows empty.
        title = ta.getString(R.styleable.LiftCarParaView_liftCarParaTitle);
        ta.recycle();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.lift_car_para_view,this);
        TextView titleTv = findViewById(R.id.lift_car_para_tv);
        mImgIv = findViewById(R.id.lift_car_para_circle);
        titleTv.setText(title);
    }

    public void updateParaState(boolean on){
        // Marks the circle selected or not; how each state looks comes from the image's drawable.
        mImgIv.setSelected(on);
    }
}
