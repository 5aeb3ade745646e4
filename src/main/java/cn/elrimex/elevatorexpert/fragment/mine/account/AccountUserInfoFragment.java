/*
 * Edits the user's display name and company. Both fields are prefilled from RegInfoMMKV, and the
 * confirm button sends the trimmed values through AccountServiceUtil.updateUserInfo. Only after
 * the server reports success are the values written back to RegInfoMMKV, so a failed save leaves
 * the stored profile unchanged.
 */
package cn.elrimex.elevatorexpert.fragment.mine.account;

import android.os.Bundle;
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
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

public class AccountUserInfoFragment extends BaseFragment {
    private static final String TAG = "AccountUserInfoFragment";

    private View view;
    private EditText mNameEdit, mCompanyEdit;

    /**
     * Filled by checkInput and read by the success callback, so exactly what was sent is
     * persisted.
     */
    private String name;
    private String company;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_userinfo, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mNameEdit = view.findViewById(R.id.help_userInfor_name_edit);
        // Prefills with the stored name so the user edits the current value.
        mNameEdit.setText(RegInfoMMKV.getUserName());
        mCompanyEdit = view.findViewById(R.id.help_userInfor_company_edit);
        mCompanyEdit.setText(RegInfoMMKV.getCompanyName());

        Button btn_confirm = view.findViewById(R.id.help_userInfor_confirm);
        btn_confirm.setOnClickListener(view -> {
            updateUserInfo();
        });
    }

    private void updateUserInfo() {
        if (!checkInput()) {
            return;
        }
        // The updating overlay is dismissed on both success and failure.
        loadingShow(getString(R.string.shared_updating));
        AccountServiceUtil.updateUserInfo(this, name, company, new BaseObserver<Object>(){
            @Override
            public void onSuccess(Object data) {
                // Saved locally only here, after the server accepted the update.
                RegInfoMMKV.saveUserName(name);
                RegInfoMMKV.saveCompanyName(company);
                loadingDismiss();
                ToastUtils.show(getString(R.string.account_safe_userinfo_save_success));
            }

            @Override
            public void onFailure(Throwable throwable, String errorMsg) {
                loadingDismiss();
                ToastUtils.show(getString(R.string.account_safe_userinfo_save_fail));
            }
        });
    }

    /**
     * Name is required; company may be left empty and is then sent as an empty string.
     */
    private boolean checkInput() {
        name = mNameEdit.getText().toString().trim();
        company = mCompanyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(R.string.shared_input_name);
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
