/*
 * A compound view that inflates the my_error_box_view layout into itself and fills six text fields
 * from a LiftError. The two-argument constructor, which is the one used when the view is declared
 * in XML, inflates the layout and caches the text views. initViews then copies the error's strings
 * into them.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.LiftError;

public class MyErrorBoxView extends LinearLayout {
    private Context context;
    private TextView error_code_tv;
    private TextView error_code_tv1;
    private TextView error_meaning_tv;
    private TextView child_code_tv;
    private TextView error_detail_tv;
    private TextView reset_method_tv;


    public MyErrorBoxView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and looks up the text views, so initViews relies
     * on the view having been built through it.
     */
    public MyErrorBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //创建一个inflater
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        //布局文件内容填充到自定义标签内部
        inflater.inflate(R.layout.my_error_box_view, this);

        error_code_tv = findViewById(R.id.error_code_tv);
        error_code_tv1 = findViewById(R.id.error_code_tv1);
        error_meaning_tv = findViewById(R.id.error_meaning_tv);
        child_code_tv = findViewById(R.id.child_code_tv);
        error_detail_tv = findViewById(R.id.error_detail_tv);
        reset_method_tv = findViewById(R.id.reset_method_tv);

    }

    public MyErrorBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initViews(LiftError liftError) {

        error_code_tv.setText(liftError.getErrorCode());
        // Both code fields show the same error code.
        error_code_tv1.setText(liftError.getErrorCode());
        error_meaning_tv.setText(liftError.getErrorMeaning());
        child_code_tv.setText(liftError.getChildCode());
        error_detail_tv.setText(liftError.getErrorDetail());
        reset_method_tv.setText(liftError.getResetMethod());

    }


}
