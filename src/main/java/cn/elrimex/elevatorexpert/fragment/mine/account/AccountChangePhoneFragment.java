/*
 * Lets the user bind a new phone number: first request a captcha sent to the typed number, then
 * confirm the change with that captcha. getCheckCode rejects an empty number or the one already
 * cached from RegInfoMMKV. After a successful send it locks the get-code button behind a
 * sixty-second TimeCount. changePhoneEmail validates through checkInput, calls
 * AccountServiceUtil.changePhone, and on success stores the number in RegInfoMMKV and empties the
 * form. initView must run before initEvent; onDestroy cancels the countdown.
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

public class AccountChangePhoneFragment extends BaseFragment {
    private static final String TAG = "AccountChangePhoneFragment";

    private View view;
    private EditText mNewPhone, mCode;
    private Button btn_checkcode;
    private String newPhone;
    /**
     * Number bound at view setup, replaced by the new one after a successful change, so repeated
     * requests for it are refused locally.
     */
    private String oldBindPhone;
    private String checkCode;
    /**
     * Running countdown, if any; onDestroy cancels it.
     */
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_change_phone, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initEvent relies on btn_checkcode having been looked up by initView, so this order
        // matters.
        initView();
        initEvent();
    }

    private void initView() {
        mNewPhone = view.findViewById(R.id.change_phone_new_edit);
        mCode = view.findViewById(R.id.change_phone_checkcode_edit);
        btn_checkcode = view.findViewById(R.id.btn_change_phone_get_checkcode);
        oldBindPhone = RegInfoMMKV.getUserPhone();
    }

    private void initEvent() {
        Button btn_confirm = view.findViewById(R.id.btn_change_phone_confirm);
        btn_confirm.setOnClickListener(view -> changePhoneEmail());
        btn_checkcode.setOnClickListener(this::getCheckCode);
    }

    private void getCheckCode(View view) {
        KeyboardUtils.hideSoftInput(view);
        newPhone = mNewPhone.getText().toString().trim();
        if (TextUtils.isEmpty(newPhone)) {
            ToastUtils.show(getString(R.string.shared_input_mobile));
            return;
        }
        // Compared as trimmed strings exactly; a null cached number never equals a non-empty
        // input.
        if (TextUtils.equals(oldBindPhone, newPhone)) {
            ToastUtils.show(getString(R.string.account_safe_bind_phone_binded));
            return;
        }
        AccountServiceUtil.getCaptchaByPhone(this, newPhone, new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object body) {
                ToastUtils.show(R.string.shared_captcha_send);
                // The button is locked only once the server accepts the send; on failure it stays
                // usable for another try.
                btn_checkcode.setEnabled(false);
                // Sixty seconds in total with one tick per second.
                time = new TimeCount(1000 * 60, 1000);
                time.start();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                ToastUtils.show(R.string.shared_captcha_send_fail);
            }
        });
    }

    private void changePhoneEmail() {
        // checkInput reloads newPhone and checkCode from the fields, so the number sent is the one
        // shown at confirm time.
        if (checkInput()) {
            loadingShow();
            AccountServiceUtil.changePhone(this, newPhone, checkCode, new BaseObserver<Object>() {
                @Override
                public void onSuccess(Object data) {
                    RegInfoMMKV.saveUserPhone(newPhone);
                    // Makes the just-bound number count as already bound for later code requests.
                    oldBindPhone = newPhone;
                    newPhone = "";
                    mNewPhone.setText("");
                    mCode.setText("");
                    loadingDismiss();
                    ToastUtils.show(getString(R.string.account_safe_bind_phone_success));
                }

                @Override
                public void onFailure(Throwable throwable, String errorMsg) {
                    loadingDismiss();
                    ToastUtils.show(getString(R.string.account_safe_bind_phone_fail));
                }
            });
        }
    }

    /**
     * Both values are trimmed and stored before the checks; only emptiness is tested, not the
     * number's format.
     */
    private boolean checkInput() {
        newPhone = mNewPhone.getText().toString().trim();
        checkCode = mCode.getText().toString().trim();
        if (TextUtils.isEmpty(newPhone)) {
            ToastUtils.show(getString(R.string.shared_input_mobile));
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
        // Cancelling prevents later ticks from updating the button after the fragment is gone.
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
                // Shows whole seconds left; e.g. 5,900 ms becomes (5) because the division
                // truncates.
                btn_checkcode.setText(getString(R.string.shared_get) + "(" + millisUntilFinished / 1000 + ")");
            }
        }
    }
}
