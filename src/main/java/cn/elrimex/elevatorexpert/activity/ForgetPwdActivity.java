/*
 * Resets a forgotten password in two server calls. The switch chooses whether the account field
 * holds a mobile number (left) or an email; both requests send that text under regInfo.phone or
 * regInfo.email and an empty string under the other key. clickGetForgetPwdCaptcha asks for a code
 * and, on success, disables its button for a 60-second countdown; clickForgetPwdAccount validates
 * every field through checkInput, which also fills the account, captcha and pwd fields it then
 * sends, and opens MainActivity once the reset succeeds. Failures are only logged.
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
import cn.elrimex.elevatorexpert.http.requestUtil.ForgetPwdUtil;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.KeyboardUtils;
import cn.elrimex.elevatorexpert.util.TimeCount;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends AppCompatActivity {
    // 忘记密码页面
    
    private static final String TAG = "ForgetPwdActivity";
    
    private MySwitchView mySwitchView;
    private EditText mAccountEdit, mCaptchaEdit, mPwdEdit, mRePwdEdit;
    private Button mGetForgetPwdCaptchaBtn;
    private TextView mTipTv;
    private TimeCount mTimeCount;
    
    private String account, captcha, pwd, rePwd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        
        initWindow();
        
        initView();
    }

    @Override
    protected void onDestroy() {
        // Null until a code request succeeds, hence the check; cancelling stops further ticks from
        // touching the button after the screen is gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    private void initWindow() {
        ImmersionBar.with(this).statusBarColor(R.color.main_bg).fitsSystemWindows(true).init();
    }

    private void initView() {
        mySwitchView = findViewById(R.id.forgetPwd_switch);
        mAccountEdit = findViewById(R.id.forgetPwd_account_edit);
        mCaptchaEdit = findViewById(R.id.forgetPwd_captcha_edit);
        mPwdEdit = findViewById(R.id.forgetPwd_pwd_edit);
        mRePwdEdit = findViewById(R.id.forgetPwd_re_pwd_edit);
        mPwdEdit.setTypeface(Typeface.DEFAULT);
        mRePwdEdit.setTypeface(Typeface.DEFAULT);
        mGetForgetPwdCaptchaBtn = findViewById(R.id.btn_get_forgetPwd_captcha);
        mTipTv = findViewById(R.id.forgetPwd_pwd_tip);
        
        // left true means mobile: the hint asks for a phone number and the tip under the password
        // is shown; false switches the hint to email and hides the tip.
        mySwitchView.setSwitchViewListener(left -> {
            mAccountEdit.setHint(getString(left ? R.string.shared_input_mobile : R.string.shared_input_email));
            mTipTv.setVisibility(left ? View.VISIBLE : View.GONE);
        });
    }
    
    /**
     * Uses the clicked View to hide the keyboard; only the account field is required for a code,
     * the other fields are not checked here.
     */
    public void clickGetForgetPwdCaptcha(View view) {
        KeyboardUtils.hideSoftInput(view);
        
        account = mAccountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mAccountEdit.getText().toString().trim())) {
            ToastUtils.show(getString(R.string.shared_input_mobile_or_email));
            return;
        }
        
        Map<String, Object> params = new HashMap<>();
        // With the switch on the left the account goes under regInfo.phone and regInfo.email is
        // sent empty; on the right it is the reverse.
        params.put("regInfo.phone", mySwitchView.isLeft() ? account : "");
        params.put("regInfo.email", !mySwitchView.isLeft() ? account : "");

        ForgetPwdUtil.getForgetPwdCaptcha(this, params, new BaseObserver<RegInfo>() {
            @Override
            public void onSuccess(RegInfo regInfo) {
                UILog.iTag(TAG, "忘记密码获取验证码请求回复");
                mGetForgetPwdCaptchaBtn.setEnabled(false);
                // Counts down 60 000 ms in 1 000 ms steps; each tick labels the button with whole
                // seconds left, e.g. 59 500 ms shows (59), and finish restores the label and
                // re-enables the button.
                mTimeCount = new TimeCount(60 * 1000L, 1000L, new TimeCount.TimeCountListener() {
                    @Override
                    public void start(long millisUntilFinished) {
                        mGetForgetPwdCaptchaBtn.setText(getString(R.string.shared_get) + "(" + (millisUntilFinished / 1000) + ")");
                    }
                    
                    @Override
                    public void finish() {
                        mGetForgetPwdCaptchaBtn.setText(getString(R.string.shared_get));
                        mGetForgetPwdCaptchaBtn.setEnabled(true);
                    }
                });
                mTimeCount.start();
            }
            
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                UILog.wTag(TAG, "忘记密码获取验证码请求失败");
            }
        });
    }
    
    public void clickForgetPwdAccount(View view) {
        // checkInput refreshes account, captcha and pwd from the fields, so the values sent below
        // are the ones just validated.
        if (!checkInput()) {
            return;
        }
        
        Map<String, Object> params = new HashMap<>();
        params.put("regInfo.phone", mySwitchView.isLeft() ? account : "");
        params.put("regInfo.email", !mySwitchView.isLeft() ? account : "");
        params.put("regInfo.code", captcha);
        // The new password goes under newPassword, not under a regInfo key.
        params.put("newPassword", pwd);
        
        ForgetPwdUtil.forgetPwd(this, params, new BaseObserver<RegInfo>() {
            @Override
            public void onSuccess(RegInfo regInfo) {
                ToastUtils.show(R.string.forget_create_success);
                // On success MainActivity is started and this screen finishes, so back does not
                // return to the form.
                startActivity(new Intent(ForgetPwdActivity.this, MainActivity.class));
                ForgetPwdActivity.this.finish();
            }
            
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                UILog.wTag(TAG, "忘记密码请求失败--" + errorMsg);
            }
        });
    }
    
    /**
     * Checks in order and stops at the first failure with its toast: account, code, password,
     * repeat, equality, then length. Values are trimmed first, so spaces at either end do not
     * count.
     */
    private boolean checkInput() {
        account = mAccountEdit.getText().toString().trim();
        captcha = mCaptchaEdit.getText().toString().trim();
        pwd = mPwdEdit.getText().toString().trim();
        rePwd = mRePwdEdit.getText().toString().trim();
        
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
        
        if (!TextUtils.equals(pwd, rePwd)) {
            ToastUtils.show(getString(R.string.shared_input_re_pwd_mark));
            return false;
        }
        
        // pwd equals rePwd at this point, so this bounds both: 3 to 15 characters pass, while 2 or
        // 16 are rejected.
        if (rePwd.length() < 3 || rePwd.length() > 15) {
            ToastUtils.show(R.string.shared_pwd_length_mark);
            return false;
        }
        
        return true;
    }
}
