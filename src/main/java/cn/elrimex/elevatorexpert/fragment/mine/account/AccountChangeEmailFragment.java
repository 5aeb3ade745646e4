/*
 * Lets the user move their account email to a new address in two steps: request a captcha for the
 * typed address, then confirm with it. getCheckCode compares the address against the email cached
 * from RegInfoMMKV. When the send succeeds, it disables the get-code button while a sixty-second
 * TimeCount counts down on its label. changeEmail re-reads both fields through checkInput and
 * sends the change. On success it writes the new email back to RegInfoMMKV and clears the form.
 * initView must run before initEvent, and onDestroy cancels any running countdown.
 */
package cn.elrimex.elevatorexpert.fragment.mine.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.AccountServiceUtil;
import cn.elrimex.elevatorexpert.util.KeyboardUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

public class AccountChangeEmailFragment extends BaseFragment {
    private static final String TAG = "AccountUserInfoFragment";

    /**
     * Root inflated in onCreateView; initView and initEvent find every widget through it.
     */
    private View view;
    private EditText mNewEmail, mCode;
    private Button btn_checkcode;
    /**
     * Countdown started after each successful captcha send, kept here so onDestroy can cancel it.
     */
    private TimeCount time;

    /**
     * Email bound when the view was set up, updated after a successful change; a code request for
     * this same address is refused.
     */
    private String oldBindEmail;
    private String newEmail;
    private String checkCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_change_email, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because initEvent attaches a listener to btn_checkcode, which
        // stays null until initView finds it.
        initView();
        initEvent();
    }

    private void initView() {
        mNewEmail = view.findViewById(R.id.change_email_new_edit);
        mCode = view.findViewById(R.id.change_email_code_edit);
        btn_checkcode = view.findViewById(R.id.btn_change_email_get_checkcode);
        oldBindEmail = RegInfoMMKV.getUserEmail();
    }

    private void initEvent() {
        Button btn_confirm = view.findViewById(R.id.btn_change_email_confirm);
        btn_confirm.setOnClickListener(view -> changeEmail());
        btn_checkcode.setOnClickListener(this::getCheckCode);
    }

    private void getCheckCode(View view) {
        KeyboardUtils.hideSoftInput(view);
        newEmail = mNewEmail.getText().toString().trim();
        if (TextUtils.isEmpty(newEmail)) {
            ToastUtils.show(getString(R.string.shared_input_email));
            return;
        }
        // Exact string match after trimming, so an address differing only in letter case counts as
        // new; TextUtils.equals also treats a null cached email as different from any typed text.
        if (TextUtils.equals(oldBindEmail, newEmail)) {
            ToastUtils.show(getString(R.string.account_safe_bind_email_binded));
            return;
        }
        AccountServiceUtil.getCaptchaByEmail(this, newEmail, new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object body) {
                ToastUtils.show(R.string.shared_captcha_send);
                // Disabled only after the send succeeds; a failed send leaves the button enabled
                // so the user can retry at once.
                btn_checkcode.setEnabled(false);
                // Sixty seconds in total, ticking once per second.
                time = new TimeCount(1000 * 60, 1000);
                time.start();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                ToastUtils.show(R.string.shared_captcha_send_fail);
            }
        });
    }

    private void changeEmail() {
        // checkInput re-reads both fields, so newEmail here is whatever the box holds at confirm
        // time, and checkCode is filled only by that call.
        if (checkInput()) {
            loadingShow();
            AccountServiceUtil.changeEmail(this, newEmail, checkCode, new BaseObserver<Object>() {
                @Override
                public void onSuccess(Object data) {
                    RegInfoMMKV.saveUserEmail(newEmail);
                    mCode.setText("");
                    // Updating the cached address makes a later code request for the same email
                    // hit the already-bound check.
                    oldBindEmail = newEmail;
                    newEmail = "";
                    mNewEmail.setText("");
                    mCode.setText("");
                    loadingDismiss();
                    ToastUtils.show(getString(R.string.account_safe_bind_email_success));
                }

                @Override
                public void onFailure(Throwable throwable, String errorMsg) {
                    loadingDismiss();
                    ToastUtils.show(getString(R.string.account_safe_bind_email_fail));
                }
            });
        }
    }

    /**
     * Stores the trimmed field values into newEmail and checkCode before validating, even when it
     * returns false; it checks only that both are non-empty, not the address format.
     */
    private boolean checkInput() {
        newEmail = mNewEmail.getText().toString().trim();
        checkCode = mCode.getText().toString().trim();
        if (TextUtils.isEmpty(newEmail)) {
            ToastUtils.show(getString(R.string.shared_input_email));
            return false;
        }
        if (TextUtils.isEmpty(checkCode)) {
            ToastUtils.show(getString(R.string.shared_input_captcha));
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching the button once the fragment is destroyed.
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
            if (btn_checkcode != null) {
                btn_checkcode.setText(getString(R.string.shared_get));
            }
            if (btn_checkcode != null) {
                btn_checkcode.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            if (btn_checkcode != null) {
                // Integer division drops the fraction, so with 42,800 ms left the label ends in
                // (42).
                btn_checkcode.setText(getString(R.string.shared_get) + "(" + millisUntilFinished / 1000 + ")");
            }
        }

    }
}
