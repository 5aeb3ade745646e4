/*
 * Shows one fault code in a dialog sized to 90% of the display width and 80% of its height, with
 * optional sections for meaning, sub-meaning, reason and solution. Callers chain the setters to
 * store strings in fields. Nothing touches the views until refreshView runs, at the end of
 * onCreate and again after every show(). onCreate must bind the views before refreshView reads
 * them, and a section's layout is hidden whenever its string is null or empty.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.ViewUtils;

import com.xuexiang.xutil.display.DensityUtils;

public class MyDialogFaultCodeMsg extends Dialog {
    private static final String TAG = "MyDialogFaultCodeMsg";
    private final Context mContext;
    private TextView mFaultCodeTv;
    private View mFaultMeaningLay;
    private TextView mFaultMeaningTv;
    private View mFaultSubLay;
    private TextView mFaultSubTv;
    private View mFaultReasonLay;
    private TextView mFaultReasonTv;
    private View mFaultSolutionLay;
    private TextView mFaultSolutionTv;
    private ImageView mCloseIv;

    /**
     * Values stored by the chained setters and read only by refreshView, so a change made while
     * the dialog is open appears only at the next show().
     */
    private String meaning;
    private String reason;
    private String solution;
    private String code;
    private String sub;

    public MyDialogFaultCodeMsg(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView and refreshView look up children of this layout, so it must be inflated before
        // either runs.
        setContentView(R.layout.my_dialog_fault_code_msg);
        initSize();
        setCanceledOnTouchOutside(true);
        initView();
        initEvent();
        // Fills the views from values set before the first show; the show() override then
        // refreshes once more right after.
        refreshView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, after onCreate has bound mCloseIv; 20dp is converted for the
        // current density, for example 60px at density 3.
        ViewUtils.expendTouchArea(mCloseIv, DensityUtils.dip2px(20.0F));
    }

    public void initSize() {
        //获取屏幕显示
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        //获取对话框当前的参数
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The int cast truncates: a 1080x1920 display gives a 972x1536 window.
        p.width = (int) (d.getWidth() * 0.9);
        p.height = (int) (d.getHeight() * 0.8);
        getWindow().setAttributes(p);
    }

    private void initView() {
        mFaultCodeTv = findViewById(R.id.dialog_fault_code);
        mFaultMeaningLay = findViewById(R.id.dialog_fault_meaning_lay);
        mFaultMeaningTv = findViewById(R.id.dialog_fault_meaning_msg);
        mFaultSubLay = findViewById(R.id.dialog_fault_sub_lay);
        mFaultSubTv = findViewById(R.id.dialog_fault_sub_msg);
        mFaultReasonLay = findViewById(R.id.dialog_fault_reason_lay);
        mFaultReasonTv = findViewById(R.id.dialog_fault_reason_msg);
        mFaultSolutionLay = findViewById(R.id.dialog_fault_solution_lay);
        mFaultSolutionTv = findViewById(R.id.dialog_fault_solution_msg);
        mCloseIv = findViewById(R.id.dialog_fault_code_close);
    }

    private void initEvent() {
        // Closing goes through dismiss(), so the fields keep their values and a later show()
        // displays them again.
        mCloseIv.setOnClickListener(view -> dismiss());
    }

    private void refreshView() {
        //代码
        if (!TextUtils.isEmpty(code)) {
            mFaultCodeTv.setText(code);
        } else {
            // An empty or null code clears the text so an earlier code does not remain; the
            // sections below are only hidden instead.
            mFaultCodeTv.setText("");
        }

        //含义
        if (!TextUtils.isEmpty(meaning)) {
            mFaultMeaningLay.setVisibility(View.VISIBLE);
            mFaultMeaningTv.setText(meaning);
        } else {
            // Hiding keeps the old text in the TextView; it is replaced only when a non-empty
            // value comes back.
            mFaultMeaningLay.setVisibility(View.GONE);
        }

        //子含义
        if (!TextUtils.isEmpty(sub)) {
            mFaultSubLay.setVisibility(View.VISIBLE);
            mFaultSubTv.setText(sub);
        } else {
            mFaultSubLay.setVisibility(View.GONE);
        }

        //原因
        if (!TextUtils.isEmpty(reason)) {
            mFaultReasonLay.setVisibility(View.VISIBLE);
            mFaultReasonTv.setText(reason);
        } else {
            mFaultReasonLay.setVisibility(View.GONE);
        }

        //解决方案
        if (!TextUtils.isEmpty(solution)) {
            mFaultSolutionLay.setVisibility(View.VISIBLE);
            mFaultSolutionTv.setText(solution);
        } else {
            mFaultSolutionLay.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // The refresh must come after super.show() because the first show() is what runs onCreate
        // and binds the views; before that every view field is null.
        refreshView();
    }

    public String getMeaning() {
        return meaning;
    }

    /**
     * Each setter returns this for chaining, as in setCode(c).setMeaning(m).show(); the value
     * reaches the screen only at the next refresh.
     */
    public MyDialogFaultCodeMsg setMeaning(String meaning) {
        this.meaning = meaning;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public MyDialogFaultCodeMsg setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public String getSolution() {
        return solution;
    }

    public MyDialogFaultCodeMsg setSolution(String solution) {
        this.solution = solution;
        return this;
    }

    public String getCode() {
        return code;
    }

    public MyDialogFaultCodeMsg setCode(String code) {
        this.code = code;
        return this;
    }

    public String getSub() {
        return sub;
    }

    public MyDialogFaultCodeMsg setSub(String sub) {
        this.sub = sub;
        return this;
    }
}
