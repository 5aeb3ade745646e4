/*
 * Builds the account settings menu as a vertical list of MineItem rows, each with an icon, a
 * label, an int flag and a click action. Most actions push a sub-screen through
 * MainActivity.addFrag, and the last row starts account cancellation. The phone and email rows
 * appear only when the stored phone and email both differ from fixed demo values read from
 * RegInfoMMKV. Cancellation has two steps: a confirmation dialog, then an AccountServiceUtil
 * request whose success logs the user out.
 */
package cn.elrimex.elevatorexpert.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.MineItemAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.entity.MineItem;
import cn.elrimex.elevatorexpert.fragment.mine.account.AccountChangeEmailFragment;
import cn.elrimex.elevatorexpert.fragment.mine.account.AccountChangePhoneFragment;
import cn.elrimex.elevatorexpert.fragment.mine.account.AccountChangePwdFragment;
import cn.elrimex.elevatorexpert.fragment.mine.account.AccountUserInfoFragment;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.AccountServiceUtil;
import cn.elrimex.elevatorexpert.util.LogoutUtil;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号信息类
 */

public class AccountFragment extends BaseFragment {

    private static final String TAG = "MineFragment";

    /**
     * Root view set in onCreateView; initView reads the list from it, so it must be assigned
     * before initView runs.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account, container, false);
        initView();
        return view;
    }

    private void initView() {
        RecyclerView recyclerView = view.findViewById(R.id.mine_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The capacity is only an initial size hint; at most five rows are added here.
        List<MineItem> items = new ArrayList<>(32);
        items.add(new MineItem(R.mipmap.ic_nav_userinfo, getString(R.string.mine_user_info),
                0, item -> ((MainActivity) getActivity()).addFrag(new AccountUserInfoFragment())));
        items.add(new MineItem(R.mipmap.ic_nav_account_pwd, getString(R.string.mine_change_pwd),
                0, item -> ((MainActivity) getActivity()).addFrag(new AccountChangePwdFragment())));
        String userPhone = RegInfoMMKV.getUserPhone();
        String userEmail = RegInfoMMKV.getUserEmail();
        // 演示账号不可修改手机号和邮箱
        if (!TextUtils.equals(userPhone, "10012345678") && !TextUtils.equals(userEmail, "demo@mail.example")) {
            items.add(new MineItem(R.mipmap.ic_nav_phone, getString(R.string.mine_change_phone),
                    0, item -> ((MainActivity) getActivity()).addFrag(
                    new AccountChangePhoneFragment())));
            items.add(new MineItem(R.mipmap.ic_nav_email, getString(R.string.mine_change_email),
                    0, item -> ((MainActivity) getActivity()).addFrag(
                    new AccountChangeEmailFragment())));
        }
        // This row passes 1 as the third argument where the others pass 0; MineItemAdapter decides
        // what that value changes.
        items.add(new MineItem(R.mipmap.ic_nav_destroy, getString(R.string.mine_cancel_account),
                1, item -> showDialog()));
        recyclerView.setAdapter(new MineItemAdapter(items, getActivity()));
    }

    private void showDialog() {
        // Only the bottom-button listener is set, so closing the dialog any other way leaves the
        // account as it is.
        new MyDialogNormal(getContext()).setCenterContent(getString(R.string.mine_cancel_account_mark))
                .setOnClickBottomListener(() -> cancelAccount())
                .show();
    }

    private void cancelAccount() {
        // The observer does not override onComplete, so the loading indicator is dismissed in both
        // onSuccess and onFailure.
        loadingShow();
        AccountServiceUtil.accountCancel(this, new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object result) {
                loadingDismiss();
                ToastUtils.show(R.string.mine_cancel_account_success);
                // Logout runs after the success toast; requireActivity needs the fragment to still
                // be attached when the response arrives.
                LogoutUtil.logout(requireActivity(), getString(R.string.mine_cancel_account));
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                loadingDismiss();
                ToastUtils.show(R.string.mine_cancel_account_fail);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
