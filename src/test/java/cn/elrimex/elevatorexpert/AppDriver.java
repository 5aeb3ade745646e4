package cn.elrimex.elevatorexpert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.activity.SplashActivity;
import cn.elrimex.elevatorexpert.ble.BLEService;
import cn.elrimex.elevatorexpert.component.button.checkbutton.SmoothCheckBox;
import cn.elrimex.elevatorexpert.util.mmkv.SystemSetMMKV;
import cn.elrimex.elevatorexpert.webSocket.WebSocketService;
import okhttp3.HttpUrl;
import standin.controller.BleController;
import standin.controller.ControllerEngine;
import standin.controller.TcpController;
import standin.server.CloudServer;

/**
 * Drives the app as a user would, under Robolectric (its host): starts the cloud server stand-in on
 * the port of the app's web_url setting, launches the launcher activity and lets SplashActivity hand
 * over to MainActivity, then types and taps through the screens.
 */
public class AppDriver {
    public CloudServer server;
    public MainActivity main;
    public BLEService bleService;
    private ActivityController<MainActivity> mainController;

    public AppDriver() throws Exception {
        int port = HttpUrl.get(RuntimeEnvironment.getApplication().getString(R.string.web_url)).port();
        // another test run on this machine may hold the port for a while: wait for it
        for (int tries = 0; ; tries++) {
            try {
                CloudServer s = new CloudServer(new File("stubs/server/data.json"));
                s.start(port);
                server = s;
                break;
            } catch (java.net.BindException e) {
                if (tries > 3000) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** The user closes the app (MainActivity tears its links down), then the server stops. */
    public void stop() throws Exception {
        try {
            if (mainController != null) close();
        } finally {
            server.shutdown();
        }
    }

    /** The user closes the app and starts it again from the launcher. */
    public MainActivity relaunch() {
        close();
        return launch();
    }

    private void close() {
        mainController.pause().stop().destroy();
        idle(100);
    }

    /** Launcher activity, then the activity it starts after its timer. */
    public MainActivity launch() {
        hostServices();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = mainController.get();
        idle(100);
        return main;
    }

    /** The host's part for services: the bound BLE service exists, started services run. */
    public void hostServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (bleService == null) {
            bleService = Robolectric.buildService(BLEService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
                    bleService.onBind(new Intent(app, BLEService.class)));
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (WebSocketService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(WebSocketService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** Logs in through the login screen in password mode. */
    public void login(String account, String password) {
        EditText code = main.findViewById(R.id.login_code_edit);
        if (!main.getString(R.string.shared_input_pwd).contentEquals(code.getHint())) {
            main.findViewById(R.id.change_login_type).performClick();
        }
        ((EditText) main.findViewById(R.id.login_account_edit)).setText(account);
        code.setText(password);
        if (!((SmoothCheckBox) main.findViewById(R.id.check_agreement_btn)).isChecked()) {
            main.findViewById(R.id.check_agreement_btn).performClick();
        }
        main.clickLoginBtn(null);
    }

    /** Launched, then logged in through the login screen as user 1001 (13800000001 / 123456). */
    public void launchLoggedIn() {
        launch();
        login("13800000001", "123456");
        if (!waitFor(cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV::isLogin, 20000)) throw new AssertionError("not logged in: " + screenTexts());
    }

    /** Taps the view showing this text in the top dialog, or else in the activity. */
    public void tap(String text) {
        View[] found = new View[1];
        waitFor(() -> {
            View root = dialogRoot();
            found[0] = root == null ? null : find(root, text);
            if (found[0] == null) found[0] = find(main.getWindow().getDecorView(), text);
            return found[0] != null;
        }, 3000);
        View v = found[0];
        if (v == null) throw new AssertionError("no view shows \"" + text + "\" in " + screenTexts());
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle(50);
    }

    /** What the top dialog shows, else the activity. */
    public List<String> screenTexts() {
        View root = dialogRoot();
        List<String> texts = new ArrayList<>();
        collect(root != null ? root : main.getWindow().getDecorView(), texts);
        return texts;
    }

    private static View dialogRoot() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** The first visible view under v that shows this text. */
    public static View find(View v, String text) {
        return find(v, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
    }

    /** The first visible view of this type under v. */
    public static <T extends View> T find(View v, Class<T> type) {
        return type.cast(find(v, type::isInstance));
    }

    private static View find(View v, Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), match);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The phone's part of a BLE link: permissions, location on, the controller stand-in in range. */
    public BleController bleController(ControllerEngine engine) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BleController ble = new BleController(engine, "SYLG_BT-01", "00:11:22:33:44:55");
        ble.advertise(app);
        return ble;
    }

    /** Linked to the controller stand-in by BLE: the BLE icon, manual choice, its name, until its board number shows. */
    public void linkBle(ControllerEngine engine) {
        bleController(engine);
        main.clickBleIv(null);
        tap(main.getString(R.string.ble_manual_selection_conn));
        waitFor(() -> screenTexts().contains("ACME-4455"), 20000);
        tap("ACME-4455");
        if (!waitFor(() -> screenTexts().contains("10612345"), 20000)) throw new AssertionError("not linked: " + screenTexts());
    }

    /** The stored hot-spot port (a free one) and the controller stand-in dialling in over TCP. */
    public TcpController tcpController(ControllerEngine engine) throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        SystemSetMMKV.saveSocketPort(port);
        TcpController tcp = new TcpController(engine);
        tcp.start(port);
        return tcp;
    }

    /** Runs the main looper (and its clock) until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle(20);
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** The texts the window shows, top to bottom (a field's hint where it is empty). */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (s != null && s.toString().trim().length() > 0) texts.add(s.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts);
        }
    }

    // mine

    /** MainActivity finished itself and started itself again (a language change, a logout): the host runs the new one. */
    public MainActivity restart() {
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null) throw new AssertionError("the activity did not start itself again");
        ActivityController<MainActivity> old = mainController;
        old.pause();
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = mainController.get();
        old.stop().destroy();
        idle(100);
        return main;
    }

    // acct

    /** The activity the app started last (e.g. register, forgot password, agreement), created and shown. */
    public <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view showing this text in another activity of the app. */
    public static void tap(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\" in " + screenTexts(activity));
        v.performClick();
        idle(50);
    }

    /** Scrolls the list with this id, as a user swipes, until a row shows the text. */
    public void scrollTo(int listId, String text) {
        RecyclerView list = main.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount() && find(list, text) == null; i++) {
            list.scrollToPosition(i);
            idle(20);
        }
    }
    // chat

    /** Long-presses the view showing this text in the activity (its row, where the text itself takes no long press). */
    public void longPress(String text) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = find(main.getWindow().getDecorView(), text)) != null, 20000);
        View v = found[0];
        if (v == null) throw new AssertionError("no view shows \"" + text + "\" in " + screenTexts());
        while (!v.isLongClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        idle(50);
    }

    // liftcheck

    /**
     * Logged in as user 1001, linked to the controller stand-in by BLE when one is given, through
     * the lift-check tile (storage granted, the controller's user password typed) to the list of
     * elevator files.
     */
    public void openLiftCheckFiles(ControllerEngine engine) throws java.io.IOException {
        // the phone's storage as after a fresh install: no report of an earlier test in this JVM
        File root = new File(cn.elrimex.elevatorexpert.util.FilePath.getAppRootPath());
        if (root.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(root.toPath())) {
                files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        launchLoggedIn();
        if (engine != null) {
            linkBle(engine);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        tap(main.getString(R.string.main_oper_lift_check));
        if (engine != null) {
            typeInDialog("12345678");
        }
        waitFor(() -> screenTexts().contains("Building A lift 1"), 20000);
    }

    /** Then the elevator file "Building A lift 1": a new test report, continued to the test menu. */
    public void openLiftCheckMenu(ControllerEngine engine) throws java.io.IOException {
        openLiftCheckFiles(engine);
        tap("Building A lift 1");
        tap(main.getString(R.string.shared_create_test));
        tap(main.getString(R.string.shared_positive));
        waitFor(() -> screenTexts().contains(main.getString(R.string.shared_continue_test)), 20000);
        tap(main.getString(R.string.shared_continue_test));
    }

    /** Taps the test of this title in the lift-check menu, scrolled to it. */
    public void tapLiftCheckTest(String title) {
        View item = rowShowing(R.id.fragment_lift_check_menu_rv, title);
        while (!item.isClickable()) item = (View) item.getParent();
        item.performClick();
        idle(50);
    }

    /**
     * Next on a lift-check condition page, pressed again while the page still finds a condition
     * unmet (a switch's write not yet answered), until the execute page shows.
     */
    public void liftCheckNext() {
        View next = main.findViewById(R.id.lift_check_bto_btn_next);
        boolean shown = waitFor(() -> {
            if (next.getVisibility() == View.VISIBLE) next.performClick();
            return main.findViewById(R.id.fragment_lift_check_execute_start_btn) != null;
        }, 20000);
        if (!shown) throw new AssertionError("no execute page: " + AppDriver.lastToast() + " " + screenTexts());
    }

    /** The view of the list (a RecyclerView) that shows the text, scrolled to. */
    public View rowShowing(int listId, String text) {
        scrollTo(listId, text);
        View v = find(main.findViewById(listId), text);
        if (v == null) throw new AssertionError("no item shows \"" + text + "\" in " + screenTexts());
        return v;
    }

    /** The result of an item in the report under test (.recording) of the elevator file 3001, as its file holds it. */
    public static com.google.gson.JsonObject liftCheckResult(String key) throws java.io.IOException {
        File[] files = new File(cn.elrimex.elevatorexpert.util.FilePath.getLiftCheckDocPath(3001)).listFiles((d, n) -> n.endsWith(".recording"));
        if (files == null || files.length != 1) return null;
        com.google.gson.JsonObject report = new com.google.gson.JsonParser().parse(new String(
                java.nio.file.Files.readAllBytes(files[0].toPath()), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        for (com.google.gson.JsonElement e : report.getAsJsonArray("reportList")) {
            if (key.equals(e.getAsJsonObject().get("key").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    // scenes

    /** Types the text into the app's input dialog on top (MyDialogInput) and presses its OK button. */
    public void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.center_input_edit_tv)).setText(text);
        dialog.findViewById(R.id.base_dialog_positive_btn).performClick();
        idle(100);
    }
}
