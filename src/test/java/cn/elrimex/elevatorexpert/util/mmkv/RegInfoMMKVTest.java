package cn.elrimex.elevatorexpert.util.mmkv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.elrimex.elevatorexpert.util.LogoutUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RegInfoMMKVTest {

    /**
     * What the login saves is read back after a restart (storage opened again, as App.onCreate
     * does), and logging out leaves the login screen to show on the next start.
     */
    @Test
    public void loginSurvivesRestartAndLogoutEndsIt() {
        BaseMMKV.init(RuntimeEnvironment.getApplication());
        assertFalse(RegInfoMMKV.isLogin());
        assertEquals("000000", RegInfoMMKV.getUserIdDefault());

        // as MainActivity.clickLoginBtn and checkAccount save them
        RegInfoMMKV.saveUserId("17");
        RegInfoMMKV.saveToken("token-17");
        RegInfoMMKV.saveLoginStatus(true);
        RegInfoMMKV.saveUserName("Ada");
        RegInfoMMKV.saveUserEmail("ada@mail.example");
        RegInfoMMKV.saveCompanyId(40);
        RegInfoMMKV.saveCompanyIdList(new HashSet<>(Arrays.asList("40", "41")));
        RegInfoMMKV.saveModulePermission(Arrays.asList("FUNC_LIFT", "FUNC_VNT"));

        BaseMMKV.init(RuntimeEnvironment.getApplication());
        assertTrue(RegInfoMMKV.isLogin());
        assertEquals("17", RegInfoMMKV.getUserId());
        assertEquals("token-17", RegInfoMMKV.getToken());
        assertEquals("ada@mail.example", RegInfoMMKV.getPhoneOrEmail());
        assertEquals(40, RegInfoMMKV.getCompanyId());
        assertEquals(new HashSet<>(Arrays.asList("40", "41")), new HashSet<>(RegInfoMMKV.getCompanyIdList()));
        assertEquals(Arrays.asList("FUNC_LIFT", "FUNC_VNT"), RegInfoMMKV.getModulePermission());
        RegInfoMMKV.saveModulePermission(Collections.emptyList());
        assertTrue(RegInfoMMKV.getModulePermission().isEmpty());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogoutUtil.logout(activity, "");
        assertTrue(activity.isFinishing());
        BaseMMKV.init(RuntimeEnvironment.getApplication());
        assertFalse(RegInfoMMKV.isLogin());
        assertEquals("", RegInfoMMKV.getToken());
    }
}
