/*
 * Shows a single-line input dialog that checks the typed text before passing it to a listener.
 * Callers set it up through the chaining setters, and refreshView copies those settings onto the
 * views. A tap on the positive button runs checkValueContent, then checkValueRange, then
 * checkValueFormat. Any failing check shows a toast and stops the chain. Only when all three pass
 * does dealPositiveClick round the value to a parameter step and deliver it, and then the dialog
 * is dismissed. The isLED flag, fixed at construction, replaces the numeric range and format
 * checks with a per-character check against two allowed sets.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.button.checkbutton.SmoothCheckBox;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.StringUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.util.Map;

public class MyDialogInput extends MyBaseDialog {
    private static final String TAG = "MyDialogInput";
    private TextView mUnitTv,mBottomMsgTv,   mInputRange;
    private EditText mInputEt;
    private View mBottomLine;
    private SmoothCheckBox mRadioBtn;
    /**
     * input is the preset text that refreshView puts into the field. getInput reads what is in the
     * field now.
     */
    private String unit ,input ,bottomMsg ;
    private boolean forcus = false, isPwd= false,isOnlyNumber= false,  showRadio = false;
    /**
     * -1 turns off the decimal-place check in checkValueFormat. 0 requires an integer. A positive
     * value is the most digits allowed after the point.
     */
    private int decimalLen = -1;
    private String inputMaxValue,inputMinValue ,inputRangeDec;//用于展示值范围
    /**
     * Key into DataPattern's step map. When the key is found there, dealPositiveClick rounds the
     * input down to a multiple of that step.
     */
    private String code;
    /**
     * When true, checkValueRange accepts up to three characters from the LED sets, and
     * checkValueFormat is skipped.
     */
    private boolean isLED = false;

    /**
     * Applied to the edit field each time refreshView runs.
     */
    private  boolean isEnabled = true;

    public MyDialogInput(Context context) {
        super(context);
    }
    public MyDialogInput( Context context ,boolean isLED) {
        super(context);
        this.isLED = isLED;
    }

    @Override
    protected void initChildBottomView(View view) {
        mBottomLine = view.findViewById(R.id.dialog_bottom_line);
        mBottomMsgTv = (TextView) view.findViewById(R.id.dialog_bottom_tv);

    }

    @Override
    protected void initChildView(View view) {
        mInputEt =(EditText) view.findViewById(R.id.center_input_edit_tv);
        mUnitTv =(TextView) view.findViewById(R.id.center_input_unit);
        mInputRange = (TextView) view.findViewById(R.id.center_input_range);
        mRadioBtn = (SmoothCheckBox) view.findViewById(R.id.input_radio);
        // Gaining focus empties the field. A preset value written by refreshView is therefore
        // cleared as soon as the field takes focus, including through the forcus request.
        mInputEt.setOnFocusChangeListener((v,focus)->{
            if (focus){
                mInputEt.setText("");
            }
        });
    }

    /**
     * onPositiveClick receives the text after step rounding. onNegativeClick does nothing by
     * default, so callers may implement only the positive path.
     */
    public interface  OnClickBottomListener{
          void onPositiveClick(String input);
          default void onNegativeClick(){}
    }
    @Override
    public void initPositiveEvent() {
        // Each check returns false after showing its own toast. At most one message appears per
        // tap, and the dialog stays open so the value can be corrected.
        mPositiveBtn.setOnClickListener(view -> {
            if (!checkValueContent())
                return;
            if (!checkValueRange())
                return;
            if (!checkValueFormat())
                return;
            dealPositiveClick();
            dismiss();
        });
    }

    public void dealPositiveClick() {
        // With neither listener set, the input is neither rounded nor delivered, but the click
        // handler still dismisses the dialog.
        if (onInputClickBottomListener == null && onClickBottomListener == null) {
            return;
        }
        String inputStr = mInputEt.getText().toString();
        UILog.wTag(TAG, "dealPositiveClick: " + inputStr + " " + code);
        if (!TextUtils.isEmpty(code)) {
            Map<String, Integer> paraStepMap = DataPattern.getInstance().getParaStepMap();
            if (paraStepMap != null && paraStepMap.containsKey(code)) {
                int step = paraStepMap.get(code);
                // Integer division rounds toward zero. With step 5, "17" gives 17 / 5 * 5 = 15,
                // and "-7" gives -5. The text must parse as an int at this point.
                inputStr = String.valueOf(Integer.parseInt(inputStr) / step * step);
                UILog.iTag(TAG, "dealPositiveClick: 按步长转换后--" + code + " " + paraStepMap.get(code) + " " + inputStr);
            }
        }
        // The listener set through setOnClickBottomListener takes precedence. The inherited
        // listener is only told that the positive button was pressed and receives no text.
        if (onInputClickBottomListener != null) {
            onInputClickBottomListener.onPositiveClick(inputStr);
        } else {
            onClickBottomListener.onPositiveClick();
        }
    }

    @Override
    public void initNegativeEvent() {
        mNegativeBtn.setOnClickListener(view -> {
            // After the listener is notified, the cursor moves to the end of the current text. The
            // null check comes before the length is read.
            if (onInputClickBottomListener != null) {
                onInputClickBottomListener.onNegativeClick();
                if (mInputEt.getText() == null) {
                    return;
                }
                mInputEt.setSelection(mInputEt.getText().toString().length());
            } else if (onClickBottomListener != null) {
                onClickBottomListener.onNegativeClick();
            }
        });
    }

    @Override
    protected int getChildBottomLayout() {
        return R.layout.my_dialog_bottom;
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_input_dialog_center;
    }


    @Override
    public void refreshView(){
        super.refreshView();
        if (!TextUtils.isEmpty(unit)){
            mUnitTv.setText(unit);
        }else{
            mUnitTv.setText("");
        }
        if (TextUtils.isEmpty(input)){
            mInputEt.setText("");
        }else {
            mInputEt.setText(input);
        }
        // The "min~max" label, such as "0~100", needs both bounds, even though checkValueRange
        // also enforces a single bound. Otherwise the free text inputRangeDec is shown, and with
        // neither the label is hidden.
        if (!TextUtils.isEmpty(inputMaxValue) && !TextUtils.isEmpty(inputMinValue)){
            StringBuffer inputRangeBf = new StringBuffer()
                    .append(inputMinValue)
                    .append("~")
                    .append(inputMaxValue);
            mInputRange.setText(inputRangeBf.toString());
            mInputRange.setVisibility(View.VISIBLE);
        }else if(!TextUtils.isEmpty(inputRangeDec)){//展示输入范围文字
            mInputRange.setText(inputRangeDec);
            mInputRange.setVisibility(View.VISIBLE);
        }else {
            mInputRange.setVisibility(View.GONE);
        }
        View bottomView = findViewById(R.id.my_dialog_bottom);
        // The bottom row appears only when bottomMsg has text.
        if (!StringUtils.isEmpty(bottomMsg)) {
            bottomView.setVisibility(View.VISIBLE);
            mBottomMsgTv.setText(bottomMsg);
        }else{
            bottomView.setVisibility(View.GONE);

        }
        // This runs after the text has been set, so focus taken here goes through the focus
        // listener from initChildView.
        if (forcus){
                mInputEt.setFocusable(true);
                mInputEt.setFocusableInTouchMode(true);
                mInputEt.requestFocus();
        }
        // The password and digits flags only switch these modes on. A false value leaves the
        // field's current input type and key listener unchanged.
        if (isPwd){
            mInputEt.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mInputEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (isOnlyNumber){
            // Only the ten digits can be typed, so neither a minus sign nor a decimal point can be
            // entered.
            mInputEt.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }

        View radioLayout =  findViewById(R.id.input_radio_layout);
        if (showRadio) {
            TextView tip =(TextView) findViewById(R.id.input_radio_tip);

            radioLayout.setVisibility(View.VISIBLE);
            tip.setText(R.string.fault_upload_tip);
        } else {
            radioLayout.setVisibility(View.GONE);

        }
        mInputEt.setEnabled(isEnabled());


    }
    /**
     * 检验输入内容是否为空
     * */
    private boolean checkValueContent(){
        // Any non-empty text passes, even spaces alone. An empty field fails with a toast.
        UILog.iTag(TAG, "checkValueContent: 检验input内容");

        String inputStr = mInputEt.getText().toString();

        if (TextUtils.isEmpty(inputStr)) {
            ToastUtils.show(R.string.shared_input_no_null);
        }
        return !TextUtils.isEmpty(inputStr);
    }

    /**
     * 检验输入数据是否在范围内
     * */
    private boolean checkValueRange(){
        UILog.iTag(TAG, "checkValueRange: 检验input范围");

        String inputStr =  mInputEt.getText().toString();
        // In LED mode the first two characters must appear in PatternParam.LED_SHOW1 and the third
        // in LED_SHOW2. For "AB1", A and B are looked up in the first set and 1 in the second. The
        // first character not found ends the loop and is named in the toast.
        if (isLED) {
            if (inputStr.length() > 3) {
                ToastUtils.show(R.string.shared_max_char_size);
                return false;
            }
            boolean flag = true;
            for (int index = 0; index < inputStr.length(); index++) {
                String inputCh = inputStr.substring(index, index + 1);
                String ledsStr = "";
                if (index < 2) {
                    ledsStr = PatternParam.LED_SHOW1;
                } else {
                    ledsStr = PatternParam.LED_SHOW2;
                }
                if (ledsStr.contains(inputCh)) {
                    flag = true;
                } else {
                    flag = false;
                    ToastUtils.show(context.getString(R.string.shared_err_char, inputCh));
                    break;
                }
            }
            return flag;
        } else if (TextUtils.isEmpty(inputMaxValue) && TextUtils.isEmpty(inputMinValue)) {
            UILog.iTag(TAG, "checkValueFormat: 不限制数字范围");
            return true;
        } else if (!DataUtil.isDecimal(inputStr)) {
            ToastUtils.show(  R.string.shared_please_input_number);
            return false;
        }
        // Both ends are inclusive. With min "0" and max "100", the input "100" is accepted. A bound
        // that is not set leaves that side open.
        boolean checkResult = (TextUtils.isEmpty(inputMaxValue) || Float.parseFloat(inputStr) <= Float.parseFloat(inputMaxValue)) &&
                (TextUtils.isEmpty(inputMinValue) || Float.parseFloat(inputStr) >= Float.parseFloat(inputMinValue));
        if (!checkResult){
            ToastUtils.show( R.string.shared_number_out_range);
        }
        return checkResult;
    }
    /**
     * 检验输入的数据是否符合格式
     * */
    private boolean checkValueFormat(){
        if (isLED) {
            return true;
        }
        UILog.wTag(TAG, "checkValueFormat: 检验input数据格式");
        String inputStr =  mInputEt.getText().toString();
        // With decimalLen 2, "1.23" passes and "1.234" fails. With decimalLen 0, a non-integer
        // such as "1.5" fails. Integers pass whatever the limit.
        if(decimalLen == -1 ){
            UILog.iTag(TAG, "checkValueFormat: 不限制小数位数");
            return true;
        }else if (!DataUtil.isDecimal(inputStr)) {
            ToastUtils.show(R.string.shared_please_input_number);
            return false;
        }
        UILog.iTag(TAG, "checkValueFormat " + inputStr + " 是否为整数--" + DataUtil.isInteger(inputStr));
        if(!DataUtil.isInteger(inputStr)){
            if(decimalLen == 0){
                ToastUtils.show(R.string.shared_please_input_int);
                return false;
            }else if( DataUtil.getNumberDecimalLen(inputStr) > decimalLen){
                ToastUtils.show(R.string.shared_decimal_digits_out_range);
                return false;
            }
        }
        return true;
    }
    public String getUnit() {
        return unit;
    }
    /**
     * Setters return this so the dialog can be configured in one chain before it is shown.
     * setInputRangeDec is the exception and returns void.
     */
    public MyDialogInput setUnit(String unit) {
        this.unit = unit;
        return this;
    }
    /**
     * Reads the live field text, unlike the input field, which holds only the preset value.
     */
    public  String getInput() {
        return mInputEt.getText().toString();
    }
    public MyDialogInput setInput(String input) {
        this.input = input;
        return this;
    }
    public String getInputMaxValue() {
        return inputMaxValue;
    }
    public MyDialogInput setInputMaxValue(String inputMaxValue) {
        this.inputMaxValue = inputMaxValue;
        return this;
    }
    public boolean isForcus() {
        return forcus;
    }
    public MyDialogInput setForcus(boolean forcus) {
        this.forcus = forcus;
        return this;
    }
    /**
     * Logs each read with a timestamp. refreshView reads this value to enable or disable the
     * field.
     */
    public boolean isEnabled() {
        Log.i(TAG, "isEnabled: "+System.currentTimeMillis()+" "+isEnabled);

        return isEnabled;
    }

    public  MyDialogInput setEnabled(boolean enabled) {
        Log.i(TAG, "setEnabled: "+System.currentTimeMillis() +" "+ enabled);
        isEnabled = enabled;
        return this;
    }

    public String getInputMinValue() {
        return inputMinValue;
    }

    public MyDialogInput setInputMinValue(String inputMinValue) {
        this.inputMinValue = inputMinValue;
        return this;
    }

    public String getBottomMsg() {
        return bottomMsg;
    }

    public MyDialogInput setBottomMsg(String bottomMsg) {
        this.bottomMsg = bottomMsg;
        return this;
    }

    public int getDecimalLen() {
        return decimalLen;
    }

    public MyDialogInput setDecimalLen(int decimalLen) {
        this.decimalLen = decimalLen;
        return this;
    }

    public boolean isPwd() {
        return isPwd;
    }

    public MyDialogInput setPwd(boolean pwd) {
        isPwd = pwd;
        return this;
    }
    public boolean isOnlyNumber() {
        return isOnlyNumber;
    }

    public MyDialogInput setOnlyNumber(boolean onlyNumber) {
        isOnlyNumber = onlyNumber;
        return this;
    }



    public String getInputRangeDec() {
        return inputRangeDec;
    }

    public void setInputRangeDec(String inputRangeDec) {
        this.inputRangeDec = inputRangeDec;
    }

    public String getCode() {
        return code;
    }

    public MyDialogInput setCode(String code) {
        this.code = code;
        return this;
    }

    public boolean isShowRadio() {
        return showRadio;
    }

    public MyDialogInput setShowRadio(boolean showRadio) {
        this.showRadio = showRadio;
        return this;
    }
    /**
     * Reads the checkbox directly. Its layout is visible only when showRadio was set before
     * refreshView ran.
     */
    public boolean radioIsChecked() {
        return mRadioBtn.isChecked();
    }

    /**
     * When non-null, this listener is used by dealPositiveClick and the negative button in place
     * of the inherited one.
     */
    public OnClickBottomListener onInputClickBottomListener;
    public MyDialogInput setOnClickBottomListener  (OnClickBottomListener  listener ){
        this.onInputClickBottomListener = listener;
        return this;
    }
}
