/*
 * Shows the signed-in account's contact, user name and company from RegInfoMMKV, with a
 * RecyclerView of settings entries under them. Each entry is a MineItem holding an icon, a label,
 * an int flag and a click lambda. A click opens a dialog, pushes a fragment through
 * MainActivity.addFrag, or writes a setting to an MMKV store. An account refresh is posted as a
 * MainEvent CHECK_ACCOUNT, and the sticky MineEvent REGIN_INFO_CHANGE that this fragment receives
 * re-reads storage into the header views. Network calls go through AccountServiceUtil with
 * BaseObserver callbacks that close the loading indicator on both success and failure.
 */
package cn.elrimex.elevatorexpert.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.AgreementActivity;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.CompanySelectAdapter;
import cn.elrimex.elevatorexpert.adapter.MineItemAdapter;
import cn.elrimex.elevatorexpert.adapter.MySelectAdapter2;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogDownLoad;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSelector;
import cn.elrimex.elevatorexpert.config.DebugAuthorizeConfig;
import cn.elrimex.elevatorexpert.entity.MineItem;
import cn.elrimex.elevatorexpert.entity.ModulePermission;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.eventBus.MainEvent;
import cn.elrimex.elevatorexpert.eventBus.MineEvent;
import cn.elrimex.elevatorexpert.http.HttpResponse.CheckVersionResult;
import cn.elrimex.elevatorexpert.http.HttpResponse.CompanyInfo;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.AccountServiceUtil;
import cn.elrimex.elevatorexpert.scanCode.util.LifeCycleUtil;
import cn.elrimex.elevatorexpert.util.StringUtils;
import cn.elrimex.elevatorexpert.util.CopyUtils;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.LogoutUtil;
import cn.elrimex.elevatorexpert.util.MultiLanguageUtils;
import cn.elrimex.elevatorexpert.util.NetUtil;
import cn.elrimex.elevatorexpert.util.NetworkUtils;
import cn.elrimex.elevatorexpert.util.TimeUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.mmkv.DebugAuthorizeMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.PatternMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.SystemSetMMKV;
import cn.elrimex.elevatorexpert.util.modulepermission.modulePermissionUtil;

import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.common.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {
    private static final String TAG = "MineFragment";

    /**
     * Root view inflated in onCreateView; initView and initRecycler look up their children through
     * it, so both must run after onCreateView.
     */
    private View view;
    private TextView mMineAccount;
    private TextView mMineName;
    private TextView mCompanyNameTv;

    /**
     * Taken from the inflated view and used as the context for most dialogs this fragment builds.
     */
    private Context mContext;
    private MineItemAdapter adapter;
    /**
     * Backing list shared with the adapter; the add methods append to it, so entries appear in the
     * order they are added.
     */
    private List<MineItem> itemList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        mContext = view.getContext();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before EventBus registration because registering delivers any stored
        // sticky MineEvent at once, and its handler writes to mMineAccount and the other header
        // views.
        initView();
        EventUtils.initEventBus(this);

        initRecycler();
    }

    private void initView() {
        mMineAccount = view.findViewById(R.id.mine_bind_tv);
        mMineName = view.findViewById(R.id.mine_name_tv);
        mCompanyNameTv = view.findViewById(R.id.mine_company_tv);

        // Tapping the company row starts the company-switch flow, which lists companies from the
        // server.
        view.findViewById(R.id.mine_company_lay).setOnClickListener(this::onChangeCompanyClick);
        view.<TextView>findViewById(R.id.mine_refresh_btn).setOnClickListener(this::onRefreshClick);

        updateView();
        checkRegInfo();
    }

    // 核对账号信息
    private void checkRegInfo() {
        // Either value being empty is enough: a stored phone with an empty company name still
        // triggers the query, whose result later arrives as a MineEvent.
        if (TextUtils.isEmpty(RegInfoMMKV.getPhoneOrEmail())
                || TextUtils.isEmpty(RegInfoMMKV.getCompanyName())) {
            // 如果本地没有保存账号邮箱和公司名称，执行请求后台查询
            EventUtils.post(new MainEvent(MainEvent.MainMethod.CHECK_ACCOUNT));
        }
    }

    /**
     * Reads the three stored values into the header; only the user name is checked for emptiness
     * and replaced with an empty string.
     */
    private void updateView() {
        mMineAccount.setText(RegInfoMMKV.getPhoneOrEmail());
        mMineName.setText(TextUtils.isEmpty(RegInfoMMKV.getUserName())?"": RegInfoMMKV.getUserName());
        mCompanyNameTv.setText(RegInfoMMKV.getCompanyName());
    }

    private void onRefreshClick(View view) {
        Log.i(TAG, "刷新按钮点击事件");
        // The account check is posted only when the network test passes; otherwise nothing is
        // requested.
        if (NetUtil.isNetworkConnectedToast(requireContext())) {
            EventUtils.post(new MainEvent(MainEvent.MainMethod.CHECK_ACCOUNT));
        }
    }

    private void onChangeCompanyClick(View view) {
        loadingShow();
        Log.i(TAG, "切换公司点击事件");
        // The stored company IDs are joined into one comma-separated string, which is sent as the
        // request parameter.
        String companyIdList = StringUtils.listToString(RegInfoMMKV.getCompanyIdList(), ",");
        AccountServiceUtil.requestCompanyList(getContext(), companyIdList, new BaseObserver<List<CompanyInfo>>() {
            @Override
            public void onSuccess(List<CompanyInfo> companyInfoList) {
                Log.i(TAG, "获取公司列表成功: " + companyInfoList);
                // Loading is dismissed before the dialog is built so the indicator does not cover
                // the selector; the failure path dismisses it too.
                loadingDismiss();
                showCompanySelectDialog(companyInfoList);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                e.printStackTrace();
                loadingDismiss();
            }
        });
    }

    private void showCompanySelectDialog(List<CompanyInfo> companyInfoList) {
        // An empty result shows an error toast and opens no selector, so the positive click below
        // never indexes into an empty list.
        if (CollectionUtils.isEmpty(companyInfoList)) {
            ToastUtils.showLong(R.string.mine_company_err_tip);
            return;
        }
        // 当选择的公司信息不为空时显示选择弹窗
        MyDialogSelector dialog = new MyDialogSelector<>(mContext, CompanySelectAdapter.class);
        dialog.setCenterTitle(getString(R.string.mine_change_company));
        dialog.setList(companyInfoList).setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        loadingShow();
                        // The adapter position indexes into the same companyInfoList passed to
                        // setList, so row positions and list indexes match.
                        CompanySelectAdapter adapter = (CompanySelectAdapter) dialog.getAdapter();
                        CompanyInfo newCompanyInfo = companyInfoList.get(adapter.getClickItemPosition());
                        // The server is told first. Stored ID, stored name and the header label
                        // change only in onSuccess, so a failed request leaves local state as it
                        // was.
                        AccountServiceUtil.requestSetCompany(getContext(), newCompanyInfo.getId(), new BaseObserver<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                loadingDismiss();
                                ToastUtils.show(R.string.mine_change_company_success);
                                RegInfoMMKV.saveCompanyId(newCompanyInfo.getId());
                                RegInfoMMKV.saveCompanyName(newCompanyInfo.getName());
                                mCompanyNameTv.setText(newCompanyInfo.getName());
                                // After the switch, a full account check is posted so the other
                                // stored account fields follow the new company.
                                EventUtils.post(new MainEvent(MainEvent.MainMethod.CHECK_ACCOUNT));
                            }

                            @Override
                            public void onFailure(Throwable e, String errorMsg) {
                                loadingDismiss();
                            }
                        });
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                }).show();
        // After show, the row whose ID equals the stored company ID is preselected and scrolled
        // into view. Only the first match is used, and with no match the adapter keeps its own
        // default selection.
        CompanySelectAdapter adapter = (CompanySelectAdapter) dialog.getAdapter();
        for(CompanyInfo companyInfo : companyInfoList) {
            if (companyInfo.getId() == RegInfoMMKV.getCompanyId()) {
                int pos = companyInfoList.indexOf(companyInfo);
                adapter.setClickItemPosition(pos);
                dialog.getRecyclerView().scrollToPosition(pos);
                break;
            }
        }
    }

    // =============================================== recyclerItem
    private void initRecycler() {
        // Each call builds a new list and adapter. Calling it again, as showAuthorInfo and the
        // mode toggle do, rebuilds every entry from the current stored values.
        RecyclerView recyclerView = view.findViewById(R.id.mine_recycler);
        
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        itemList = new ArrayList<>();
        adapter = new MineItemAdapter(itemList, getActivity());
        recyclerView.setAdapter(adapter);

        initItemView();
    }

    /**
     * Call order fixes the display order. addAuthorizeManage adds nothing for non-managers, so the
     * list has one entry fewer for them.
     */
    private void initItemView() {
        addAccountSafe();
        addAuthorizeInfo();
        addAuthorizeManage();
        addChangePattern();
        addMonitor();
        addLocalPara();
        addSelectLang();
        addAboutSoft();
        addShowDownAddress();
        addPrivacy();
        addWifiMode();
        addClearChatCache();
        addLogout();
    }

    private void addAccountSafe() {
        // The third argument is the same int flag that addAuthorizeInfo computes as hasUnderLine;
        // this entry always passes 1.
        itemList.add(new MineItem(R.mipmap.ic_nav_account_safe, getString(R.string.mine_account_safe), 1, item -> {
            ((MainActivity) requireActivity()).addFrag(new AccountFragment());
        }));
    }

    private void addAuthorizeInfo() {
        // For a manager the flag is 0 because the manage entry, which passes 1, comes right after
        // this one. For anyone else it is 1, since this entry is then the last of that pair.
        int hasUnderLine = !DebugAuthorizeMMKV.getIsManager() ? 1 : 0;
        Log.w(TAG, "hasUnderLine " + hasUnderLine);
        // The title format's placeholder is filled with an empty string here; the dialog in
        // showAuthorInfo fills it with a local-state marker when offline.
        itemList.add(new MineItem(R.mipmap.ic_nav_authorize_info, getString(R.string.mine_authorize_title, ""), hasUnderLine, item -> {
            showAuthorInfo();
        }));
    }

    private void showAuthorInfo() {
        loadingShow();
        // Type NONE asks for a check without requiring manager rights; noPass only closes the
        // loading indicator.
        DebugAuthorizeConfig.getInstance().checkAuthorize(mContext,
                DebugAuthorizeConfig.AuthorizeType.NONE, new DebugAuthorizeConfig.AuthorizeListener() {
                    @Override
                    public void pass() {
                        loadingDismiss();
                        boolean isOnline = NetworkUtils.isHaveInternet();
                        MyDialogNormal dialogNormal = new MyDialogNormal(mContext);
                        // Status is open when online, or when offline and the last update is not
                        // over 24 hours old; otherwise it is expired. For example, offline with an
                        // update 30 hours ago gives expired, while online gives open whatever the
                        // age.
                        String open = isOnline || !TimeUtils.overHours(DebugAuthorizeMMKV.getUpdateTime(), 24) ?
                                getString(R.string.shared_open) : getString(R.string.shared_expired);
                        // A false debug-authorize flag overrides the time rule and always shows
                        // closed.
                        if (!DebugAuthorizeMMKV.getDebugAuthorize()) {
                            open = getString(R.string.shared_close);
                        }

                        String content = getString(R.string.mine_authorize_content, open,
                                TimeUtils.getTime(DebugAuthorizeMMKV.getUpdateTime(), TimeUtils.SimpleDateFormatType.FORMAT_1));
                        // Offline, an expiry time is appended: the update time plus 24*60*60*1000
                        // = 86,400,000 ms, one day later.
                        if (!isOnline) {
                            content += "\n\n" + getString(R.string.mine_expired)
                                    + TimeUtils.getTime(DebugAuthorizeMMKV.getUpdateTime() + 24 * 60 * 60 * 1000, TimeUtils.SimpleDateFormatType.FORMAT_1);
                        }
                        dialogNormal.setLeftContent(content)
                                .setCenterTitle(getString(R.string.mine_authorize_title, isOnline ? "" : getString(R.string.mine_local)))
                                .setPositive(getString(R.string.mine_update_permission)).setOnClickBottomListener(() -> {
                                    showAuthorInfo();
                                }).show();
                        // Rebuilds the entries so the manager-only entry and the divider flag
                        // reflect the authorization just checked.
                        initRecycler();
                    }

                    @Override
                    public void noPass(String errorMsg) {
                        loadingDismiss();
                    }
                });
    }

    private void addAuthorizeManage() {
        // Non-managers get no entry. A manager's click is still checked again with IS_MANAGER
        // before AuthorizeManageFragment opens, so stale stored rights are not enough on their
        // own.
        if (!DebugAuthorizeMMKV.getIsManager()) {
            return;
        }
        itemList.add(new MineItem(R.mipmap.ic_nav_authorize_manage, getString(R.string.mine_authorize_manage), 1, item -> {
            loadingShow();
            DebugAuthorizeConfig.getInstance().checkAuthorize(mContext,
                    DebugAuthorizeConfig.AuthorizeType.IS_MANAGER, new DebugAuthorizeConfig.AuthorizeListener() {
                        @Override
                        public void pass() {
                            loadingDismiss();
                            ((MainActivity) getActivity()).addFrag(new AuthorizeManageFragment());
                        }

                        @Override
                        public void noPass(String errorMsg) {
                            loadingDismiss();
                        }
                    });
        }));
    }

    private void addChangePattern() {
        itemList.add(new MineItem(R.mipmap.ic_nav_pattern, getString(R.string.mine_data_mode), 0, item -> {
            // The module permission check gates the selector; when it fails the click does nothing
            // more here.
            if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_DATA_MODE)) {
                return;
            }
            showParaModelSelectDialog();
        }));
    }

    private void addMonitor() {
        itemList.add(new MineItem(R.mipmap.ic_nav_ibl6_terminal_monitor, getString(R.string.mine_elevator_monitor), 0, item -> {
            if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_ELEVATOR_MONITOR)) {
                return;
            }
            ((MainActivity) getActivity()).addFrag(new MonitorFragment());
        }));
    }

    private void addLocalPara() {
        itemList.add(new MineItem(R.mipmap.ic_nav_local_para_file, getString(R.string.mine_debug_experience), 1, item -> {

            // Gated like the other module entries; the local parameter file dialog needs the
            // hosting MainActivity.
            if (!modulePermissionUtil.modulePassToast(ModulePermission.FUNC_DEBUG_EXPERIENCE)) {
                return;
            }

            DialogUtils dialogUtils = new DialogUtils();
            dialogUtils.showLocalParaFileDialog((MainActivity) getActivity());
        }));
    }

    private void addSelectLang() {
        itemList.add(new MineItem(R.mipmap.ic_nav_change_lang, getString(R.string.mine_change_lang), 0, item -> {
            // Row order defines the positions used by the switch below and by the preselection: 0
            // system, 1 Chinese, 2 English, 3 Turkish.
            List<String> list = Arrays.asList(getString(R.string.mine_follow_system), getString(R.string.mine_lang_ZH), getString(R.string.mine_lang_EN), getString(R.string.mine_lang_TR));
            MyDialogSelector dialog = new MyDialogSelector<>(mContext, MySelectAdapter2.class);
            dialog.setList(list).setCenterTitle(getString(R.string.mine_change_lang))
                    .setOnClickBottomListener(() -> {
                        MySelectAdapter2 adapter = (MySelectAdapter2) dialog.getAdapter();
                        Log.w(TAG, "onPositiveClick: " + adapter.getClickItemPosition());
                        int position = adapter.getClickItemPosition();
                        dialog.dismiss();
                        // Each case applies a language and then finishes the activity and restarts
                        // it with its own intent, so resources reload in the new locale. A null
                        // activity skips the restart.
                        switch (position) {
                            case 0: {
                                // Uses the first system locale's language and country, then calls
                                // again with nulls; the preselection below treats an empty stored
                                // language as this row.
                                Locale systemLang = MultiLanguageUtils.getSystemLanguage().get(0);
                                String systemLanguage = systemLang.getLanguage();
                                String systemCountry = systemLang.getCountry();
                                MultiLanguageUtils.changeLanguage(getActivity(), systemLanguage, systemCountry);
                                MultiLanguageUtils.changeLanguage(getActivity(), null, null);
                                if (getActivity() != null) {
                                    Intent intent = getActivity().getIntent();
                                    getActivity().finish();
                                    startActivity(intent);
                                }
                                break;
                            }
                            case 1: {
                                MultiLanguageUtils.changeLanguage(getActivity(), "zh", "CN");
                                if (getActivity() != null) {
                                    Intent intent = getActivity().getIntent();
                                    getActivity().finish();
                                    startActivity(intent);
                                }
                                break;
                            }
                            case 2: {
                                MultiLanguageUtils.changeLanguage(getActivity(), "en", "US");
                                if (getActivity() != null) {
                                    Intent intent = getActivity().getIntent();
                                    getActivity().finish();
                                    startActivity(intent);
                                }
                                break;
                            }
                            case 3:{
                                MultiLanguageUtils.changeLanguage(getActivity(), "tr", "TR");
                                if (getActivity() != null) {
                                    Intent intent = getActivity().getIntent();
                                    getActivity().finish();
                                    startActivity(intent);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    });
            // The dialog is shown on the UI thread; the adapter is then read and preselected right
            // after.
            requireActivity().runOnUiThread(dialog::show);

            MySelectAdapter2 adapter = (MySelectAdapter2) dialog.getAdapter();
            // Maps the stored language to a row: "tr" gives 3, "en" gives 2, any other non-empty
            // code such as "zh" gives 1, and empty gives 0.
            String language = SystemSetMMKV.getLang();
            int selectedIndex = 0;
            if (!TextUtils.isEmpty(language)) {
                if (TextUtils.equals(language, "tr")) {
                    selectedIndex = 3;
                } else if (TextUtils.equals(language, "en")) {
                    selectedIndex = 2;
                } else {
                    selectedIndex = 1;
                }
            }

            adapter.setClickItemPosition(selectedIndex);
            dialog.getRecyclerView().scrollToPosition(selectedIndex);
        }));
    }

    private void addAboutSoft() {
        itemList.add(new MineItem(R.mipmap.ic_nav_version, getString(R.string.mine_about_soft), 0, item -> {
            // The about text is formatted with the version name and the device's Settings.Secure
            // ANDROID_ID.
            String content = getString(R.string.mine_version_number_content, AppUtils.getAppVersionName(),
                    Settings.Secure.getString(requireActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
            new MyDialogNormal(getContext()).setLeftContent(content).setCenterTitle(getString(R.string.mine_about_soft))
                    .setPositive(getString(R.string.mine_check_update)).setOnClickBottomListener(() -> {
                        // The update check runs only when the network test passes.
                        if (NetUtil.isNetworkConnectedToast(requireContext())) {
                            checkVersion();
                        }
                    }).show();
        }));
    }

    private void checkVersion() {
        Log.w(TAG, "checkVersion");
        loadingShow();
        PackageManager pm = requireActivity().getPackageManager();
        PackageInfo pi = null;
        try {
            // A missing package leaves pi null, which the next check turns into a failure toast
            // instead of a request.
            pi = pm.getPackageInfo(requireActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (null == pi) {
            ToastUtils.show(R.string.mine_get_version_fail);
            return;
        }

        // The integer versionCode is sent as text, for example 42 becomes "42", together with the
        // package name and the ANDROID_ID in the mac parameter.
        String version = String.valueOf(pi.versionCode);
        String mac = Settings.Secure.getString(requireContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        AccountServiceUtil.checkVersion(this, pi.packageName, version, mac, new BaseObserver<CheckVersionResult>() {
            @Override
            public void onSuccess(CheckVersionResult result) {
                Log.i(TAG, "checkVersion onSuccess: " + result.toString());
                loadingDismiss();
                // The server's isUpdate flag decides between the update dialog and a no-update
                // toast.
                if (result.isUpdate()) {
                    MyDialogNormal dialog = new MyDialogNormal(getContext());
                    dialog.setCenterContent(getString(R.string.mine_update_apk_tip))
                            .setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    // Opens the same download page URL that the download-address
                                    // entry copies.
                                    String url = getString(R.string.web_url_apk_jsp);
                                    NetUtil.openBrowser(mContext, url);
                                }

                                @Override
                                public void onNegativeClick() {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    ToastUtils.show(R.string.mine_no_update_apk_tip);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Log.w(TAG, "onFailure: " + errorMsg);
                loadingDismiss();
            }
        });
    }

    private void addShowDownAddress() {
        itemList.add(new MineItem(R.mipmap.ic_nav_download_address, getString(R.string.mine_download_address), 0, item -> {
            MyDialogDownLoad dialog = new MyDialogDownLoad(getContext());
            // The dialog title reuses the clicked entry's label; the positive button copies the
            // download URL to the clipboard.
            dialog.setCenterTitle(item.getText()).setPositive(getString(R.string.mine_download_address_copy))
                    .setOnClickBottomListener(() -> {
                        CopyUtils.copy(dialog.getContext(), getString(R.string.web_url_apk_jsp));
                        dialog.dismiss();
                    }).show();
        }));
    }

    private void addPrivacy() {
        itemList.add(new MineItem(R.mipmap.ic_nav_privacy, getString(R.string.login_user_secret), 1, item -> {
            Intent intent = new Intent();
            // Opens AgreementActivity with a custom enter and exit animation in place of the
            // default transition.
            intent.setClass(mContext, AgreementActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_go_in, R.anim.acticity_go_out);
        }));
    }

    private void showParaModelSelectDialog() {
        List<String> list = new ArrayList<>();
        // Names are added in enum declaration order, so each list index equals the pattern's
        // ordinal.
        for (int i = 0; i < DataPattern.DataPatternType.values().length; i++) {
            list.add(DataPattern.DataPatternType.values()[i].getName());
        }

        MyDialogSelector dialog = new MyDialogSelector<>(mContext, MySelectAdapter2.class);
        dialog
                .setList(list).setBottomStr(DataPattern.getInstance().getPatternDesc())
                .setCenterTitle(getString(R.string.mine_data_mode)).setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        MySelectAdapter2 adapter = (MySelectAdapter2) dialog.getAdapter();
                        // Passes the selected row's name; dealSetParaModel maps it back to the
                        // enum by name.
                        dealSetParaModel(list.get(adapter.getClickItemPosition()));
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                }).show();

        MySelectAdapter2 adapter = (MySelectAdapter2) dialog.getAdapter();
        // Preselects the current pattern by name; a name missing from the list gives -1 from
        // indexOf.
        int selectedIndex = list.indexOf(DataPattern.getInstance().getPatternType().getName());
        adapter.setClickItemPosition(selectedIndex);
        dialog.getRecyclerView().scrollToPosition(selectedIndex);
        // On each row tap, the bottom description is replaced with the tapped pattern's text and
        // the dialog is redrawn.
        adapter.setListener(s -> {
            dialog.setBottomStr(DataPattern.DataPatternType.getDataPatternByName(s).getDesc());
            dialog.refreshView();
        });
    }

    private void addWifiMode() {
        boolean isBLEMode = SystemSetMMKV.isBLEMode();
        // The label offers the other mode: in BLE mode it offers Wi-Fi, otherwise BLE.
        String addStr = isBLEMode ? getString(R.string.wifi_change_wifi_mode) : getString(R.string.ble_change_ble_mode);
        itemList.add(new MineItem(R.mipmap.ic_nav_change_ble_hot, addStr, 0, item -> {
            new MyDialogNormal(getContext()).setCenterContent(getString(R.string.share_ask_change))
                    .setOnClickBottomListener(() -> {
                        // Flips the stored mode, then rebuilds the list so this entry's label
                        // flips with it.
                        SystemSetMMKV.saveBLEMode(!SystemSetMMKV.isBLEMode());
                        initRecycler();
                    }).show();
        }));
    }

    private void addClearChatCache() {
        itemList.add(new MineItem(R.mipmap.ic_nav_clear_chat_cache, getString(R.string.mine_clear_cache), 0, item -> {
            MyDialogNormal dialogNormal = new MyDialogNormal(getContext());
            dialogNormal.setCenterContent(getString(R.string.mine_clear_cache_tip))
                    .setOnClickBottomListener(() -> {
                        loadingShow(getString(R.string.mine_cleaning_chat_cache));
                        // Each chat cache directory is deleted in turn inside the click callback,
                        // between the loading show and dismiss. The success toast does not depend
                        // on what deleteFile returns.
                        for (File file: FilePath.getChatCacheDirs()) {
                            Log.w(TAG, "addClearChatCache: " + file.getAbsolutePath());
                            FileUtils.deleteFile(file.getAbsolutePath());
                        }

                        loadingDismiss();
                        ToastUtils.show(R.string.mine_clear_cache_success);
                   }).show();

        }));
    }

    private void addLogout() {
        itemList.add(new MineItem(R.mipmap.ic_nav_logout, getString(R.string.mine_logout), 0, item -> {
            MyDialogNormal dialogNormal = new MyDialogNormal(getContext());
            dialogNormal.setCenterContent(getString(R.string.mine_logout_tip))
                    .setOnClickBottomListener(() -> {
                        // The confirm dialog is closed before LogoutUtil runs, which receives the
                        // activity and the logout label.
                        dialogNormal.dismiss();
                        String content = getString(R.string.mine_logout);
                        LogoutUtil.logout(requireActivity(), content);
                    }).show();

        }));
    }

    private void dealSetParaModel(String newPatternType) {
        Log.w(TAG, "dealSetParaModel: " + newPatternType);
        String oldPatternType = DataPattern.getInstance().getPatternType().getName();
        // While a device is connected, switching to a different pattern is refused with a warning
        // toast. Connected with old A and new B: nothing is saved. Connected with A to A, or not
        // connected: the choice is saved.
        if (DeviceServiceUtils.deviceConnect() && !TextUtils.equals(oldPatternType, newPatternType)) {
            ToastUtils.show(getString(R.string.pattern_warn_ahead) + newPatternType + getString(R.string.pattern_warn_behind));
            return;
        }

        // Stores the pattern's type code, not its name, then syncs the singleton so getPatternType
        // reads the new value.
        PatternMMKV.savePatternType(DataPattern.DataPatternType.getDataPatternByName(newPatternType).getType());
        DataPattern.getInstance().syncDataPattern();
        ToastUtils.show(R.string.shared_set_success);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.w(TAG, "onDestroy");
        // Pairs with the registration in onViewCreated so events stop reaching this fragment once
        // it is destroyed.
        EventUtils.unregisterEvent(this);
    }

    /**
     * Sticky with MAIN mode: runs on the main thread, and the last posted MineEvent is delivered
     * again on registration. The handler skips a destroyed fragment.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMineEventMsg(MineEvent event) {
        if(LifeCycleUtil.isDestroy(this)) return;
        // Only REGIN_INFO_CHANGE is handled; it reloads the header from storage and shows a
        // refresh toast. Any other method is ignored.
        switch ((MineEvent.MineMethod) event.methodName) {
            // 刷新完成，更新界面
            case REGIN_INFO_CHANGE: {
                updateView();
                ToastUtils.showLong(R.string.share_refresh_success);
                break;
            }
        }
    }
}
