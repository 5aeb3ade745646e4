/*
 * Manages a list of authorized people: it loads them through DebugAuthorizeServiceUtil, filters
 * them locally by the search text, and lets the user add or delete people and toggle each person's
 * authorization and switch-check flags. Two lists share the data: orgPersonList keeps the full
 * server result and filterPersonList is what the adapter shows. Every load and every text change
 * rebuilds filterPersonList from orgPersonList and then notifies the adapter. Each row action
 * first asks for confirmation in a MyDialogNormal, then sends a request between loadingShow and
 * loadingDismiss. Toggles update the person locally on success, while add and delete reload the
 * whole list.
 */
package cn.elrimex.elevatorexpert.fragment.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.AuthorizeManageAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.entity.AuthorizeListResult;
import cn.elrimex.elevatorexpert.entity.AuthorizePerson;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.DebugAuthorizeServiceUtil;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.ContactTypeUtils;
import cn.elrimex.elevatorexpert.util.NetworkUtils;
import cn.elrimex.elevatorexpert.util.StringUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AuthorizeManageFragment extends BaseFragment {

    private static final String TAG = "AuthorizeManageFragment";

    /**
     * Root view kept from onCreateView so initView, which runs later in onViewCreated, can find
     * the child views.
     */
    private View mView;

    private EditText mInputEt;
    /**
     * Full list as last returned by the server; it is never bound to the adapter directly and is
     * the source for every filter pass.
     */
    private final List<AuthorizePerson> orgPersonList = new ArrayList<>();
    /**
     * The list instance handed to the adapter; it is final and only cleared and refilled in place,
     * so the adapter always sees the same object.
     */
    private final List<AuthorizePerson> filterPersonList = new ArrayList<>();

    /**
     * Built in initPersonRV only after initPersonList has started its request, which is why the
     * load callback checks it for null.
     */
    AuthorizeManageAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_authorize_manage, container, false);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        ImageView refreshBt = mView.findViewById(R.id.authorize_manage_refresh_bt);
        ImageView addBt = mView.findViewById(R.id.authorize_manage_add_bt);
        mInputEt = mView.findViewById(R.id.authorize_manage_search_et);

        // initPersonRV also starts the first load, so the list begins loading before the listeners
        // below are attached.
        initPersonRV();

        refreshBt.setOnClickListener(v -> {
            // 刷新列表
            initPersonList();
        });

        addBt.setOnClickListener(this::addPerson);

        // Filtering runs in onTextChanged on every edit. It keeps people whose account or name
        // contains the text as a case-sensitive substring; for example, typing 138 keeps anyone
        // whose account contains 138.
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.w(TAG, "onTextChanged: " + s);
                String filterString = s.toString();
                filterPersonList.clear();
                // When StringUtils.isEmpty accepts the text, the full list is shown again
                // unfiltered.
                if(StringUtils.isEmpty(filterString)) {
                    filterPersonList.addAll(orgPersonList);
                } else {
                    for(AuthorizePerson person : orgPersonList) {
                        // getAccount and getName are called without null checks, so each person
                        // from the server is expected to have both values.
                        if(person.getAccount().contains(filterString) || person.getName().contains(filterString))
                            filterPersonList.add(person);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.w(TAG, "afterTextChanged: " + s.toString());
            }
        });
    }

    private void initPersonRV() {
        // The load starts before mAdapter exists; the null check in its success callback covers a
        // result that arrives before the adapter is built.
        initPersonList();
        // The adapter gets filterPersonList, so search results and reloads appear without
        // replacing the adapter.
        mAdapter = new AuthorizeManageAdapter(filterPersonList, getActivity());
        RecyclerView recyclerView = mView.findViewById(R.id.authorize_manage_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.setBtnListener(new AuthorizeManageAdapter.BtnListener<AuthorizePerson>() {
            @Override
            public void onAuthorize(AuthorizePerson person) {
                clickAuthorizeBtn(person);
            }

            @Override
            public void onSwitchCheck(AuthorizePerson person) {
                clickSwitchCheckBtn(person);
            }

            @Override
            public void onDelete(AuthorizePerson person) {
                clickDelBtn(person);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Shows the loading indicator and then either dismisses it at once when there is no
     * connection, or requests the list and dismisses the indicator in onComplete.
     */
    final void initPersonList() {
        loadingShow();
        if(!NetworkUtils.isHaveInternet()) {
            ToastUtils.show(R.string.share_check_net);
            loadingDismiss();
            return;
        }
        DebugAuthorizeServiceUtil.getDebugPersonList(getActivity(), 40L, new BaseObserver<AuthorizeListResult>() {
            @Override
            public void onSuccess(AuthorizeListResult result) {
                UILog.wTag(TAG, "获取授权列表成功: " + result.toString());
                // Both lists are cleared before refilling, so a null list from the server empties
                // the screen instead of keeping old entries. Text still in the search box is not
                // applied again, so the full list is shown after a reload.
                orgPersonList.clear();
                filterPersonList.clear();
                if(result.getList() != null) {
                    orgPersonList.addAll(result.getList());
                    filterPersonList.addAll(orgPersonList);
                }
                if(mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                e.printStackTrace();
                UILog.wTag(TAG, " onFailure: " + errorMsg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingDismiss();
            }
        });
    }

    /**
     * 点击授权开关
     */
    private void clickAuthorizeBtn(AuthorizePerson person) {
        final MyDialogNormal dialog = new MyDialogNormal(getContext());
        // The target state is the inverse of the current one and is fixed before the dialog opens,
        // so the dialog text, the request and the local update all use the same value.
        final boolean newAuthorize = !person.getAuthorizationBool();
        dialog.setCenterContent(getString(R.string.authorize_switch_tip,
                        getString(newAuthorize ? R.string.shared_open : R.string.shared_close)))
                .setOnClickBottomListener(() -> {
                    dialog.dismiss();
                    loadingShow();
                    // Sends 1 to turn authorization on and 0 to turn it off.
                    DebugAuthorizeServiceUtil.updateDebugAuthorize(getActivity(),
                            person.getId(), newAuthorize ? 1 : 0, new BaseObserver<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    ToastUtils.show(R.string.shared_set_success);
                                    // The local person changes only after the server accepts the
                                    // change, so a failed request leaves the row as it was.
                                    person.setAuthorization(newAuthorize);
                                    mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(Throwable e, String errorMsg) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    loadingDismiss();
                                }
                            });
                })
                .show();
    }

    /**
     * 点击开关开闭
     */
    private void clickSwitchCheckBtn(AuthorizePerson person) {
        final MyDialogNormal dialog = new MyDialogNormal(getContext());
        // Follows the same pattern as clickAuthorizeBtn: the new state selects one of two dialog
        // messages and is sent as 1 or 0.
        final boolean newSwitchCheck = !person.getSwitchCheckBool();
        dialog.setCenterContent(getString(newSwitchCheck ? R.string.authorize_enable_close : R.string.authorize_disable_close))
                .setOnClickBottomListener(() -> {
                    dialog.dismiss();
                    loadingShow();
                    DebugAuthorizeServiceUtil.updateSwitchCheck(getActivity(), person.getId(), newSwitchCheck ? 1 : 0,
                            new BaseObserver<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    ToastUtils.show(R.string.shared_set_success);
                                    // The local flag is updated only on success, and the adapter
                                    // is redrawn to show it.
                                    person.setSwitchCheck(newSwitchCheck);
                                    mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(Throwable e, String errorMsg) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    loadingDismiss();
                                }
                            });
                })
                .show();
    }

    /**
     * Deletion does not edit the lists locally. On success it reloads through initPersonList,
     * which shows and dismisses its own indicator; on failure the indicator is dismissed here.
     */
    private void clickDelBtn(AuthorizePerson person) {
        final MyDialogNormal dialog = new MyDialogNormal(getContext());
        dialog.setCenterContent(getString(R.string.authorize_remove_person_tip))
                .setOnClickBottomListener(() -> {
                    dialog.dismiss();
                    loadingShow();
                    DebugAuthorizeServiceUtil.deletePerson(getActivity(), person.getId(),
                            new BaseObserver<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    ToastUtils.show(R.string.shared_del_success);
                                    // 刷新列表
                                    initPersonList();
                                }

                                @Override
                                public void onFailure(Throwable e, String errorMsg) {
                                    e.printStackTrace();
                                    loadingDismiss();
                                }
                            });
                })
                .show();
    }

    private void addPerson(View v) {
        Log.i(TAG, "addPerson: " + mInputEt.getText().toString());
        // All spaces are removed first, so a phone number typed with spaces between digit groups
        // is checked as one continuous number.
        String inputText = StringUtils.clearAllSpace(mInputEt.getText().toString());
        // The input must look like a phone number or an email address; anything else shows a hint
        // and sends no request.
        if (!ContactTypeUtils.isPhoneNumber(inputText)
                && !ContactTypeUtils.isEmailAddress(inputText)) {
            ToastUtils.show(R.string.authorize_add_person_tip);
            return;
        }
        loadingShow();
        // Exactly one of account and email is filled. Email-shaped input goes to email with
        // account left empty, and any other accepted input, a phone number, goes to account. The
        // email check runs first, so it wins if both checks would match.
        final String account = ContactTypeUtils.isEmailAddress(inputText) ? "" : inputText;
        final String email = ContactTypeUtils.isEmailAddress(inputText) ? inputText : "";
        DebugAuthorizeServiceUtil.addDebugPerson(getActivity(), account, email,
                40L, new BaseObserver<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        ToastUtils.show(R.string.shared_add_success);
                        // 刷新列表
                        initPersonList();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Unlike the other failure handlers, this one checks e for null before
                        // printing it.
                        if (e != null) {
                            e.printStackTrace();
                        }
                        loadingDismiss();
                    }
                });

    }
}
