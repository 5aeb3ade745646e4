/*
 * Resets the account password using a captcha sent to either the bound phone or the bound email,
 * chosen by the side of the MySwitchView. Both contact values are read once from RegInfoMMKV in
 * initView; the switch listener only changes which one the account label shows. getChangePwdCode
 * and AccountPwdConfirm each read isLeft() at call time. They pass the chosen contact with an
 * empty string in the other slot. A successful captcha send starts a sixty-second TimeCount on the
 * get-code button, which onDestroy cancels.
 */
package cn.elrimex.elevatorexpert.fragment.mine.account;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.MySwitchView;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.AccountServiceUtil;
import cn.elrimex.elevatorexpert.util.KeyboardUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

public class AccountChangePwdFragment extends BaseFragment {
    private static final String TAG = "AccountChangePwdFragment";
    private View view;

    private MySwitchView mSwitchView;
    private TextView mAccount;
    private EditText mNewPwd, mRePwd, mCode;
    private Button mGetChangePwdCode;
    /**
     * Bound phone and email captured once at view setup; they are not refreshed while this
     * fragment is shown.
     */
    private String binded_phone;
    private String binded_email;
    /**
     * Set by checkInput and sent as the new password; by the time it is sent it equals the first
     * password field.
     */
    private String rePwd;
    private String checkCode;
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_change_pwd, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        binded_phone = RegInfoMMKV.getUserPhone();
        binded_email = RegInfoMMKV.getUserEmail();
        mAccount = view.findViewById(R.id.change_pwd_account);
        // Before the switch is touched, the label shows the bound phone, or the no-phone text when
        // none is stored.
        mAccount.setText(TextUtils.isEmpty(binded_phone) ? getString(R.string.account_safe_bind_no_phone) : binded_phone);
        mCode = view.findViewById(R.id.change_pwd_code_edit);
        mNewPwd = view.findViewById(R.id.change_pwd_pwd_edit);
        mNewPwd.setTypeface(Typeface.DEFAULT);
        mRePwd = view.findViewById(R.id.change_pwd_re_pwd_edit);
        mRePwd.setTypeface(Typeface.DEFAULT);
        mGetChangePwdCode = view.findViewById(R.id.btn_get_change_pwd_code);
        mSwitchView = view.findViewById(R.id.change_pwd_switch_view);
    }

    private void initEvent() {
        // isChecked true shows the phone and false the email; an empty value shows the unbound
        // text rather than the no-phone text used at first.
        mSwitchView.setSwitchViewListener(isChecked -> {
            if (isChecked) {
                mAccount.setText(TextUtils.isEmpty(binded_phone) ? getString(R.string.account_safe_bind_unbound) : binded_phone);
            } else {
                mAccount.setText(TextUtils.isEmpty(binded_email) ? getString(R.string.account_safe_bind_unbound) : binded_email);
            }
        });
        mGetChangePwdCode.setOnClickListener(this::getChangePwdCode);
        Button btn_confirm = view.findViewById(R.id.change_pwd_confirm);
        btn_confirm.setOnClickListener(view -> AccountPwdConfirm());
    }

    private void getChangePwdCode(View view) {
        KeyboardUtils.hideSoftInput(view);
        // The left side selects the phone channel; the request is refused locally when the chosen
        // contact is empty.
        if (mSwitchView.isLeft() ) {
            if(TextUtils.isEmpty(binded_phone)){
                ToastUtils.show(getString(R.string.account_safe_bind_no_phone));
                return;
            }
        }else{
            if(TextUtils.isEmpty(binded_email)){
                ToastUtils.show(getString(R.string.account_safe_bind_no_email));
                return;
            }
        }
        // isLeft() is evaluated separately for each argument; e.g. with the switch left and a
        // phone bound, the call carries the phone and an empty email.
        AccountServiceUtil.getChangePwdCaptcha(this, mSwitchView.isLeft()?binded_phone:"",mSwitchView.isLeft()?"":binded_email, new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object body) {
                ToastUtils.show(R.string.shared_captcha_send);
                mGetChangePwdCode.setEnabled(false);
                time = new TimeCount(1000 * 60, 1000);
                time.start();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Shows the errorMsg passed to the callback rather than a fixed string.
                ToastUtils.show(errorMsg);
            }
        });
    }

    private void AccountPwdConfirm() {
        if (checkInput()) {
            loadingShow();
            // The channel is read again here, so the contact sent matches the switch position at
            // confirm time, not when the code was requested.
            AccountServiceUtil.changePwd(this, mSwitchView.isLeft() ? binded_phone : "", mSwitchView.isLeft() ? "" : binded_email, checkCode, rePwd, new BaseObserver<Object>() {
                @Override
                public void onSuccess(Object data) {
                    // Clears all three inputs but leaves the switch and account label as they are.
                    mCode.setText("");
                    mNewPwd.setText("");
                    mRePwd.setText("");
                    loadingDismiss();
                    ToastUtils.show(getString(R.string.forget_create_success));
                }

                @Override
                public void onFailure(Throwable throwable, String errorMsg) {
                    loadingDismiss();
                    ToastUtils.show(getString(R.string.forget_create_fail));
                }
            });
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: bound contact
     * for the chosen channel, captcha, new password, repeat, match, then length.
     */
    private boolean checkInput() {
        String newPwd = mNewPwd.getText().toString().trim();
        checkCode = mCode.getText().toString().trim();
        rePwd = mRePwd.getText().toString().trim();
        if (mSwitchView.isLeft() ) {
            if(TextUtils.isEmpty(binded_phone)){
                ToastUtils.show(getString(R.string.account_safe_bind_no_phone));
                return false;
            }
        }else{
            if(TextUtils.isEmpty(binded_email)){
                ToastUtils.show(getString(R.string.account_safe_bind_no_email));
                return false;
            }
        }
        if (TextUtils.isEmpty(checkCode)) {
            ToastUtils.show(getString(R.string.shared_input_captcha));
            return false;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show(getString(R.string.account_info_new_pwd_input));
            return false;
        }
        if (TextUtils.isEmpty(rePwd)) {
            ToastUtils.show(getString(R.string.account_info_re_pwd_input));
            return false;
        }
        if (!TextUtils.equals(newPwd, rePwd)) {
            ToastUtils.show(getString(R.string.shared_input_re_pwd_mark));
            return false;
        }
        // Length is counted after trimming and applies to rePwd, which equals newPwd here: 3 to 15
        // characters pass, so "ab" (2) or a 16-character entry is rejected.
        if (rePwd.length() < 3 || rePwd.length() > 15) {
            ToastUtils.show(getString(R.string.shared_pwd_length_mark));
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the button after destruction.
        if (time != null) {
            time.cancel();
        }
        time = null;
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the plain label and re-enables the button when the sixty seconds run out.
            mGetChangePwdCode.setText(getString(R.string.shared_get));
            mGetChangePwdCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Truncating division, so 30,400 ms left shows (30).
            mGetChangePwdCode.setText(getString(R.string.shared_get) + "(" + millisUntilFinished / 1000 + ")");
        }
    }
}
