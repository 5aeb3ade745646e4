/*
 * Registers a new account. onCreate wires the views, then updateByLang shows the phone/email
 * switch only when the app language is simplified Chinese and passes that same result to the
 * switch's change. clickGetRegisterCaptcha requests a code for the account and starts a 60-second
 * button countdown on success; clickRegisterAccount validates through checkInput, sends account,
 * code, password, name and company, and on success opens MainActivity and finishes. Failures are
 * only logged.
 */
package cn.elrimex.elevatorexpert.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.MySwitchView;
import cn.elrimex.elevatorexpert.entity.RegInfo;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.RegisterServiceUtil;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.KeyboardUtils;
import cn.elrimex.elevatorexpert.util.MultiLanguageUtils;
import cn.elrimex.elevatorexpert.util.TimeCount;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

// 注册页面

public class RegisterActivity extends AppCompatActivity {
    private static final String TAG = "RegisterActivity";
    
    private MySwitchView mySwitchView;
    private EditText mAccountEdit, mCaptchaEdit, mPwdEdit, mRePwdEdit, mNameEdit, mCompanyEdit;
    private Button mGetRegisterCaptchaBtn;
    private TextView mTipTv;
    /**
     * Created when a code request succeeds; onDestroy cancels it so it stops updating the button
     * after the screen is gone.
     */
    private TimeCount mTimeCount;

    /**
     * Filled by checkInput, with account also set by clickGetRegisterCaptcha, and read when
     * building the register request.
     */
    private String account, captcha, pwd, name, company;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_register);

        initWindow();
        
        initView();
        initEvent();
        // Must follow initView, which assigns mySwitchView.
        updateByLang();
    }

    @Override
    protected void onDestroy() {
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    private void initWindow() {
        ImmersionBar.with(this).statusBarColor(R.color.main_bg).fitsSystemWindows(true).init();
    }

    private void initView() {
        mySwitchView = findViewById(R.id.register_switch);
        mAccountEdit = findViewById(R.id.register_account_edit);
        mCaptchaEdit = findViewById(R.id.register_captcha_edit);
        mPwdEdit = findViewById(R.id.register_pwd_edit);
        mRePwdEdit = findViewById(R.id.register_re_pwd_edit);
        mNameEdit = findViewById(R.id.register_name_edit);
        mCompanyEdit = findViewById(R.id.register_company_edit);
        mPwdEdit.setTypeface(Typeface.DEFAULT);
        mRePwdEdit.setTypeface(Typeface.DEFAULT);
        mGetRegisterCaptchaBtn = findViewById(R.id.btn_get_register_captcha);
        mTipTv = findViewById(R.id.register_pwd_tip);
    }

    private void initEvent() {
        // left true gives the phone hint with the password tip shown; false gives the email hint
        // with the tip hidden.
        mySwitchView.setSwitchViewListener(left -> {
            mAccountEdit.setHint(getString(left ? R.string.shared_input_mobile : R.string.shared_input_email));
            mTipTv.setVisibility(left ? View.VISIBLE : View.GONE);
        });
    }

    private void updateByLang() {
        // Both lines use the same simplified-Chinese check; when it is false the switch is hidden,
        // so the user cannot change whether phone or email is used.
        mySwitchView.setVisibility(MultiLanguageUtils.appLocalLangIsSimpleZH(this) ? View.VISIBLE : View.GONE);
        mySwitchView.change(MultiLanguageUtils.appLocalLangIsSimpleZH(this));
    }

    /**
     * Only the account is needed for a code; an empty trimmed value shows a toast and sends
     * nothing.
     */
    public void clickGetRegisterCaptcha(View view) {
        KeyboardUtils.hideSoftInput(view);
        
        account = mAccountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mAccountEdit.getText().toString().trim())) {
            ToastUtils.show(getString(R.string.shared_input_mobile_or_email));
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // Exactly one of the two keys carries the account; the other is sent as an empty string.
        params.put("regInfo.phone", mySwitchView.isLeft() ? account : "");
        params.put("regInfo.email", !mySwitchView.isLeft() ? account : "");

        RegisterServiceUtil.getRegisterCaptcha(this, params, new BaseObserver<RegInfo>() {
            @Override
            public void onSuccess(RegInfo regInfo) {
                UILog.iTag(TAG, "登录获取验证码请求回复");
                mGetRegisterCaptchaBtn.setEnabled(false);
                // 60 000 ms total with 1 000 ms ticks; each tick shows whole seconds left, e.g. 42
                // 800 ms reads (42), and finish restores the label and re-enables the button,
                // which stays disabled until then.
                mTimeCount = new TimeCount(60 * 1000L, 1000L, new TimeCount.TimeCountListener() {
                    @Override
                    public void start(long millisUntilFinished) {
                        mGetRegisterCaptchaBtn.setText(getString(R.string.shared_get) + "(" + (millisUntilFinished / 1000) + ")");
                    }
                    
                    @Override
                    public void finish() {
                        mGetRegisterCaptchaBtn.setText(getString(R.string.shared_get));
                        mGetRegisterCaptchaBtn.setEnabled(true);
                    }
                });
                mTimeCount.start();
            }
            
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                UILog.wTag(TAG, "注册获取验证码请求失败--" + errorMsg);
            }
        });
    }
    
    public void clickRegisterAccount(View view) {
        // checkInput also stores the trimmed field values read below.
        if (!checkInput()) {
            return;
        }
        
        Map<String, Object> params = new HashMap<>();
        params.put("regInfo.phone", mySwitchView.isLeft() ? account : "");
        params.put("regInfo.email", !mySwitchView.isLeft() ? account : "");
        params.put("regInfo.code", captcha);
        // Unlike the reset screen, the password goes under regInfo.password.
        params.put("regInfo.password", pwd);
        params.put("regInfo.name", name);
        params.put("regInfo.company", company);
        
        RegisterServiceUtil.register(this, params, new BaseObserver<RegInfo>() {
            @Override
            public void onSuccess(RegInfo regInfo) {
                UILog.iTag(TAG, "注册请求回复");

                ToastUtils.show(getString(R.string.register_success));

                // Success starts MainActivity and finishes this screen, so back does not return to
                // the form.
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                RegisterActivity.this.finish();
            }
            
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                UILog.wTag(TAG, "注册请求失败--" + errorMsg);
            }
        });
    }
    
    /**
     * Reads and trims all six fields, then checks in order, stopping at the first failure with its
     * toast: account, code, password, repeat, name, equality, length. Company is never checked, so
     * it may be sent empty.
     */
    private boolean checkInput() {
        account = mAccountEdit.getText().toString().trim();
        captcha = mCaptchaEdit.getText().toString().trim();
        pwd = mPwdEdit.getText().toString().trim();
        // rePwd is local: it is only needed for the checks here and is never sent.
        String rePwd = mRePwdEdit.getText().toString().trim();
        name = mNameEdit.getText().toString().trim();
        company = mCompanyEdit.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(getString(R.string.shared_input_mobile_or_email));
            return false;
        }
        
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(getString(R.string.shared_input_captcha));
            return false;
        }
        
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(getString(R.string.shared_input_pwd));
            return false;
        }
        
        if (TextUtils.isEmpty(rePwd)) {
            ToastUtils.show(getString(R.string.shared_input_repwd));
            return false;
        }
        
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getString(R.string.shared_input_name));
            return false;
        }
        
        if (!TextUtils.equals(pwd, rePwd)) {
            ToastUtils.show(getString(R.string.shared_input_re_pwd_mark));
            return false;
        }
        
        // pwd equals rePwd at this point, so the bound applies to the sent password: lengths 3 to
        // 15 pass, while a 16-character password is rejected.
        if (rePwd.length() < 3 || rePwd.length() > 15) {
            ToastUtils.show(getString(R.string.shared_pwd_length_mark));
            return false;
        }
        
        return true;
    }
}
