/*
 * Drives Mine's account pages on a 2000dp-tall screen. Each test logs in fresh as one account and
 * opens Mine. Changes are checked in the server's user record through stored, looked up by account
 * key, and not only on screen. Captchas are taken straight from the server for the number or
 * e-mail they were sent to. After a phone or e-mail change, the record is found only under its new
 * key.
 */
package cn.elrimex.elevatorexpert.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

/** Mine: account safety (details, password, phone, e-mail, deletion) and the company switch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AccountSafetyJobsTest {
    /**
     * Also the account key for stored. Once the number changes, a lookup under it returns null.
     */
    private static final String PHONE = "13800000001";
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        app.launch();
        app.login(PHONE, "123456");
        // The login flag in RegInfoMMKV is set once the server has accepted the login.
        assertTrue(AppDriver.waitFor(RegInfoMMKV::isLogin, 20000));
        app.tap("Mine");
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private void type(int id, String text) {
        ((EditText) app.main.findViewById(id)).setText(text);
    }

    private void click(int id) {
        app.main.findViewById(id).performClick();
    }

    /**
     * Polls for 20 s. Checks of local validation read lastToast directly instead.
     */
    private boolean toastShown(String text) {
        return AppDriver.waitFor(() -> text.equals(AppDriver.lastToast()), 20000);
    }

    /**
     * Returns null when no user record has that account key.
     */
    private JsonObject stored(String account) {
        return app.server.userRecord(account);
    }

    @Test
    public void detailsPhoneAndEmailAreChangedOnTheServer() {
        app.tap("Account and security");
        app.tap("Personal details");
        type(R.id.help_userInfor_name_edit, "Alex Fixer");
        type(R.id.help_userInfor_company_edit, "Fixer Lifts");
        click(R.id.help_userInfor_confirm);
        assertTrue(toastShown("Saved"));
        assertEquals("Alex Fixer", stored(PHONE).get("name").getAsString());
        assertEquals("Fixer Lifts", stored(PHONE).get("company").getAsString());

        app.main.backFrag(null);
        app.tap("Change mobile number");
        type(R.id.change_phone_new_edit, "13800000009");
        click(R.id.btn_change_phone_get_checkcode);
        // The captcha is sent to the new number, so it is looked up under that number.
        assertTrue(AppDriver.waitFor(() -> app.server.captchaFor("13800000009") != null, 20000));
        type(R.id.change_phone_checkcode_edit, app.server.captchaFor("13800000009"));
        click(R.id.btn_change_phone_confirm);
        assertTrue(toastShown("Mobile number changed"));
        // The old number no longer keys a record. The same record, found by its e-mail, now
        // carries the new number.
        assertNull(stored(PHONE));
        assertEquals("13800000009", stored("tech@example.com").get("phone").getAsString());

        app.main.backFrag(null);
        app.tap("Change e-mail address");
        type(R.id.change_email_new_edit, "alex@example.com");
        click(R.id.btn_change_email_get_checkcode);
        assertTrue(AppDriver.waitFor(() -> app.server.captchaFor("alex@example.com") != null, 20000));
        type(R.id.change_email_code_edit, app.server.captchaFor("alex@example.com"));
        click(R.id.btn_change_email_confirm);
        assertTrue(toastShown("E-mail address changed"));
        // The record is looked up under the new number, so the phone change above must come first.
        assertEquals("alex@example.com", stored("13800000009").get("email").getAsString());
    }

    @Test
    public void passwordIsChangedByCaptchaAfterAMismatch() {
        app.tap("Account and security");
        app.tap("Change password");
        click(R.id.btn_get_change_pwd_code);
        assertTrue(AppDriver.waitFor(() -> app.server.captchaFor(PHONE) != null, 20000));
        type(R.id.change_pwd_code_edit, app.server.captchaFor(PHONE));
        type(R.id.change_pwd_pwd_edit, "lift2024");
        type(R.id.change_pwd_re_pwd_edit, "lift2025");
        click(R.id.change_pwd_confirm);
        // The mismatch is caught on the screen without a server call, so the toast is read at once
        // and the stored password is unchanged.
        assertEquals("The two passwords differ", AppDriver.lastToast());
        assertEquals("123456", stored(PHONE).get("password").getAsString());

        type(R.id.change_pwd_re_pwd_edit, "lift2024");
        click(R.id.change_pwd_confirm);
        assertTrue(toastShown("Password reset"));
        assertEquals("lift2024", stored(PHONE).get("password").getAsString());
    }

    @Test
    public void deletedAccountIsGoneAndLoggedOut() {
        app.tap("Account and security");
        app.tap("Delete account");
        app.tap("OK");
        // Deleting logs out, clears the server record, and after a restart the login layout shows.
        assertTrue(AppDriver.waitFor(() -> !RegInfoMMKV.isLogin(), 20000));
        assertNull(stored(PHONE));
        app.restart();
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.login_layout).getVisibility());
    }

    @Test
    public void companySwitchIsStoredAndShown() {
        app.main.findViewById(R.id.mine_company_lay).performClick();
        app.tap("North Service Ltd.");
        app.tap("OK");
        assertTrue(toastShown("Company changed"));
        // Company 41 is stored both on the server, with its name, and locally in RegInfoMMKV.
        assertEquals(41, stored(PHONE).get("currentCompany").getAsInt());
        assertEquals("North Service Ltd.", stored(PHONE).get("company").getAsString());
        assertTrue(app.screenTexts().contains("North Service Ltd."));
        assertEquals(41, RegInfoMMKV.getCompanyId());
    }
}
