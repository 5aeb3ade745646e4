/*
 * Account and session tests that drive the app through AppDriver against the test cloud server.
 * Each test gets a fresh AppDriver in start and closes it in stop, launches the app and types into
 * fields and taps texts as a user would. It then checks RegInfoMMKV, toasts, screen texts and
 * started intents. Anything that needs a server reply is polled with AppDriver.waitFor for up to
 * 20000 ms rather than asserted at once. The helpers read an issued captcha back from the server,
 * unwrap browser choosers, and log in from outside the app with OkHttp.
 */
package cn.elrimex.elevatorexpert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.VersionMMKV;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.CloudData;

/** Account, session and update jobs from the login screen: login, register, forgot password, account check, logout on 1002, update check. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Replaced before every test, so no test sees another's server data or activity.
     */
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // The constructor binds the server to the port of web_url, retrying every 100 ms for up to
        // about 3000 tries while another run holds it.
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        // Closes MainActivity only if a test launched it; the server is shut down in a finally
        // block even if closing throws.
        app.stop();
    }

    private String text(int id) {
        // Resolves strings through app.main, so it can be used only after app.launch(); before
        // that main is null.
        return app.main.getString(id);
    }

    /**
     * Sets the text directly, with no focus or key events; the view with this id must be an
     * EditText or the cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps "Get" in the activity and waits for the server to issue the code to the account. */
    private String captcha(Activity activity, String account) {
        // The static tap searches only this activity's window, ignores dialogs and does not wait,
        // so the Get button must already be visible.
        AppDriver.tap(activity, text(R.string.shared_get));
        // The server records the code per account once the request arrives, so the test polls
        // until it appears and then reads it again to return it.
        assertTrue(AppDriver.waitFor(() -> app.server.captchaFor(account) != null, 20000));
        return app.server.captchaFor(account);
    }

    private void loggedIn(String account) {
        app.launch();
        app.login(account, "123456");
        assertTrue(AppDriver.waitFor(RegInfoMMKV::isLogin, 20000));
    }

    /** The address the app asks the system to open in a browser (through a chooser). */
    private String browserUrl() {
        // The app wraps the browser intent in a chooser; the address is the data of the inner
        // EXTRA_INTENT. This throws if nothing was started.
        Intent chooser = shadowOf(app.main).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    /** The launcher shows the login screen; a wrong password is refused, the right one opens the main menu. */
    @Test
    public void loginByPasswordFromTheLauncher() {
        app.launch();
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.login_layout).getVisibility());
        // 654321 is not user 1001's password; the refusal comes back as a toast, so the test waits
        // for one.
        app.login("13800000001", "654321");
        assertTrue(AppDriver.waitFor(() -> AppDriver.lastToast() != null, 20000));
        assertTrue(AppDriver.lastToast().contains("wrong account or password"));
        assertFalse(RegInfoMMKV.isLogin());
        // The form is already in password mode with the agreement ticked, so login() only retypes
        // the account and password.
        app.login("13800000001", "123456");
        assertTrue(AppDriver.waitFor(RegInfoMMKV::isLogin, 20000));
        assertEquals(View.GONE, app.main.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.main_menu).getVisibility());
    }

    @Test
    public void loginBySmsCode() {
        app.launch();
        // Switches the form to SMS-code mode by tapping the label that offers it.
        app.tap(text(R.string.login_change_login_type2));
        type(app.main, R.id.login_account_edit, "13800000002");
        // The agreement is ticked by hand because login() would switch the form back to password
        // mode.
        app.main.findViewById(R.id.check_agreement_btn).performClick();
        type(app.main, R.id.login_code_edit, captcha(app.main, "13800000002"));
        app.tap(text(R.string.login_login));
        assertTrue(AppDriver.waitFor(RegInfoMMKV::isLogin, 20000));
        assertEquals("Lee Limited", RegInfoMMKV.getUserName());
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.main_menu).getVisibility());
    }

    @Test
    public void loginNeedsTheAgreementTicked() {
        app.launch();
        type(app.main, R.id.login_account_edit, "13800000001");
        type(app.main, R.id.login_code_edit, "123456");
        // With the agreement unticked, the toast is expected right after the tap's 50 ms idle.
        app.tap(text(R.string.login_login));
        assertEquals(text(R.string.login_please_agree), AppDriver.lastToast());
        // Gives any login request a second to land, so a login that went ahead would show as
        // isLogin true.
        AppDriver.idle(1000);
        assertFalse(RegInfoMMKV.isLogin());
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.login_layout).getVisibility());
    }

    /** With a Chinese system language the register screen offers phone and e-mail. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void registerByPhoneAndByEmail() {
        app.launch();
        app.main.findViewById(R.id.check_agreement_btn).performClick();
        // Each pair is the tab text to tap (null keeps the default phone form) and the account to
        // register.
        String[][] accounts = {{null, "13800000009"}, {text(R.string.shared_email), "new@example.com"}};
        for (String[] account : accounts) {
            app.tap(text(R.string.login_register));
            RegisterActivity register = app.next(RegisterActivity.class);
            if (account[0] != null) {
                AppDriver.tap(register, account[0]);
            }
            type(register, R.id.register_account_edit, account[1]);
            type(register, R.id.register_captcha_edit, captcha(register, account[1]));
            type(register, R.id.register_pwd_edit, "secret9");
            type(register, R.id.register_re_pwd_edit, "secret9");
            type(register, R.id.register_name_edit, "Nia New");
            AppDriver.tap(register, text(R.string.login_register));
            // On success the register screen finishes itself and starts MainActivity, which is
            // checked as the next started intent.
            assertTrue(AppDriver.waitFor(register::isFinishing, 20000));
            assertEquals(text(R.string.register_success), AppDriver.lastToast());
            assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        }
        for (String[] account : accounts) {
            // Proves both accounts exist on the server by logging in directly; 200 is the success
            // code.
            assertEquals(200, loginElsewhere(account[1], "secret9"));
        }
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() {
        app.launch();
        app.main.findViewById(R.id.check_agreement_btn).performClick();
        app.tap(text(R.string.login_forget_pwd));
        ForgetPwdActivity forget = app.next(ForgetPwdActivity.class);
        type(forget, R.id.forgetPwd_account_edit, "13800000002");
        type(forget, R.id.forgetPwd_captcha_edit, captcha(forget, "13800000002"));
        type(forget, R.id.forgetPwd_pwd_edit, "654321");
        type(forget, R.id.forgetPwd_re_pwd_edit, "654321");
        AppDriver.tap(forget, text(R.string.shared_confirm));
        assertTrue(AppDriver.waitFor(forget::isFinishing, 20000));
        assertEquals(text(R.string.forget_create_success), AppDriver.lastToast());
        // The login screen in app.main is still shown under the finished screen, so the new
        // password is typed there.
        app.login("13800000002", "654321");
        assertTrue(AppDriver.waitFor(RegInfoMMKV::isLogin, 20000));
    }

    /** Both links under the login form open the privacy page of the app's language. */
    @Test
    public void agreementPagesFromTheLoginScreen() {
        app.launch();
        for (int link : new int[]{R.string.login_user_agreement, R.string.login_user_secret}) {
            app.tap(text(link));
            WebView web = app.next(AgreementActivity.class).findViewById(R.id.tv_privacy);
            // Without a qualifiers config the test runs in English, so both links expect the _en
            // page.
            assertEquals(text(R.string.web_url) + "jsp/privacy_en.html", shadowOf(web).getLastLoadedUrl());
        }
    }

    /** User 1002 holds two module permissions and no IBL6 right. */
    @Test
    public void accountCheckAppliesTheServerRights() {
        loggedIn("13800000002");
        // Rights arrive from the account check after login, so they are polled; the list must
        // match in order.
        assertTrue(AppDriver.waitFor(() -> RegInfoMMKV.getModulePermission().equals(Arrays.asList("func_fault_lift", "func_fault_code")), 20000));
        assertFalse(RegInfoMMKV.getIBL6());
        assertEquals("Demo Lifts Co.", RegInfoMMKV.getCompanyName());
        assertEquals(Arrays.asList("40"), RegInfoMMKV.getCompanyIdList());
        app.tap(text(R.string.main_menu_tool));
        assertFalse(app.screenTexts().contains(text(R.string.tool_active_ibl6)));
        app.tap(text(R.string.tool_clock_set));
        assertEquals("暂无该功能权限,请联系管理员开通", AppDriver.lastToast());
    }

    @Test
    public void disabledAccountIsLoggedOut() {
        loggedIn("13800000003");
        // Account 1003 is disabled on the server, so a tip with a change-account button appears.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(text(R.string.login_disable_tip)), 20000));
        app.tap(text(R.string.shared_change_account));
        assertFalse(RegInfoMMKV.isLogin());
        // Logging out finishes MainActivity and starts it again; the new instance is only checked
        // as an intent, not run.
        assertTrue(app.main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A second login elsewhere replaces the token; the next call (Mine's refresh) gets code 1002. */
    @Test
    public void replacedTokenLogsOut() {
        loggedIn("13800000001");
        // The direct login issues a new token, which leaves the app's stored token stale.
        assertEquals(200, loginElsewhere("13800000001", "123456"));
        app.tap(text(R.string.main_oper_mine));
        app.tap(text(R.string.mine_refresh));
        assertTrue(AppDriver.waitFor(() -> !RegInfoMMKV.isLogin(), 20000));
        // The app reports the server's code 1002 in its toast before logging out.
        assertTrue(AppDriver.lastToast().contains("1002"));
        assertTrue(app.main.isFinishing());
    }

    @Test
    public void startOffersANewVersion() {
        CloudData.Version v = new CloudData.Version();
        // 1500 is above the app's own index (1497, as firstStartAfterAnUpdateShowsWhatIsNew
        // shows), so the version is offered.
        v.appIndex = 1500;
        v.version = "1.5.0";
        v.remark = "Faster parameter reads.";
        // Added before login so the version check that runs at start sees it.
        app.server.data().versions.add(v);
        loggedIn("13800000001");
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(text(R.string.shared_find_new_version)), 20000));
        assertTrue(app.screenTexts().contains("Version 1.5.0\n\nFaster parameter reads."));
        app.tap(text(R.string.shared_update));
        assertEquals(text(R.string.web_url_apk_jsp), browserUrl());
    }

    @Test
    public void startForcesAnUpdate() {
        // A minimum index of 1500 puts the app's 1497 below it, which forces the update; the
        // dialog stays up after Update (checked below).
        app.server.data().minAppIndex = 1500;
        loggedIn("13800000001");
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(text(R.string.login_force_tip)), 20000));
        app.tap(text(R.string.shared_update));
        assertEquals(text(R.string.web_url) + "v2/fileDownload.action", browserUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The app was 1.4.90 at its last start: after login it shows what 1.4.97 brings. */
    @Test
    public void firstStartAfterAnUpdateShowsWhatIsNew() {
        // A stored 1490 below the running 1497 triggers the what's-new dialog, after which the
        // stored code becomes 1497.
        VersionMMKV.saveVersionCode(1490);
        loggedIn("13800000001");
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(text(R.string.main_update_tip)), 20000));
        assertTrue(app.screenTexts().contains("Vibration and noise test; chat file forwarding."));
        assertEquals(1497, VersionMMKV.getVersionCode());
    }

    /** Logs in from another phone, straight to the server; returns the reply's code. */
    private int loginElsewhere(String account, String password) {
        try {
            // Posts the same form fields as a password login (type "1") to web_url plus
            // v2/login.action, outside the app's own session.
            Request request = new Request.Builder().url(text(R.string.web_url) + "v2/login.action")
                    .post(new FormBody.Builder().add("regInfo.account", account).add("regInfo.password", password)
                            .add("regInfo.type", "1").build()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                // Returns the reply's code field as an int; the response is closed by
                // try-with-resources.
                return new com.google.gson.JsonParser().parse(response.body().string()).getAsJsonObject().get("code").getAsInt();
            }
        } catch (java.io.IOException e) {
            // A network failure fails the test rather than being returned as a code.
            throw new AssertionError(e);
        }
    }
}
