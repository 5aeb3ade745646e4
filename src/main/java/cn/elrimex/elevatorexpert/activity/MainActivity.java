/*
 * Hosts the app's single main screen: a login form when no stored login exists, otherwise a
 * dashboard that connects to a lift controller over Bluetooth or a Wi-Fi hotspot socket. After a
 * connection succeeds, it reads the floor count, base parameters and password rules through
 * DeviceService and CommandSendUtils, and starts a one-second broadcast poll. Results come back as
 * EventBus events (MainEvent, ParaListenEvent and others) that update the status bar, the
 * parameter grid and the run-data cards. Feature pages open as fragments stacked over the
 * dashboard; the static fragmentList mirrors that back stack so back handling and run-data refresh
 * can tell whether the dashboard is showing. onDestroy unregisters the receivers, the service
 * binding, the timer and EventBus that the main-menu setup created.
 */
package cn.elrimex.elevatorexpert.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.elrimex.elevatorexpert.App;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseParaAdapter;
import cn.elrimex.elevatorexpert.adapter.ItemAdapter;
import cn.elrimex.elevatorexpert.adapter.MyViewPageAdapter;
import cn.elrimex.elevatorexpert.adapter.NavigationPointsAdapter;
import cn.elrimex.elevatorexpert.adapter.OperAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.ble.BLEBroadcastReceiver;
import cn.elrimex.elevatorexpert.ble.BLEScanService;
import cn.elrimex.elevatorexpert.ble.BLEService;
import cn.elrimex.elevatorexpert.broadcast.HotPortReceiver;
import cn.elrimex.elevatorexpert.broadcast.NetWorkStateReceiver;
import cn.elrimex.elevatorexpert.broadcast.ScreenStateReceiver;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.OperateCommand;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.command.ReadParametersCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.MenuOptionView;
import cn.elrimex.elevatorexpert.component.button.checkbutton.SmoothCheckBox;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogBLESelector;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSelector;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSocketSelector;
import cn.elrimex.elevatorexpert.config.ActivePwdConfig;
import cn.elrimex.elevatorexpert.config.DebugAuthorizeConfig;
import cn.elrimex.elevatorexpert.config.PwdConfig;
import cn.elrimex.elevatorexpert.entity.BasePara;
import cn.elrimex.elevatorexpert.entity.BaseParaItem;
import cn.elrimex.elevatorexpert.entity.Bluetooth;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.ModulePermission;
import cn.elrimex.elevatorexpert.entity.NavigationPoint;
import cn.elrimex.elevatorexpert.entity.Oper;
import cn.elrimex.elevatorexpert.entity.RegInfo;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.BaseFaultPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.MainEvent;
import cn.elrimex.elevatorexpert.eventBus.MineEvent;
import cn.elrimex.elevatorexpert.eventBus.OperateEvent;
import cn.elrimex.elevatorexpert.eventBus.ParaListenEvent;
import cn.elrimex.elevatorexpert.eventBus.RunParaEvent;
import cn.elrimex.elevatorexpert.eventBus.WebSocketEvent;
import cn.elrimex.elevatorexpert.fragment.chat.ContactsFragment;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.UnreadCount;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.UnreadCountResult;
import cn.elrimex.elevatorexpert.fragment.debugMenus.DebugMenusFragment;
import cn.elrimex.elevatorexpert.fragment.fault.FaultFragment;
import cn.elrimex.elevatorexpert.fragment.mine.MineFragment;
import cn.elrimex.elevatorexpert.fragment.params.ParamsFragment;
import cn.elrimex.elevatorexpert.fragment.runData.DoorStateFragment;
import cn.elrimex.elevatorexpert.fragment.runData.DriverStateFragment;
import cn.elrimex.elevatorexpert.fragment.runData.RunDataUtil;
import cn.elrimex.elevatorexpert.fragment.runData.RunParaFragment;
import cn.elrimex.elevatorexpert.fragment.scene.SceneListFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheckdoc.LiftCheckDocListFragment;
import cn.elrimex.elevatorexpert.fragment.tool.ToolsFragment;
import cn.elrimex.elevatorexpert.http.HttpResponse.CheckAccountResult;
import cn.elrimex.elevatorexpert.http.HttpResponse.GetVersionMsgResult;
import cn.elrimex.elevatorexpert.http.HttpResponse.VersionCheckResult;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.ChatServiceUtil;
import cn.elrimex.elevatorexpert.http.requestUtil.LoginServiceUtil;
import cn.elrimex.elevatorexpert.http.requestUtil.UpdateServiceUtil;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.scanCode.activity.ScanConnBLEActivity;
import cn.elrimex.elevatorexpert.scanCode.util.LifeCycleUtil;
import cn.elrimex.elevatorexpert.selector.FloorSelector;
import cn.elrimex.elevatorexpert.socket.SocketDevice;
import cn.elrimex.elevatorexpert.util.BuglyUtils;
import cn.elrimex.elevatorexpert.util.CheckUtils;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.CommonUtil;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DensityUtils;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.LocationUtil;
import cn.elrimex.elevatorexpert.util.LogoutUtil;
import cn.elrimex.elevatorexpert.util.MultiLanguageUtils;
import cn.elrimex.elevatorexpert.util.NetUtil;
import cn.elrimex.elevatorexpert.util.OpenAppUtils;
import cn.elrimex.elevatorexpert.util.SystemUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.WidgetUtils;
import cn.elrimex.elevatorexpert.util.mmkv.PatternMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.SystemSetMMKV;
import cn.elrimex.elevatorexpert.util.modulepermission.modulePermissionUtil;
import cn.elrimex.elevatorexpert.util.permission.PermissionManager;
import cn.elrimex.elevatorexpert.webSocket.WebSocketService;

import com.gyf.immersionbar.ImmersionBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.bugly.crashreport.CrashReport;
import com.xuexiang.xaop.annotation.SingleClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Login identities treated as a demo account: dealToChatFragment sends a user whose stored
     * phone or email equals one of these to the fault page instead of contacts.
     */
    public static final String APP_STORE_TEST_EMAIL = "appstore.tester@mail.example";
    public static final String APP_STORE_TEST_PHONE = "10000000000";

    private View mLoginLayout;
    private View mMainMenu;
    private EditText mCodeText;
    private Button mGetCaptchaBtn;
    private EditText mAccountText;
    private TextView mChangeLoginType;
    private SmoothCheckBox mCheckAgreementBtn;

    /**
     * Helper that sends parameter-read commands and calls back with the reply packet; it is built
     * with this activity as its context.
     */
    private final CommandSendUtils sendUtils = new CommandSendUtils(this);
    private final DialogUtils dialogUtils = new DialogUtils();
    /**
     * Sent as "needUpdate" on each account check until the first check that does not report a
     * disabled account, after which it stays false.
     */
    private boolean firstCome = true;
    private String userAccount;
    private String userCode;
    /**
     * Selects the login form: 0 is phone number plus captcha, 1 is account plus password.
     * initView1 toggles it once at startup, so the form first appears in password mode.
     */
    private int loginType = 0;

    /**
     * Language string of the current app locale, set in onCreate and only logged here.
     */
    public static String SysLangStr;

    private ScreenStateReceiver mScreenReceiver;

    /**
     * Static handle to the latest created instance, used by dialogs and async callbacks that need
     * an activity.
     */
    public static MainActivity mainActivity;
    public static boolean screenMode = false;//屏幕模式 标志当前是否是拟屏界面

    //region view
    private Context mContext;
    private KProgressHUD mKProgressHUD;
    private ImageView mBackIvIv;
    private View mFragLayout;
    public TextView mBLEBreakMarkTv;
    private View mLiftStatusLay;
    private ImageView mErrorImg;
    private TextView mErrorTv;
    private TextView mTotalFloor;
    private TextView mSpeed;
    private ImageView mRunDir;
    private TextView mCurrentFloor;
    private TextView mRunStatus;
    private TextView mDoorStatus;
    private TextView mWeightStatus;
    private ImageView mBleIv;
    private ImageView mHotIv;
    private ImageView mSelectFloorBtn;
    private ViewPager2 viewPager2;
    private RelativeLayout oper_num_view;
    private TextView oper_num;
    private FloorSelector mSelector;

    //蓝牙列表dialog
    private MyDialogBLESelector mBLEDialog;

    private MyDialogSocketSelector mSocketDialog;

    private final SocketDevice mSocketDevice = SocketDevice.getInstance();


    public static final int REQUEST_CODE = 111;//二维码回调标识码
    public static final int REQUEST_IMAGE = 112;//相册回调标识码
    //endregion

    //region bean
    private NavigationPointsAdapter navigationPointsAdapter;
    /**
     * Static mirror of the fragment back stack: addFrag appends, backFrag and backAllFrag remove.
     * An empty list means the dashboard itself is visible, which gates run-data refresh. Because
     * it is static, onCreate clears it only on a fresh start.
     */
    public static LinkedList<Fragment> fragmentList = new LinkedList<>();
    /**
     * Horizontal offset that the back icon and floor button slide to when a page opens. It is the
     * sum of two density conversions, of 30 and of 10, so it scales with screen density.
     */
    private static final float ANIMATION_DISTANCE = DensityUtils.dp2px(30.0F) + com.xuexiang.xutil.display.DensityUtils.dip2px(10.0F);
    /**
     * The last back-icon animation; it is kept so that a new show or hide can cancel a running one
     * first.
     */
    private AnimatorSet currentAnimatorSet;

    private List<BaseParaItem> baseParaList;
    private BaseParaAdapter baseParaAdapter;
    private final LiftStatusNum liftStatus = LiftStatusNum.getInstance();
    private List<NavigationPoint> navigationPointList;
    /**
     * Single repeating poll that asks the controller for broadcast data. Null means no poll runs;
     * disconnect handlers cancel it and set it back to null so the next connection can start a
     * fresh one.
     */
    private Timer readBroadcastTimer;
    /**
     * Address of the Bluetooth device being connected, set from the list dialog or from a scanned
     * code.
     */
    private String mac;
    private final PwdConfig pwdConfig = PwdConfig.getInstance();

    /**
     * Shared list of scanned Bluetooth devices, shown by the BLE dialog. A copy-on-write list lets
     * the scan-connect timer thread iterate over a snapshot while other code adds entries, without
     * a ConcurrentModificationException.
     */
    public static List<Bluetooth> mBLEItemList = new CopyOnWriteArrayList<>();
    private BLEBroadcastReceiver mBLEReceiver;
    private BLEService mBLEService;
    /**
     * Parameter definitions keyed by parameter code, taken from DataPattern at startup. Each read*
     * method looks up its PatternParam here before sending.
     */
    private Map<String, PatternParam> paramMap;
    private List<Oper> operList;
    private OperAdapter adapter;

    //endregion

    //socket热点通信相关

    private HotPortReceiver mHotPortReceiver;

    //网络变化广播
    private NetWorkStateReceiver mNetWorkStateReceiver;

    private final BLEScanService mBLEScanService = BLEScanService.getInstance();
    private final DeviceService deviceService = DeviceService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start opens with no old pages. When the system recreates the activity with saved
        // state, the static list is kept, and onResume then re-shows the page layer.
        if (savedInstanceState == null) fragmentList.clear(); // a restart (language, logout) opens none of the old pages
        setContentView(R.layout.activity_main);

        // Keeps the display on while the activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 应用常亮

        mContext = this;
        mainActivity = this;

        mKProgressHUD = WidgetUtils.getKProgressHUD(MainActivity.this);

        // 当前系统语言
        SysLangStr = MultiLanguageUtils.appLocalLangStr(this);

        initWindow();
        // The stored login flag picks the first screen. Only the logged-in path runs initMainMenu,
        // which registers receivers, binds the service and starts the web socket; a later
        // successful login runs the same setup.
        if (!initLogin()) {
            initView1();
        } else {
            //进入主菜单
            initMainMenu();
        }
    }

    //版本检测
    private void versionCheck() {
        // With no network the check is skipped silently and not retried.
        if (!NetUtil.isNetworkConnected(MainActivity.this)) {
            return;
        }
        // The installed version code is sent with the OS release so the server can decide between
        // forcing an update and offering one.
        int currVersionCode = NetUtil.getAppVersion(MainActivity.this).versioncode;
        UpdateServiceUtil.getVersionCheck(MainActivity.this, "Android " + Build.VERSION.RELEASE, currVersionCode, new BaseObserver<VersionCheckResult>() {
            @Override
            public void onSuccess(VersionCheckResult versionCheckResult) {
                if (versionCheckResult == null) {
                    return;
                }
                Log.i(TAG, "版本检查回复--" + versionCheckResult);
                //当前app版本 与最新版本不一致 强制更新
                if (versionCheckResult.getForceUpdate()) {
                    dialogUtils.showForceUpdateDialog(mainActivity);
                    return;
                }
                //是否提示新版本更新
                long newAppIndex = versionCheckResult.getNewAppIndex();
                // The decision to show the optional prompt compares the server's new app index
                // with the current version code inside UpdateServiceUtil; the index is also passed
                // to the dialog.
                if (UpdateServiceUtil.isShowNewVersionDialog(newAppIndex, currVersionCode)) {
                    String content = getString(R.string.shared_new_version_content, versionCheckResult.getNewAppVersion(), versionCheckResult.getRemark());
                    dialogUtils.showNewVersionDialog(MainActivity.mainActivity, content, newAppIndex);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                UILog.wTag(TAG, "版本检查失败--" + errorMsg);
            }
        });
    }

    //初始化窗口
    private void initWindow() {
        // Colours the status bar and makes the root layout fit the system windows, so content does
        // not sit under the status bar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.main_bg)
                .fitsSystemWindows(true)//使用该属性,必须指定状态栏颜色
                .init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, " 当前语言--" + SysLangStr + " 当前frag--" + fragmentList.size());
        // Pages left in the static list, for example after the activity was recreated, need the
        // page layer and back icon visible again. mFragLayout is null when only the login screen
        // was built, so that case is skipped.
        if (fragmentList.size() != 0 && mFragLayout != null) {
            try {
                mFragLayout.setVisibility(View.VISIBLE);
                showHideBackImg(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //初始化第二个view
    private void initMainMenu() {
        // Order matters: initView2 must run before the adapter, selector and run-data setup that
        // use its views. EventBus registration comes after all views exist, because sticky events
        // are delivered at registration and their handlers touch those views at once.
        BuglyUtils.initBugly(MainActivity.this);
        versionCheck();
        checkAccount();
        initView2();
        initMenuView();
        initOperView();
        initSelector();
        initBLEHotMode();
        initRunDataView();
        initPointsRv();
        initBaseParaView();
        bindBLEService();
        initNetBroadCast();
        initHotPortBroadcast();
        initBLEBroadcast();
        initScreenBroadcast();
        EventUtils.initEventBus(this);
        getMessageUnreadCount();
        initWebSocket();
    }

    //初始化接收器
    private void initNetBroadCast() {
        // Listens for connectivity changes; the receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        mNetWorkStateReceiver = new NetWorkStateReceiver();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkStateReceiver, intentFilter);
    }

    private void initHotPortBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        mHotPortReceiver = new HotPortReceiver();
        // Raw action string for hotspot state changes, handled by HotPortReceiver.
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        registerReceiver(mHotPortReceiver, intentFilter);
    }

    //初始化第一个view
    private boolean initLogin() {
        mLoginLayout = findViewById(R.id.login_layout);
        mMainMenu = findViewById(R.id.main_menu);
        // Loads the parameter pattern before paramMap is cached, so the later read* methods find
        // their definitions.
        DataPattern.getInstance().syncDataPattern();
        paramMap = DataPattern.getInstance().getParaMap();
        // True when a previous login was stored, which skips the login form.
        return RegInfoMMKV.isLogin();
    }

    //初始化登录页面
    private void initView1() {
        mLoginLayout.setVisibility(View.VISIBLE);
        mMainMenu.setVisibility(View.GONE);
        mAccountText = (EditText) findViewById(R.id.login_account_edit);
        mCodeText = (EditText) findViewById(R.id.login_code_edit);
        mGetCaptchaBtn = (Button) findViewById(R.id.btn_get_captcha);
        mCheckAgreementBtn = (SmoothCheckBox) findViewById(R.id.check_agreement_btn);
        TextView userAgreementTv = (TextView) findViewById(R.id.user_agreement);
        TextView userSecretTv = (TextView) findViewById(R.id.user_secret);
        //下划线
        userAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementTv.getPaint().setAntiAlias(true);//抗锯齿
        userSecretTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userSecretTv.getPaint().setAntiAlias(true);//抗锯齿
        //设置密码可见
        mCodeText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        mChangeLoginType = (TextView) findViewById(R.id.change_login_type);
        // Toggles loginType from 0 to 1 and sets hints, input types and captcha-button visibility
        // for password login.
        clickChangeLoginType(null);
        userAgreementTv.setOnClickListener(v -> goToAgreement(0));
        userSecretTv.setOnClickListener(v -> goToAgreement(1));
    }

    /**
     * type 0 opens the user agreement and 1 opens the privacy text, passed to AgreementActivity as
     * the "agreement_type" extra.
     */
    private void goToAgreement(int type) {
        Intent intent = new Intent();
        intent.putExtra("agreement_type", type);
        intent.setClass(this, AgreementActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_go_in, R.anim.acticity_go_out);
    }

    //初始化主页面
    private void initView2() {
        // Hides the login form and shows the dashboard, then looks up every view the status bar
        // and page layer use. The later init* methods and event handlers assume these fields are
        // set.
        mLoginLayout.setVisibility(View.GONE);
        mMainMenu.setVisibility(View.VISIBLE);
        mBackIvIv = (ImageView) findViewById(R.id.frag_back_iv);
        mFragLayout = findViewById(R.id.frag_layout);
        mBLEBreakMarkTv = (TextView) findViewById(R.id.main_ble_break_mark);
        mLiftStatusLay = findViewById(R.id.main_lift_status_lay);
        mErrorImg = (ImageView) findViewById(R.id.main_error_img);
        mErrorTv = (TextView) findViewById(R.id.main_error_text);
        mTotalFloor = (TextView) findViewById(R.id.main_total_floor);
        mSpeed = (TextView) findViewById(R.id.main_lift_speed);
        mRunDir = (ImageView) findViewById(R.id.main_run_direction_iv);
        mCurrentFloor = (TextView) findViewById(R.id.main_current_floor);
        mRunStatus = (TextView) findViewById(R.id.main_run_status);
        mDoorStatus = (TextView) findViewById(R.id.main_door_status);
        mWeightStatus = (TextView) findViewById(R.id.main_weight_status);
        mSelectFloorBtn = (ImageView) findViewById(R.id.select_floor_btn);
    }

    //初始化权限状态
    private void initAuthorize() {
        // Runs an authorization check with type NONE and no callback.
        DebugAuthorizeConfig.getInstance().checkAuthorize(this, DebugAuthorizeConfig.AuthorizeType.NONE, null);
    }

    //初始化菜单
    private void initMenuView() {
        MenuOptionView sceneOption = (MenuOptionView) findViewById(R.id.menu_scene);
        MenuOptionView paraOption = (MenuOptionView) findViewById(R.id.menu_para);
        MenuOptionView faultOption = (MenuOptionView) findViewById(R.id.menu_fault);
        MenuOptionView toolsOption = (MenuOptionView) findViewById(R.id.menu_tool);
        // Each menu tile opens a new instance of its page through toMenuFragment, which resets
        // scrolling and pushes the page onto the fragment stack.
        sceneOption.setOnClickListener(v -> {
            toMenuFragment(v, new SceneListFragment());
        });
        paraOption.setOnClickListener(v -> toMenuFragment(v, new ParamsFragment()));
        faultOption.setOnClickListener(v -> toMenuFragment(v, new FaultFragment()));
        toolsOption.setOnClickListener(v -> {
            toMenuFragment(v, new ToolsFragment());
        });
    }

    /**
     * The click aspect drops repeat clicks within 500 ms, so a double tap cannot push two copies
     * of a page.
     */
    @SingleClick(500)
    private void toMenuFragment(View view, BaseFragment baseFragment) {
        ((NestedScrollView) findViewById(R.id.main_scroll_view)).scrollTo(0, 0);
        addFrag(baseFragment);
    }

    /**
     * Fetches the release notes for the installed version and shows them in a single-button
     * dialog. checkAccount calls it only when the app was launched in the update mode.
     */
    private void showVersionMsg() {
        UILog.wTag(TAG, "showVersionMsg");
        int currVersionCode = NetUtil.getAppVersion(this).versioncode;
        UpdateServiceUtil.getVersionMsg(this, currVersionCode, new BaseObserver<GetVersionMsgResult>() {
            @Override
            public void onSuccess(GetVersionMsgResult getVersionMsgResult) {
                if (getVersionMsgResult == null) {
                    return;
                }
                Log.i(TAG, "获取版本信息回复--" + getVersionMsgResult.toString());
                new MyDialogNormal(mContext)
                        .setLeftContent(getVersionMsgResult.getRemark())
                        .setCenterTitle(getString(R.string.main_update_tip))
                        .setSingleBtn(true)
                        .show();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                UILog.wTag(TAG, "获取版本信息失败--" + errorMsg);
            }
        });
    }


    //初始化运行状态
    public void initRunDataView() {
        // The three status cards (run data, driver state, door state) are paged here. The local
        // list shadows the static back-stack list of the same name and is not tracked there.
        viewPager2 = (ViewPager2) findViewById(R.id.main_run_data_card);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new RunParaFragment());
        fragmentList.add(new DriverStateFragment());
        fragmentList.add(new DoorStateFragment());
        viewPager2.setAdapter(new MyViewPageAdapter(this, fragmentList));
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the dot indicator in step with swiping: only the dot whose page index
                // equals the selected position is checked.
                for (NavigationPoint navigationPoint : navigationPointList) {
                    navigationPoint.setChecked(navigationPoint.getPageIndex() == position);
                }
                navigationPointsAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initPointsRv() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.main_run_data_points);
        // Three columns for the three page dots, one per run-data card.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);
        navigationPointList = new ArrayList<>(3);
        // Page indices 0 to 2 match the card order in initRunDataView; the first dot starts
        // checked because the pager opens on page 0.
        navigationPointList.add(new NavigationPoint(0, true));
        navigationPointList.add(new NavigationPoint(1, false));
        navigationPointList.add(new NavigationPoint(2, false));
        //注入adapter
        navigationPointsAdapter = new NavigationPointsAdapter(navigationPointList);
        //点击事件
        navigationPointsAdapter.setListener(this::changeNavigationPoint);
        //设置适配器
        recyclerView.setAdapter(navigationPointsAdapter);
    }

    /**
     * Tapping a dot checks only that dot, compared by identity, and moves the pager to its page.
     * Moving the pager also fires onPageSelected, which sets the same checked state again.
     */
    private void changeNavigationPoint(NavigationPoint navigation) {
        for (NavigationPoint navigationPoint : navigationPointList) {
            navigationPoint.setChecked(navigationPoint == navigation);
        }
        navigationPointsAdapter.notifyDataSetChanged();
        viewPager2.setCurrentItem(navigation.getPageIndex());
    }

    /**
     * Builds the six-cell base parameter grid. Every cell but one is keyed by a parameter code, so
     * updateBaseParaUI can find it when a read returns.
     */
    private void initBaseParaView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.main_base_para_recycler);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setNestedScrollingEnabled(false); //禁止滚动
        recyclerView.setLayoutManager(manager);
        baseParaList = new ArrayList<>();
        baseParaList.add(new BaseParaItem(ParaCommand.ParamType.U6_00.getValue(), getString(R.string.base_integrated_power)));
        baseParaList.add(new BaseParaItem(ParaCommand.ParamType.U5_00.getValue(), getString(R.string.base_soft_version)));
        baseParaList.add(new BaseParaItem(ParaCommand.ParamType.U5_01.getValue(), getString(R.string.base_driver_version)));
        // "twins_group" is not a device parameter; updateTwinsGroup fills this cell from
        // LiftStatusNum whenever any other base value arrives.
        baseParaList.add(new BaseParaItem("twins_group", getString(R.string.base_twins_Group)));
        baseParaList.add(new BaseParaItem(ParaCommand.ParamType.F1_00.getValue(), getString(R.string.base_rated_speed)));
        baseParaList.add(new BaseParaItem(ParaCommand.ParamType.F1_22.getValue(), getString(R.string.base_open_door_type)));
        baseParaAdapter = new BaseParaAdapter(baseParaList);
        //设置适配器
        recyclerView.setAdapter(baseParaAdapter);
    }

    //调试、我的和联系
    private void initOperView() {
        ((ConstraintLayout) findViewById(R.id.debug_layout)).setOnClickListener(this::toDebugMenusFragment);
        ((ConstraintLayout) findViewById(R.id.mine_layout)).setOnClickListener(this::toMineFragment);
        ((ConstraintLayout) findViewById(R.id.chat_layout)).setOnClickListener(this::dealToChatFragment);
        // Badge for unread chat messages, toggled by showUnreadCount and hideUnreadCount.
        oper_num_view = findViewById(R.id.oper_num_view);
        oper_num = (TextView) findViewById(R.id.oper_num);
        ((ConstraintLayout) findViewById(R.id.lc_layout)).setOnClickListener(this::toLiftCheckFragment);
    }

    @SingleClick(500)
    private void toDebugMenusFragment(View view) {
        ((NestedScrollView) findViewById(R.id.main_scroll_view)).scrollTo(0, 0);
        addFrag(new DebugMenusFragment());
    }

    @SingleClick(500)
    private void toMineFragment(View view) {
        ((NestedScrollView) findViewById(R.id.main_scroll_view)).scrollTo(0, 0);
        addFrag(new MineFragment());
    }

    @SingleClick(500)
    private void dealToChatFragment(View view) {
        // Compares the stored phone and email with the demo identities; a match opens the fault
        // page in place of contacts.
        String phone = RegInfoMMKV.getUserPhone();
        String email = RegInfoMMKV.getUserEmail();
        // 演示用户
        if (TextUtils.equals(phone, APP_STORE_TEST_PHONE) || TextUtils.equals(email, APP_STORE_TEST_EMAIL)) {
            ((NestedScrollView) findViewById(R.id.main_scroll_view)).scrollTo(0, 0);
            addFrag(new FaultFragment());
        } else {
            ((NestedScrollView) findViewById(R.id.main_scroll_view)).scrollTo(0, 0);
            addFrag(new ContactsFragment());
        }
    }


    /**
     * 跳转到电梯检查
     */
    private void toLiftCheckFragment(View view) {
        ((NestedScrollView) findViewById(R.id.main_scroll_view)).scrollTo(0, 0);
        // Returns false, after showing its own toast, when the account lacks the lift-check
        // module; the page is then not opened.
        boolean b = modulePermissionUtil.modulePassToast(ModulePermission.FUNC_LIFT_CHECK);
        if (!b) {
            return;
        }
        // The page opens only after the storage permission request succeeds. PwdConfig then opens
        // it through toFragWithUser.
        PermissionManager.requestPermission(this, () -> {
            pwdConfig.toFragWithUser(mainActivity, new LiftCheckDocListFragment());
        }, "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    private void initSelector() {
        mSelector = new FloorSelector(MainActivity.this);
    }

    /**
     * The stored connection mode decides which status icon shows and which picker dialog is built.
     * mBLEDialog exists only in Bluetooth mode and mSocketDialog only in hotspot mode, so code
     * reaching either dialog depends on the mode chosen here.
     */
    private void initBLEHotMode() {
        mBleIv = (ImageView) findViewById(R.id.main_ble_iv);
        mHotIv = (ImageView) findViewById(R.id.main_hot_iv);

        UILog.wTag(TAG, "initBLEHotMode: " + SystemSetMMKV.isBLEMode());
        if (SystemSetMMKV.isBLEMode()) {
            mBleIv.setVisibility(View.VISIBLE);
            mHotIv.setVisibility(View.INVISIBLE);
            mBLEDialog = new MyDialogBLESelector(this, mBLEItemList);
        } else {
            mHotIv.setVisibility(View.VISIBLE);
            mBleIv.setVisibility(View.INVISIBLE);
            mSocketDialog = new MyDialogSocketSelector(mContext, SocketDevice.socketClientList);
            // The dialog's bottom button only shows a loading indicator.
            mSocketDialog.setOnClickBottomListener(() -> mSocketDialog.showLoading());
            // The init callback may run off the main thread, so the failure toast is posted to the
            // UI thread.
            initSocketDevice(isInitSuccess -> {
                if (!isInitSuccess) {
                    // 启动失败
                    runOnUiThread(() -> ToastUtils.show(R.string.shared_check_hot_tip));
                }
            });
        }
    }

    /**
     * Binds only when no service instance is held yet; mIsBound records the bind so
     * doUnbindService unbinds at most once.
     */
    private void bindBLEService() {
        if (mBLEService == null) {
            Intent gattServiceIntent = new Intent(this, BLEService.class);
            bindService(gattServiceIntent, mBLEConnection, BIND_AUTO_CREATE);
            mIsBound = true;
        }
    }

    private boolean mIsBound;
    /**
     * When the local service connects, its instance is handed to the scan service, which needs it
     * to scan and connect. Until then mBLEService is null, so connect calls made before the bind
     * completes have no service.
     */
    private final ServiceConnection mBLEConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            BLEService.LocalBinder binder = (BLEService.LocalBinder) service;
            mBLEService = binder.getService();
            mBLEScanService.init(mContext, mBLEService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBLEService = null;
        }
    };


    //注册ble广播
    private void initBLEBroadcast() {
        // Receives Bluetooth adapter on and off changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mBLEReceiver = new BLEBroadcastReceiver();
        registerReceiver(mBLEReceiver, intentFilter);
    }

    //注册手机屏幕亮、灭状态广播
    private void initScreenBroadcast() {
        mScreenReceiver = new ScreenStateReceiver();
        IntentFilter screenFilter = new IntentFilter();
        // Raw actions for screen off and on, handled by ScreenStateReceiver.
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
        screenFilter.addAction("android.intent.action.SCREEN_ON");
        registerReceiver(mScreenReceiver, screenFilter);
    }

    private Intent webSocketIntent;

    /**
     * The intent is kept in a field so onDestroy can stop the same service.
     */
    private void initWebSocket() {
        Log.i(TAG, "initWebSocket");
        // 启动socket
        webSocketIntent = new Intent(this, WebSocketService.class);
        // From Android 8 (O) on, the platform limits background service starts, so the service is
        // started as a foreground service there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(webSocketIntent);
        } else {
            startService(webSocketIntent);
        }
    }

    /**
     * Installs the listener before init so the init result reaches it; each call replaces the
     * previous listener.
     */
    private void initSocketDevice(SocketDevice.InitListener initListener) {
        mSocketDevice.setInitListener(initListener);
        mSocketDevice.init();
    }

    /**
     * Switches the hotspot icon between its connected and disconnected drawables.
     */
    private void updateHotIv(boolean isConnect) {
        if (isConnect) {
            mHotIv.setBackgroundResource(R.drawable.hot_connect);
        } else {
            mHotIv.setBackgroundResource(R.drawable.hot_disconnect);
        }
    }

    /**
     * 点击登录
     */
    public void clickLoginBtn(View view) {
        // checkInput reads and trims both fields into userAccount and userCode and validates them
        // for the current loginType, agreement box included.
        if (!checkInput()) {
            return;
        }
        mKProgressHUD.show();
        Map<String, Object> map = new HashMap<>();
        // The request keys differ by mode: phone and captcha for loginType 0, account and password
        // for 1. The mode itself is sent as "regInfo.type".
        if (loginType == 0) {
            map.put("regInfo.phone", userAccount);
            map.put("regInfo.code", userCode);
        } else {
            map.put("regInfo.account", userAccount);
            map.put("regInfo.password", userCode);
        }
        map.put("regInfo.type", loginType);
        LoginServiceUtil.login(this, map, new BaseObserver<RegInfo>() {
            @Override
            public void onSuccess(RegInfo regInfo) {
                Log.i(TAG, "登录成功：" + regInfo);
                mKProgressHUD.dismiss();
                // A success with an empty body is reported to the crash reporter and otherwise
                // ignored, which leaves the login form on screen.
                if (regInfo == null) {
                    CrashReport.postCatchedException(new Exception("登录失败用户信息为空"));
                    return;
                }
                // Stores the session (id, token, login flag, profile and companies).
                // RegInfoMMKV.isLogin then lets the next start skip the login form.
                RegInfoMMKV.saveUserId(regInfo.getId());
                RegInfoMMKV.saveToken(regInfo.getToken());
                RegInfoMMKV.saveLoginStatus(true);
                RegInfoMMKV.saveUserName(regInfo.getName());
                RegInfoMMKV.saveUserPhone(regInfo.getPhone());
                RegInfoMMKV.saveUserEmail(regInfo.getEmail());
                RegInfoMMKV.saveCompanyName(regInfo.getCompany());
                RegInfoMMKV.saveCompanyId(regInfo.getCurrCompanyId());
                RegInfoMMKV.saveCompanyIdList(regInfo.getCompanyIdSet());
                //加载动画
                TranslateAnimation showAnim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f);
                showAnim.setDuration(500);
                //隐藏动画
                TranslateAnimation hiddenAnim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f);
                hiddenAnim.setDuration(500);
                mLoginLayout.startAnimation(hiddenAnim);
                mMainMenu.startAnimation(showAnim);
                //进入主菜单
                initMainMenu();

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                UILog.wTag(TAG, "登录失败--" + errorMsg);
                mKProgressHUD.dismiss();
            }
        });
    }

    /**
     * 登录后检验
     */
    public void checkAccount() {
        Map<String, Object> map = new HashMap<>();
        // Online, the server decides whether the account is disabled and returns VIP status,
        // module permissions and profile. Offline, only the stored disabled flag is checked.
        if (NetUtil.isNetworkConnected(this)) {
            map.put("regInfo.osVersion", "Android " + Build.VERSION.RELEASE);
            map.put("regInfo.deviceModel", android.os.Build.MODEL + " " + android.os.Build.BRAND);
            map.put("regInfo.appVersion", CommonUtil.getAppVersionName(App.getAppContext()).versionName);
            map.put("needUpdate", firstCome);
            LoginServiceUtil.loginCheck(this, map, new BaseObserver<CheckAccountResult>() {
                @Override
                public void onSuccess(CheckAccountResult checkAccountResult) {
                    if (checkAccountResult == null) {
                        return;
                    }
                    Log.i(TAG, "登录后校验回复--" + checkAccountResult);
                    // A disabled account gets the disable dialog and none of the stored fields are
                    // refreshed.
                    if (checkAccountResult.isDisabled()) {
                        dialogUtils.showDisableDialog(mainActivity);
                    } else {
                        firstCome = false;
                        RegInfoMMKV.saveVIP(checkAccountResult.isVip());
                        RegInfoMMKV.saveModulePermission(checkAccountResult.getModulePermissionList());
                        RegInfoMMKV.saveIBL6(checkAccountResult.isIBL6Permission());
                        dealRegInfo(checkAccountResult);
                        // After the profile is saved, OpenAppUtils works out the launch mode; the
                        // release-notes dialog appears only in START_UPDATE mode.
                        OpenAppUtils.checkAppModel();
                        if (OpenAppUtils.launchMode == OpenAppUtils.OpenAppType.START_UPDATE) {
                            showVersionMsg();
                        }
                        //通知用户信息已变化
                        EventUtils.post(new MineEvent(MineEvent.MineMethod.REGIN_INFO_CHANGE));
                    }
                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {
                    Log.w(TAG, "登录校验请求错误--" + errorMsg);
                    CrashReport.postCatchedException(new Exception("登录校验请求错误--" + errorMsg));
                }
            });
        } else {
            //双重保险
            if (RegInfoMMKV.isDisable()) {
                dialogUtils.showDisableDialog(mainActivity);
            }
        }
    }

    /**
     * Overwrites the stored profile with the fields from the account check, so server-side changes
     * show without a new login.
     */
    private void dealRegInfo(CheckAccountResult checkAccountResult) {
        Log.i(TAG, "处理regInfo");
        RegInfoMMKV.saveUserName(checkAccountResult.getRealname());
        RegInfoMMKV.saveUserPhone(checkAccountResult.getMobile());
        RegInfoMMKV.saveUserEmail(checkAccountResult.getEmail());
        RegInfoMMKV.saveCompanyName(checkAccountResult.getCompany());
        RegInfoMMKV.saveCompanyId(checkAccountResult.getCurrentCompany());
        RegInfoMMKV.saveCompanyIdList(checkAccountResult.getCompanyIdList());
    }

    private boolean checkInput() {
        userAccount = mAccountText.getText().toString().trim();
        userCode = mCodeText.getText().toString().trim();
        // Phone login needs a number and a captcha; password login needs an account and a
        // password. Each missing field shows its own toast and stops the check.
        if (loginType == 0) {
            if (TextUtils.isEmpty(userAccount)) {
                ToastUtils.show(getString(R.string.shared_input_mobile));
                return false;
            } else if (TextUtils.isEmpty(userCode)) {
                ToastUtils.show(getString(R.string.shared_input_captcha));
                return false;
            }
        } else if (loginType == 1) {
            if (TextUtils.isEmpty(userAccount)) {
                ToastUtils.show(getString(R.string.shared_input_mobile_or_email));
                return false;
            }
            if (TextUtils.isEmpty(userCode)) {
                ToastUtils.show(getString(R.string.shared_input_pwd));
                return false;
            }
        }
        // Even with complete input, login is refused until the agreement box is checked.
        return checkAgreeToast();
    }

    /**
     * Returns the agreement box state and shows a reminder toast when it is unchecked; the
     * register, forgot-password and captcha actions use it too.
     */
    private boolean checkAgreeToast() {
        boolean isChecked = mCheckAgreementBtn.isChecked();
        if (!isChecked) {
            ToastUtils.show(R.string.login_please_agree);
        }
        return isChecked;
    }

    /**
     * Requests a login captcha for the phone number. The number must be non-empty and the
     * agreement accepted before the request is sent.
     */
    public void clickGetLoginCaptcha(View view) {
        userAccount = mAccountText.getText().toString().trim();
        if (TextUtils.isEmpty(userAccount)) {
            ToastUtils.show(getString(R.string.shared_input_mobile));
            return;
        }
        if (!checkAgreeToast()) {
            return;
        }
        LoginServiceUtil.getLoginCaptcha(this, userAccount, new BaseObserver<RegInfo>() {
            @Override
            public void onSuccess(RegInfo regInfo) {
                Log.i(TAG, "登录获取验证码请求回复");
                //倒计时60s
                mGetCaptchaBtn.setEnabled(false);
                TimeCount time = new TimeCount(60000, 1000);
                time.start();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                UILog.wTag(TAG, "登录获取验证码请求失败--" + errorMsg);
            }
        });
    }

    public void clickChangeLoginType(View view) {
        // Flips between 0 and 1 and clears the code field, so a captcha is never left in a
        // password field or the other way round.
        loginType = loginType == 0 ? 1 : 0;
        mCodeText.setText("");
        if (loginType == 1) {
            mChangeLoginType.setText(getString(R.string.login_change_login_type2));
            mGetCaptchaBtn.setVisibility(View.GONE);
            mAccountText.setHint(getString(R.string.shared_input_mobile_or_email));
            // The visible-password variation keeps the account field free of suggestions while its
            // text stays readable.
            mAccountText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mCodeText.setHint(getString(R.string.shared_input_pwd));
            mCodeText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mCodeText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mChangeLoginType.setText(getString(R.string.login_change_login_type1));
            mGetCaptchaBtn.setVisibility(View.VISIBLE);
            mAccountText.setHint(getString(R.string.shared_input_mobile));
            mAccountText.setInputType(InputType.TYPE_CLASS_NUMBER);
            mCodeText.setHint(getString(R.string.shared_input_captcha));
            mCodeText.setInputType(InputType.TYPE_CLASS_NUMBER);
            mCodeText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Resets both fields to the default typeface, since the password input type can switch the
        // field to a monospace font.
        mAccountText.setTypeface(Typeface.DEFAULT);
        mCodeText.setTypeface(Typeface.DEFAULT);

    }

    /**
     * 验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetCaptchaBtn.setText(getString(R.string.shared_get) + "(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            mGetCaptchaBtn.setText(getString(R.string.shared_get));
            mGetCaptchaBtn.setEnabled(true);
        }
    }

    /**
     * The register and forgot-password screens open only after the agreement is accepted.
     */
    public void clickRegisterBtn(View view) {
        if (checkAgreeToast()) {
            startActivity(new Intent(MainActivity.this, RegisterActivity.class));
        }
    }

    public void clickForgetPwdBtn(View view) {
        if (checkAgreeToast()) {
            startActivity(new Intent(MainActivity.this, ForgetPwdActivity.class));
        }
    }

    /**
     * Opens the floor selector; MainEvent SHOW_SELECTOR_LAY calls this with a null view.
     */
    public void showSelectorLay(View view) {
        mSelector.show();
    }

    /**
     * Finds the explanation for the current fault: ER faults in the ER map, DF faults in the DF
     * map, both keyed by the fault code. Any other type, or a missing entry, shows a "code does
     * not exist" toast with the code.
     */
    public void clickFaultImg(View view) {
        UILog.wTag(TAG, "clickFaultImg");
        BaseFaultPattern faultResult;
        if (liftStatus.getErrType() == LiftStatusNum.ErrType.ERR_ER) {
            faultResult = (BaseFaultPattern) DataPattern.getInstance().getErMap().get(liftStatus.getErrCode());
        } else if (liftStatus.getErrType() == LiftStatusNum.ErrType.ERR_DF) {
            faultResult = (BaseFaultPattern) DataPattern.getInstance().getDfMap().get(liftStatus.getErrCode());
        } else {
            faultResult = null;
        }
        if (faultResult == null) {
            ToastUtils.show(getString(R.string.fault_code_no_exist, liftStatus.getErrCode()));
        } else {
            new DialogUtils().showFaultExplainDialog(this, faultResult);
        }
    }

    /**
     * 点击蓝牙按钮
     */
    public void clickBleIv(View view) {
        // Three cases: an existing connection offers to disconnect; location services off asks to
        // turn them on, since Bluetooth scanning needs location; otherwise location permissions
        // are requested before the connection chooser opens.
        if (DeviceServiceUtils.deviceConnect()) {
            new DialogUtils().showBreakBLEDialog(MainActivity.this, mac);
        } else if (!LocationUtil.locationServiceEnable(MainActivity.this)) {
            new DialogUtils().showBLEAskOpenLocation(MainActivity.this);
        } else {
            PermissionManager.requestPermission(MainActivity.this, () -> {
                showConnBLESelectDialog();
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }

    }

    private void showConnBLESelectDialog() {
        // With the adapter off, enable() is requested and nothing else happens, so the user has to
        // tap again to pick a connection method.
        if (mBLEScanService.getBLEAdapter().isEnabled()) {
            List<String> list = Arrays.asList(getString(R.string.ble_manual_selection_conn), getString(R.string.ble_scan_code_conn));
            MyDialogSelector<ItemAdapter> bleSelector = new MyDialogSelector<>(mContext, ItemAdapter.class);
            bleSelector.setList(list).setCenterTitle(getString(R.string.ble_select_conn_type)).setHideBottomButtons(true).show();
            ((ItemAdapter) (bleSelector.getAdapter())).setItemListener(position -> {
                // Item 0 is manual selection from the scan list; any other item opens the code
                // scanner.
                if (position == 0) {
                    showBLEDialog();
                } else {
                    toScanActivity();
                }
                bleSelector.dismiss();
            });
        } else {
            mBLEScanService.getBLEAdapter().enable();
        }
    }


    private void showBLEDialog() {
        mBLEDialog.show();
        // The item listener is set once, on the first show, so repeated shows do not replace it.
        if (mBLEDialog.getAdapter().getListener() == null) {
            mBLEDialog.getAdapter().setListener(this::clickBLEItem);
        }
    }

    /**
     * The camera permission must be granted before the scanner activity starts; it reports back
     * through onActivityResult with REQUEST_CODE.
     */
    private void toScanActivity() {
        PermissionManager.requestPermission(this, () -> {
            ScanConnBLEActivity.startToScan(MainActivity.this, REQUEST_CODE, R.style.CustomAppTheme);
        }, Manifest.permission.CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan for this request code is handled; cancelled scans and other
        // request codes are ignored.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            handleScanResult(data);
        }
    }

    private void handleScanResult(Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        String result = bundle.getString("result_data");
        // 1：解析成功 2：解析失败
        if (bundle.getInt("result_type") == 1) {
            // Only a string in MAC address form starts a connection. Open pages are closed first
            // and the address is kept in mac for the connect and disconnect dialogs.
            if (CheckUtils.isMac(result)) {
                backAllFrag();
                mac = result;
                mKProgressHUD.setLabel(getString(R.string.ble_connect)).show();
                readyCoonBLEByScanMac();
            } else {
                dialogUtils.showNormalDialog(MainActivity.this, getString(R.string.shared_err_content, result));
            }
        } else if (bundle.getInt("result_type") == 2) {
            dialogUtils.showNormalDialog(MainActivity.this, getString(R.string.shared_err_analyze, result));
        }
    }

    /**
     * 根据mac连接蓝牙前准备
     */
    private void readyCoonBLEByScanMac() {
        //准备定时器
        Timer scanConnTimer = new Timer();
        //最大生存次数
        int[] scanDealMaxCount = new int[]{5};
        // Starts at once and repeats every 1000 ms. The counter is checked before it is
        // decremented: runs one to five count it down from 5 to 0, and the sixth run, about 5 s
        // in, finds 0, stops the timer and shows the "no such device" dialog.
        scanConnTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "sssssssssssssssssssssssss");
                for (Bluetooth bluetooth : mBLEItemList) {
                    if (TextUtils.equals(bluetooth.getAddress(), mac)) {
                        // Found: the polling stops and the connection starts on the timer thread;
                        // the loading indicator is dismissed later by a connection-result event.
                        scanConnTimer.cancel();
                        mBLEService.connBLEService(mBLEScanService.getBLEAdapter().getRemoteDevice(mac));
                        break;
                    }
                }
                if (scanDealMaxCount[0] <= 0) {
                    scanConnTimer.cancel();
                    // The timer runs on its own thread, so the dialog work is posted to the UI
                    // thread.
                    runOnUiThread(() -> {
                        mKProgressHUD.dismiss();
                        dialogUtils.showNormalDialog(MainActivity.mainActivity, getString(R.string.shared_no_mac_err));
                    });
                }
                scanDealMaxCount[0]--;
            }
        }, 0, 1000);
    }

    /**
     * Closes the picker and connects to the chosen device. In screen-mimic mode the open pages are
     * kept; otherwise they are all closed before connecting.
     */
    private void clickBLEItem(Bluetooth item) {
        mBLEDialog.dismiss();
        if (!screenMode) {
            backAllFrag();//进入ble连接强制关闭所有frag
        }
        mac = item.getAddress();
        // An item with an empty address only shows a toast, and no connection is tried.
        if (!TextUtils.isEmpty(mac)) {
            mKProgressHUD.setLabel(getString(R.string.ble_connect)).show();
            mBLEService.connBLEService(mBLEScanService.getBLEAdapter().getRemoteDevice(mac));
        } else {
            ToastUtils.show(getString(R.string.ble_select_tip));
        }
    }

    /**
     * Re-initializes the hotspot socket on each tap. The callback may run off the main thread, so
     * the whole result is handled on the UI thread.
     */
    public void clickHotIv(View view) {
        UILog.wTag(TAG, "clickHotIv");
        initSocketDevice(isInitSuccess -> runOnUiThread(() -> {
            if (isInitSuccess) {
                // A live connection offers to disconnect and shows the client IP; confirming
                // closes the device service, which is expected to lead to
                // SOCKET_SERVER_DISCONNECT.
                if (DeviceServiceUtils.deviceConnect()) {
                    MyDialogNormal breakHotDialog = new MyDialogNormal(this);
                    breakHotDialog.setCenterContent(getString(R.string.shared_close_device_tip) + "\n" + getString(R.string.wifi_socket_ip) + mSocketDevice.getCurrentSocketClient().getIp());
                    breakHotDialog.setOnClickBottomListener(() -> {
                        deviceService.closeService();
                    });
                    breakHotDialog.show();
                } else {
                    // 启动成功打开Dialog，显示搜索设备
                    mSocketDialog.show();
                    mSocketDialog.refreshRecycler();
                    if (mSocketDialog.getAdapter().getListener() == null) {
                        mSocketDialog.getAdapter().setListener(item -> {
                            mSocketDevice.setCurrentSocketClient(item);
                            mSocketDevice.startCommWithClientThread();
                            // 初始化数据，参考蓝牙
                            mKProgressHUD.setLabel(getString(R.string.shared_init_data)).show();
                            initTotalFloor();
                            initRunData();
                            initBasePara();
                            readPwdRule();
                            initReadBroadcast();
                            mSocketDialog.dismiss();
                            updateHotIv(true);
                        });
                    }
                }
            } else {
                ToastUtils.show(R.string.shared_check_hot_tip);
            }
        }));

    }


    /**
     * Sticky subscription on the main thread: when registered, it also receives the last sticky
     * MainEvent posted before. The destroyed check keeps late events away from a finished
     * activity.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMainEventMsg(MainEvent event) {
        if (LifeCycleUtil.isDestroy(this)) {
            return;
        }
        switch ((MainEvent.MainMethod) event.methodName) {
            case UPDATE_LIFT_STATUS:
                updateLiftStatus();
                break;
            case BLE_CONN_SUCCESS:
                dealBLEConnSuccess();
                break;
            case BLE_CONN_FAIL:
                dealBLEConnFail();
                break;
            case BLE_CONN_DISCONNECT:
                dealBLEDisconnect();
                break;
            case SHOW_SELECTOR_LAY:
                showSelectorLay(null);
                break;
            case UPDATE_RUN_PARA:
                updateRunData();
                break;
            case SOCKET_CLIENT_NUM_CHANGE:
                // The socket dialog is refreshed only while it is on screen; otherwise the list is
                // rebuilt by the next clickHotIv.
                if (mSocketDialog.isShowing()) {
                    mSocketDialog.refreshRecycler();
                }
                break;
            // Both a deliberate close and a lost link end up here and reset the hotspot UI.
            case SOCKET_SERVER_DISCONNECT: // 主动断开或者掉线都走这个
                dealSocketDisconnect();
                break;
            case LOADING_DISMISS:
                mKProgressHUD.dismiss();
                break;
            case CHECK_ACCOUNT:
                checkAccount();
                break;
            case TOKEN_ERR_LOG_OUT:
                // Logs out, passing the event's message when one is attached, or an empty string
                // otherwise.
                LogoutUtil.logout(this, event.obj != null ? event.obj.toString() : "");
                break;
            default:
        }
    }

    //处理蓝牙连接成功事件
    private void dealBLEConnSuccess() {
        if (MainActivity.screenMode) {
            mKProgressHUD.dismiss();
            DeviceService.getInstance().startSendWCRCommand(new byte[]{0x00});
            ToastUtils.show(R.string.ble_conn_success);
        } else {
            mKProgressHUD.setLabel(getString(R.string.shared_init_data));
            initTotalFloor();
            initReadBroadcast();
            initRunData();
            initBasePara();
            readPwdRule();
        }
        //设置蓝牙已连接的图标
        mBleIv.setBackgroundResource(R.drawable.ble_connect);
    }


    //dealBLEConnFailed
    private void dealBLEConnFail() {
        // A failed connect clears the indicator and asks the user to reconnect; the link state is
        // left to the service.
        mKProgressHUD.dismiss();
        ToastUtils.showLong(getString(R.string.ble_conn_fail_reconnect));
    }

    //region readBroadData

    private void initTotalFloor() {
        UILog.wTag(TAG, "initTotalFloor");
        PatternParam param = paramMap.get(ParaCommand.ParamType.F0_00.getValue());
        sendUtils.readParaCommand(param, new CommandSendUtils.SendListener() {
            @Override
            public void success(Packet packet) {
                long value = 64L;// 最高总楼层
                try {
                    value = packet.getDataLong();
                    if (value > 64L) {
                        value = 64L;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(new Exception("初始化总楼层失败：" + packet.getAllDataStr()));
                }
                liftStatus.setTotalFloor((int) value);
                String totalFloor = "/" + liftStatus.getTotalFloor();
                mTotalFloor.setText(totalFloor);
            }

            // On timeout the read is retried, with no retry limit, as long as the device is still
            // connected.
            @Override
            public void overTime() {
                if (DeviceServiceUtils.deviceConnect()) {
                    initTotalFloor();
                }
            }
        });
    }

    /**
     * Starts the once-a-second poll if none runs. Each tick queues a broadcast read whose reply is
     * handed to dealBroadData, then sends handler message 1 to the device service.
     */
    private void initReadBroadcast() {
        if (readBroadcastTimer != null) {
            return;
        }
        readBroadcastTimer = new Timer();
        TimerTask readBroadcastTimerTask = new TimerTask() {
            @Override
            public void run() {
                deviceService.sendQueueCommand(CommandFactory.getCommand(Packet.DataMeaning.READ_BROADCAST_DATA, null, packet -> {
                    deviceService.dealBroadData(packet.mData);
                }));
                deviceService.sendHandlerMsg(1);
            }
        };
        readBroadcastTimer.schedule(readBroadcastTimerTask, 0, 1000);
    }

    @SuppressLint("SetTextI18n")
    private void initRunData() {
        // Run data is read only when no page covers the dashboard and the run-data card, page 0,
        // is showing. The read is requested by event from RunParaFragment, in the variant that
        // waits.
        if (fragmentList.size() == 0 && viewPager2.getCurrentItem() == 0){
            UILog.wTag(TAG, "initRunData");
            EventUtils.post(new RunParaEvent(RunParaEvent.RunParaMethod.READ_RUN_PARA_WITH_WAIT));
        }
    }


    /**
     * Same condition as initRunData, but requests the variant that does not wait; this is
     * triggered by UPDATE_RUN_PARA events.
     */
    private void updateRunData() {
        if (fragmentList.size() == 0 && viewPager2.getCurrentItem() == 0) {
            UILog.wTag(TAG, "updateRunData");
            EventUtils.post(new RunParaEvent(RunParaEvent.RunParaMethod.READ_RUN_PARA_NO_WAIT));
        }
    }

    //初始化基础参数
    private void initBasePara() {
        UILog.wTag(TAG, "initBasePara");
        pwdConfig.setCurrentAuthority(PwdConfig.Authority.NONE);
        CommandSendUtils.listenParaChange.add(ParaCommand.ParamType.F0_00);
        CommandSendUtils.listenParaChange.add(ParaCommand.ParamType.F1_00);
        CommandSendUtils.listenParaChange.add(ParaCommand.ParamType.F1_22);
        UILog.wTag(TAG, "initBasePara: " + CommandSendUtils.listenParaChange.toString());
        updateBaseParaUILoading();
        readRatedPower();
        readSoftVersion();
        readDriverVersion();
        readRatedSpeed();
        readTwoDoorMode();
        baseParaWaitOutTime();
    }

    /**
     * Puts every base-parameter cell into its loading state before the reads are sent.
     */
    private void updateBaseParaUILoading() {
        for (BaseParaItem item : baseParaList) {
            item.setShowLoading(true);
        }
        baseParaAdapter.notifyDataSetChanged();
    }

    private void readRatedPower() {
        UILog.wTag(TAG, "readRatedPower");
        PatternParam param = paramMap.get(ParaCommand.ParamType.U6_00.getValue());
        // Shows the parameter's display value followed by its unit; the packet argument itself is
        // not used.
        sendUtils.readParaCommand(param, packet -> updateBaseParaUI(param.getCode(), param.getShowValue() + param.getUnit()));
    }

    private void readSoftVersion() {
        UILog.wTag(TAG, "readSoftVersion");
        PatternParam param = paramMap.get(ParaCommand.ParamType.U5_00.getValue());
        // The display value must be numeric, since it is parsed as a long. Integer arithmetic then
        // takes the customer code: 12345678 % 10000000 = 2345678, and 2345678 / 100000 = 23.
        sendUtils.readParaCommand(param, packet -> {
            String value = param.getShowValue();
            long softVersion = Long.parseLong(value);
            // 软件版本5-00
            updateBaseParaUI(param.getCode(), String.valueOf(softVersion));
            /* Code解析 */
            long customerCode = softVersion % 10000000 / 100000;
            BasePara.getInstance().setSoftVersion(softVersion);
            PwdConfig.getInstance().setCustomerCode(customerCode);
            // The version can change which data pattern applies, so the pattern is recomputed, its
            // type stored, and the pattern data synced again.
            DataPattern.getInstance().updateDataMode();
            PatternMMKV.savePatternType(DataPattern.getInstance().getPatternType().getType());
            DataPattern.getInstance().syncDataPattern();
        });
    }


    private void readDriverVersion() {
        UILog.wTag(TAG, "readDriverVersion");
        PatternParam param = paramMap.get(ParaCommand.ParamType.U5_01.getValue());
        // Shows the driver version as the parameter's display value, with no unit.
        sendUtils.readParaCommand(param, packet -> updateBaseParaUI(param.getCode(), param.getShowValue()));
    }

    private void readRatedSpeed() {
        UILog.wTag(TAG, "readRatedSpeed");
        PatternParam param = paramMap.get(ParaCommand.ParamType.F1_00.getValue());
        // Stores the rated speed in BasePara for other screens and shows it with its unit.
        sendUtils.readParaCommand(param, packet -> {
            String value = param.getShowValue();
            String unit = param.getUnit();
            BasePara.getInstance().setRatedSpeed(value);
            updateBaseParaUI(param.getCode(), value + unit);
        });
    }

    private void readTwoDoorMode() {
        UILog.wTag(TAG, "readTwoDoorMode");
        PatternParam param = paramMap.get(ParaCommand.ParamType.F1_22.getValue());
        sendUtils.readParaCommand(param, packet -> {
            // Stores the raw door mode in BasePara; 0 shows the first opening-type label and any
            // other value the second.
            BasePara.getInstance().setOpenDoorType(packet.getDataInt());
            String openType = getString(packet.getDataInt() == 0 ? R.string.lift_open_door_type1 : R.string.lift_open_door_type2);
            updateBaseParaUI(param.getCode(), openType);
        });
    }

    /**
     * One-shot 10 s timer: when it fires, it clears the loading state of every cell, including
     * cells whose read never answered. The list update is posted to the UI thread.
     */
    private void baseParaWaitOutTime() {
        Timer baseParaWaitOutTimer = new Timer();
        baseParaWaitOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                baseParaWaitOutTimer.cancel();
                runOnUiThread(() -> {
                    for (BaseParaItem item : baseParaList) {
                        item.setShowLoading(false);
                    }
                    baseParaAdapter.notifyDataSetChanged();
                });
            }
        }, 10 * 1000);//10s后超时结束loading显示
    }

    private void readPwdRule() {
        // Reads the password-rule word. Data bits at positions 4 and 5, as read by
        // DataUtil.getBooleanFrom, switch the authorization check and the dynamic password check
        // on or off.
        Packet passwordVersionCommand = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, ReadParametersCommand.READ_PASSWORD_VERSION, p -> {
            UILog.wTag(TAG, "接收到密码规则" + p.getAllDataStr() + " " + p.getDataLong() + " " + (p.getDataLong() & 0x0f));
            DebugAuthorizeConfig.getInstance().openAuthorizeCheck = DataUtil.getBooleanFrom(p.mData, 4);
            ActivePwdConfig.getInstance().openActivePwdCheck = DataUtil.getBooleanFrom(p.mData, 5);

            UILog.wTag(TAG, "权限管控" + DebugAuthorizeConfig.getInstance().openAuthorizeCheck);
            UILog.wTag(TAG, "动态密码" + ActivePwdConfig.getInstance().openActivePwdCheck);

            long pwdRule = DataUtil.getLong(p.mData);
            // The low byte is the key version and its low nibble the password version. For
            // example, 0x1A3 gives key version 0xA3 and password version 3.
            long version = pwdRule & 0xff;
            long pwdVersion = version & 0x0f;
            pwdConfig.setKeyVersion(version);
            pwdConfig.setPwdVersion(pwdVersion);
            //外码不是新编码版本则使用旧密码算法
            if (pwdVersion != 15 && pwdVersion != 0 && pwdConfig.getCustomerCode() != 'T') {
                pwdConfig.setEncryptMode(PwdConfig.PwdEncryptMode.NEW);
            } else {
                pwdConfig.setEncryptMode(PwdConfig.PwdEncryptMode.OLD);
            }
            UILog.wTag(TAG, "更新密码最新规则--" + pwdConfig.toString());
            mKProgressHUD.dismiss();
        });
        deviceService.sendQueueCommand(passwordVersionCommand);
    }
    //endregion

    private void updateBaseParaUI(String paraCode, String value) {
        updateTwinsGroup();
        for (BaseParaItem item : baseParaList) {
            if (TextUtils.equals(paraCode, item.getCode())) {
                item.setValue(value);
                item.setShowLoading(false);
                break;
            }
        }
        baseParaAdapter.notifyDataSetChanged();
    }

    private void updateTwinsGroup() {
        // GROUP and TWINS each have their own label; any other value, null included, shows the
        // single-lift label.
        LiftStatusNum.TwinsOrGroup twinsOrGroup = LiftStatusNum.getInstance().getTwinsOrGroup();
        for (BaseParaItem item : baseParaList) {
            if (TextUtils.equals("twins_group", item.getCode())) {
                if (twinsOrGroup == LiftStatusNum.TwinsOrGroup.GROUP) {
                    item.setValue(getString(R.string.lift_group));
                } else if (twinsOrGroup == LiftStatusNum.TwinsOrGroup.TWINS) {
                    item.setValue(getString(R.string.lift_twins));
                } else {
                    item.setValue(getString(R.string.lift_one));
                }
                item.setShowLoading(false);
                break;
            }
        }
    }


    /**
     * Marks the link as broken: icon, "disconnected" banner, status bar hidden, broadcast poll
     * stopped and cleared so a new connection can restart it, then a long vibration.
     */
    private void dealBLEDisconnect() {
        mKProgressHUD.dismiss();
        mBleIv.setBackgroundResource(R.drawable.ble_disconnect);
        mBLEBreakMarkTv.setVisibility(View.VISIBLE);
        mLiftStatusLay.setVisibility(View.GONE);
        if (readBroadcastTimer != null) {
            readBroadcastTimer.cancel();
            readBroadcastTimer = null;
        }
        SystemUtils.vibrationLong(this);
    }

    /**
     * Hotspot counterpart of dealBLEDisconnect; the two differ only in the icon they reset.
     */
    private void dealSocketDisconnect() {
        mKProgressHUD.dismiss();
        updateHotIv(false);
        mBLEBreakMarkTv.setVisibility(View.VISIBLE);
        mLiftStatusLay.setVisibility(View.GONE);
        if (readBroadcastTimer != null) {
            readBroadcastTimer.cancel();
            readBroadcastTimer = null;
        }
        SystemUtils.vibrationLong(this);
    }


    //更新广播
    private void updateLiftStatus() {
        if (mBLEBreakMarkTv.getVisibility() == View.VISIBLE) {
            mBLEBreakMarkTv.setVisibility(View.GONE);
        }
        if (mLiftStatusLay.getVisibility() == View.GONE) {
            mLiftStatusLay.setVisibility(View.VISIBLE);
        }
        if (mSelectFloorBtn.getVisibility() == View.GONE) {
            mSelectFloorBtn.setVisibility(View.VISIBLE);
        }
        @SuppressLint("DefaultLocale") String speed = liftStatus.getSpeed() + "m/s";
        mSpeed.setText(speed);
        mCurrentFloor.setText(liftStatus.getCurrentFloor());
        // UP and DOWN have arrows; any other direction clears the image.
        switch (liftStatus.getRunDirection()) {
            case UP:
                mRunDir.setImageResource(R.mipmap.arrow_up);
                break;
            case DOWN:
                mRunDir.setImageResource(R.mipmap.arrow_down1);
                break;
            default:
                mRunDir.setImageDrawable(null);
                break;
        }
        mRunStatus.setText(liftStatus.getRunStatusResId(liftStatus.getRunStatus()));
        // A DISCONNECTED door status shows the "lock open" text; every other status shows "lock
        // closed".
        mDoorStatus.setText(getString(liftStatus.getDoorStatus() == LiftStatusNum.DoorStatus.DISCONNECTED ? R.string.lift_door_lock_open : R.string.lift_door_lock_close));
        // Normal or unknown weight hides the label; OVER and FULL each show their text. Any other
        // status leaves the label as it was.
        if (liftStatus.getWeightStatus() == LiftStatusNum.WeightStatus.NORMAL || liftStatus.getWeightStatus() == null) {
            mWeightStatus.setVisibility(View.GONE);
        } else {
            if (liftStatus.getWeightStatus() == LiftStatusNum.WeightStatus.OVER) {
                mWeightStatus.setText(getString(R.string.lift_state_overload));
                mWeightStatus.setVisibility(View.VISIBLE);
            }
            if (liftStatus.getWeightStatus() == LiftStatusNum.WeightStatus.FULL) {
                mWeightStatus.setText(getString(R.string.lift_state_full_load));
                mWeightStatus.setVisibility(View.VISIBLE);
            }
        }
        // An empty error status hides the fault icon and text; otherwise both show with the status
        // text. Tapping the icon calls clickFaultImg.
        if (TextUtils.isEmpty(liftStatus.getErrStatus())) {
            if (mErrorImg.getVisibility() == View.VISIBLE) {
                mErrorImg.setVisibility(View.INVISIBLE);
            }
            if (mErrorTv.getVisibility() == View.VISIBLE) {
                mErrorTv.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mErrorImg.getVisibility() == View.INVISIBLE) {
                mErrorImg.setVisibility(View.VISIBLE);
            }
            if (mErrorTv.getVisibility() == View.INVISIBLE) {
                mErrorTv.setVisibility(View.VISIBLE);
            }
            mErrorTv.setText(liftStatus.getErrStatus());
        }
    }

    /**
     * Overload chosen by EventBus on the event type. A new chat message triggers a fresh
     * unread-count request, which updates the badge.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMainEventMsg(WebSocketEvent event) {
        UILog.wTag(TAG, "接到信息--" + event);
        switch ((WebSocketEvent.WebSocketMethod) event.methodName) {
            case NEW_MESSAGE:
                getMessageUnreadCount();
                break;
            default:
                break;
        }
    }

    /**
     * Requires the reply packet to carry at least two data bytes; they are read as the operation
     * key and matched against the four door operations. Each match is only logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMainEventMsg(OperateEvent event) {
        Log.i(TAG, "接到OperateEvent事件--" + event.toString() + " Data--" + event.packet.getAllDataStr() + " mData--" + event.packet.getDataStr());
        if (event.methodName == OperateEvent.OperateMethod.DEAL_OPERATE_RETURN) {
            int operKey = DataUtil.getInt(new byte[]{event.packet.mData[0], event.packet.mData[1]});
            if (operKey == DataUtil.getInt(OperateCommand.OPEN_FRONT_DOOR)) {
                UILog.wTag(TAG, "处理开前门");
            } else if (operKey == DataUtil.getInt(OperateCommand.OPEN_BACK_DOOR)) {
                UILog.wTag(TAG, "处理开后门");
            } else if (operKey == DataUtil.getInt(OperateCommand.CLOSE_FRONT_DOOR)) {
                UILog.wTag(TAG, "处理关前门");
            } else if (operKey == DataUtil.getInt(OperateCommand.CLOSE_BACK_DOOR)) {
                UILog.wTag(TAG, "处理关后门");
            }
        }
    }

    /**
     * Handles changes to the parameters registered in initBasePara by reading the changed one
     * again; events with no parameter type are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onParaListenEventMsg(ParaListenEvent event) {
        UILog.wTag(TAG, "接到onParaListenEventMsg消息--" + event.toString());
        if (event.methodName == ParaListenEvent.ParaListenMethod.LISTEN_PARA_CHANGED) {

            if (event.paramType == null) {
                return;
            }
            switch (event.paramType) {
                case F0_00:
                    initTotalFloor();
                    break;
                case F1_00:
                    readRatedSpeed();
                    break;
                case F1_22:
                    readTwoDoorMode();
                    break;
                default:
                    break;
            }
        }
    }

    //getMessageUnreadCount
    private void getMessageUnreadCount() {
        UILog.wTag(TAG, "获取未读消息数量");
        // Failures are ignored, so the badge keeps its last state.
        ChatServiceUtil.getUnreadCount(MainActivity.this, new BaseObserver<UnreadCountResult>() {
            @Override
            public void onSuccess(UnreadCountResult resp) {
                if (resp != null && resp.getDataList() != null && resp.getDataList().size() > 0) {
                    List<UnreadCount> dataList = resp.getDataList();
                    Integer unreadCount = null;
                    boolean isInit = false; // 初始化标志
                    // Sums the counts of all entries; the first entry sets the total and the rest
                    // are added to it.
                    for (UnreadCount unreadCountItem : dataList) {
                        Integer count = unreadCountItem.getCount();
                        if (!isInit) {
                            unreadCount = count;
                            isInit = true;
                        } else {
                            unreadCount += count;
                        }
                    }
                    unreadCount = isInit ? unreadCount : 0;
                    Log.i(TAG, "未读消息数量:" + unreadCount);
                    // A total of 0 hides the badge, 1 to 98 show the number, and 99 and above show
                    // "99+".
                    if (unreadCount == 0) {
                        hideUnreadCount();
                    } else if (unreadCount > 0 && unreadCount < 99) {
                        showUnreadCount(String.valueOf(unreadCount));
                    } else {
                        showUnreadCount("99+");
                    }
                } else {
                    hideUnreadCount();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    //隐藏未读消息数量
    private void hideUnreadCount() {
        oper_num_view.setVisibility(View.INVISIBLE); //隐藏
    }

    //展示未读消息数量
    private void showUnreadCount(String msg) {
        oper_num_view.setVisibility(View.VISIBLE); //展示
        oper_num.setText(msg);
    }

    /**
     * Shows the page layer and back icon, records the page in fragmentList, and replaces the page
     * container with it on the back stack, so that each backFrag pop matches one list entry. The
     * single-run state timers are then stopped, since their cards are now covered.
     */
    public synchronized void addFrag(Fragment fragment) {
        mFragLayout.setVisibility(View.VISIBLE);
        showHideBackImg(true);
        fragmentList.add(fragment);
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.frag_lay, fragment, fragment.getClass().getName())
                .addToBackStack(null)
                .commit();
        dealMainOnBottom();
    }

    /**
     * Slides the back icon and floor button to ANIMATION_DISTANCE when shown, or to 0 when hidden,
     * over 300 ms. Starting from the current translation, after cancelling any running set, lets a
     * quick show-then-hide reverse smoothly. Does nothing while either view is missing, as on the
     * login screen.
     */
    private void showHideBackImg(boolean isShow) {
        UILog.wTag(TAG, "showHideBackImg: " + isShow);
        if (currentAnimatorSet != null && currentAnimatorSet.isRunning()) {
            currentAnimatorSet.cancel();
        }
        if (mBackIvIv == null || mSelectFloorBtn == null) {
            return;
        }

        float backTranslationX = mBackIvIv.getTranslationX();
        float floorBtnTranslationX = mSelectFloorBtn.getTranslationX();

        float distance = isShow ? ANIMATION_DISTANCE : 0;
        ObjectAnimator backIvAnimator = ObjectAnimator.ofFloat(mBackIvIv, "translationX", backTranslationX, distance);
        ObjectAnimator floorBtnAnimator = ObjectAnimator.ofFloat(mSelectFloorBtn, "translationX", floorBtnTranslationX, distance);

        currentAnimatorSet = new AnimatorSet();
        currentAnimatorSet.setDuration(300);
        currentAnimatorSet.playTogether(backIvAnimator, floorBtnAnimator);
        currentAnimatorSet.start();
    }

    /**
     * 页面处理到底部
     */
    private void dealMainOnBottom() {
        // 移除单次测试的定时器
        RunDataUtil.unregisterDriverStateTimer();
        RunDataUtil.unregisterDoorStateTimer();
    }

    public void backFrag(View view) {
        UILog.wTag(TAG, "backFrag");
        // A top page that extends BaseFragment can veto going back through enableBack.
        if (fragmentList.size() != 0 && fragmentList.getLast() instanceof BaseFragment
                && !((BaseFragment) fragmentList.getLast()).enableBack()) {
            return;
        }
        getSupportFragmentManager().popBackStackImmediate();
        for (Fragment fragment : fragmentList) {
            UILog.wTag(TAG, "backFrag：当前最新Fragment集合--" + fragment.getClass().getSimpleName());
        }
        // With more pages, the top one is dropped. With the last page, the back icon slides out
        // and the layer is hidden after 400 ms, once the 300 ms slide has ended; the dashboard
        // then refreshes. With no pages, a second back press within 2000 ms of the first closes
        // the activity, and otherwise a hint toast appears.
        if (fragmentList.size() > 1) {
            fragmentList.removeLast();
        } else if (fragmentList.size() == 1) {
            fragmentList.removeLast();
            showHideBackImg(false);
            if (mFragLayout != null) {
                Handler fragLayoutHandler = new Handler();
                Runnable fragLayHiddenRun = () -> mFragLayout.setVisibility(View.GONE);
                fragLayoutHandler.postDelayed(fragLayHiddenRun, 400);
            }
            dealBackMainActivity();
        } else {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.show(getString(R.string.shared_exist_tip));
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
    }

    /**
     * Back on the dashboard: refresh run data and, when logged in, the unread badge.
     */
    private void dealBackMainActivity() {
        UILog.wTag(TAG, "dealBackMainActivity");
        resetViewPage2();
        if (RegInfoMMKV.isLogin()) {
            getMessageUnreadCount();
        }
    }

    private void resetViewPage2() {
        UILog.wTag(TAG, "resetViewPage2");
        if (viewPager2 == null) {
            return;
        }
        // If the pager is on another card, moving it to card 0 is enough; on card 0 already, the
        // run data is requested directly.
        if (viewPager2.getCurrentItem() != 0) {
            viewPager2.setCurrentItem(0);
        } else {
            initRunData();
        }
    }

    /**
     * Time of the last "press again to exit" toast; 0 means no press yet.
     */
    private long mExitTime = 0;

    /**
     * 清除所有frag
     */
    public void backAllFrag() {
        // Pops the back stack once per recorded page, then clears the list and hides the page
        // layer at once, with no delay. Used before a connection so that its data lands on the
        // dashboard.
        UILog.wTag(TAG, "backAllFrag");
        for (Fragment tempFragment : fragmentList) {
            UILog.wTag(TAG, "backAllFrag：销毁Fragment--" + tempFragment.getClass().getName());
            getSupportFragmentManager().popBackStackImmediate();
        }
        fragmentList.clear();
        showHideBackImg(false);
        mFragLayout.setVisibility(View.GONE);
        dealBackMainActivity();
    }

    //通过键盘事件back frag
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and routed to backFrag, which either pops a page or
        // handles the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backFrag(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UILog.wTag(TAG, "onDestroy");
        // Receivers left null, because only the login screen was built, are skipped.
        doUnbindBroadcast(mBLEReceiver, mNetWorkStateReceiver, mHotPortReceiver, mScreenReceiver);
        if (webSocketIntent != null) {
            // Listeners are told to clear before the web socket service is stopped.
            EventUtils.post(new WebSocketEvent(WebSocketEvent.WebSocketMethod.CLEAR_LISTENER));
            stopService(webSocketIntent);
        }
        // Closes the device connection, unbinds the Bluetooth service if it was bound, unregisters
        // from EventBus and stops the broadcast poll, undoing what the main menu set up.
        deviceService.closeService();
        doUnbindService();
        EventUtils.unregisterEvent(this);
        if (readBroadcastTimer != null) {
            readBroadcastTimer.cancel();
        }
    }


    /**
     * Unregisters each non-null receiver; the null check covers the login-only path, where they
     * were never registered.
     */
    private void doUnbindBroadcast(BroadcastReceiver... broadcastReceiver) {
        for (BroadcastReceiver item : broadcastReceiver) {
            if (item != null) {
                unregisterReceiver(item);
            }
        }
    }

    private void doUnbindService() {
        // unbindService throws IllegalArgumentException for a connection that is not bound, so the
        // flag makes sure the call happens only once.
        if (mIsBound) {
            unbindService(mBLEConnection);
            mIsBound = false;
        }
    }
}
