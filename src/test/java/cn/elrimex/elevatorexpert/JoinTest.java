package cn.elrimex.elevatorexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;
import standin.controller.ControllerEngine;
import standin.controller.TcpController;

/** The app from its launcher: login screen, main menu, and the two controller links. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {
    private AppDriver app;
    private final ControllerEngine controller = new ControllerEngine();
    private TcpController tcp;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        if (tcp != null) tcp.stop();
        app.stop();
    }

    /** The header and the base-parameter grid show what the controller stand-in holds. */
    private void assertLinked() {
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("10612345"), 20000));
        assertTrue(app.screenTexts().contains("/12"));
        assertTrue(app.screenTexts().contains("1.75m/s"));
    }

    @Test
    public void launcherShowsLoginThenMainMenu() {
        app.launch();
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.login_layout).getVisibility());
        app.login("13800000001", "123456");
        assertTrue(AppDriver.waitFor(RegInfoMMKV::isLogin, 20000));
        assertEquals(View.GONE, app.main.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.main_menu).getVisibility());
    }

    @Test
    public void wrongPasswordIsRefused() {
        app.launch();
        app.login("13800000001", "654321");
        assertTrue(AppDriver.waitFor(() -> AppDriver.lastToast() != null, 20000));
        assertTrue(AppDriver.lastToast().contains("wrong account or password"));
        assertFalse(RegInfoMMKV.isLogin());
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.login_layout).getVisibility());
    }

    @Test
    public void bleLinkShowsControllerState() {
        app.launchLoggedIn();
        app.bleController(controller);
        app.main.clickBleIv(null);
        app.tap(app.main.getString(R.string.ble_manual_selection_conn));
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("ACME-4455"), 20000));
        app.tap("ACME-4455");
        assertLinked();
    }

    @Test
    public void tcpLinkShowsControllerState() throws Exception {
        app.launch();
        tcp = app.tcpController(controller);
        app.login("13800000001", "123456");
        assertTrue(AppDriver.waitFor(RegInfoMMKV::isLogin, 20000));
        app.main.clickHotIv(null);
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("127.0.0.1"), 20000));
        app.tap("127.0.0.1");
        assertLinked();
    }
}
