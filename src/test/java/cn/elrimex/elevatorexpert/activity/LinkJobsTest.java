/*
 * Drives the app's main screen against a simulated lift controller, linked over BLE (by manual
 * pick or a scanned QR code) or over a hot-spot TCP link, and checks the header, dialogs and
 * controller state that follow. Each test gets a fresh AppDriver from start, and the
 * ControllerEngine field holds the car state that either link serves. The bleLinked and
 * hotSpotLinked helpers return only once the header shows floor 1, so later steps run on a live
 * link. Waits poll through AppDriver.waitFor and fail the test when their limit runs out.
 */
package cn.elrimex.elevatorexpert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.config.PwdConfig;
import cn.elrimex.elevatorexpert.scanCode.activity.ScanConnBLEActivity;
import standin.controller.BleController;
import standin.controller.ControllerEngine;
import standin.controller.TcpController;

/** The controller link from the main screen: BLE, QR code, hot-spot, initialisation, floor calls, faults. */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {
    /**
     * Expected in the disconnect prompt after a BLE link, and encoded as the QR code that must
     * link, so the BLE controller from AppDriver has to report this address.
     */
    private static final String MAC = "00:11:22:33:44:55";
    private AppDriver app;
    /**
     * Tests move the car, set faults or silence the link through this object, then read the app's
     * reaction.
     */
    private final ControllerEngine controller = new ControllerEngine();
    /**
     * Set by bleLinked or scanCode; tests check isConnected on it after the app keeps or drops the
     * link.
     */
    private BleController ble;
    /**
     * Only the hot-spot test creates it, hence the null check in stop.
     */
    private TcpController tcp;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        // Stopped before app.stop; stays null in every test without a hot-spot link.
        if (tcp != null) tcp.stop();
        app.stop();
    }

    /**
     * Resolves a string resource through the main activity, so expectations follow the app's own
     * wording.
     */
    private String text(int id) {
        return app.main.getString(id);
    }

    private String shown(int id) {
        return ((TextView) app.main.findViewById(id)).getText().toString();
    }

    /** The header shows the car's floor from the status broadcast. */
    private boolean headerFloor(int floor) {
        // The visibility check keeps a floor text left in a hidden status layout from passing as a
        // live link.
        return app.main.findViewById(R.id.main_lift_status_lay).getVisibility() == View.VISIBLE
                && shown(R.id.main_current_floor).equals(String.valueOf(floor));
    }

    private boolean headerSaysNoLink() {
        // Unlinked means the break mark shows and the status layout is GONE; both a user
        // disconnect and a lost controller must reach this state.
        return app.main.findViewById(R.id.main_ble_break_mark).getVisibility() == View.VISIBLE
                && app.main.findViewById(R.id.main_lift_status_lay).getVisibility() == View.GONE;
    }

    private void bleLinked() {
        app.launchLoggedIn();
        // Attached before the icon is tapped, so the device list that manual selection opens can
        // find it.
        ble = app.bleController(controller);
        app.main.clickBleIv(null);
        app.tap(text(R.string.ble_manual_selection_conn));
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("ACME-4455"), 20000));
        app.tap("ACME-4455");
        // Floor 1 in the header is the first sign that status broadcasts arrive.
        assertTrue(AppDriver.waitFor(() -> headerFloor(1), 20000));
    }

    @Test
    public void bleIconOffersDisconnectWhenLinked() {
        bleLinked();
        // A tap on the BLE icon while linked opens a close prompt instead of the connect menu; its
        // message joins the close tip and the MAC label with a line break.
        app.main.clickBleIv(null);
        assertTrue(app.screenTexts().contains(text(R.string.ble_close_tip) + "\n" + text(R.string.ble_mac_address) + MAC));
        app.tap(text(R.string.shared_positive));
        assertTrue(AppDriver.waitFor(this::headerSaysNoLink, 20000));
        assertFalse(ble.isConnected());
    }

    /** The scan screen opened from the BLE icon reads a QR code from a camera frame; its result returns to the main screen. */
    private void scanCode(String code) throws Exception {
        ble = app.bleController(controller);
        app.main.clickBleIv(null);
        app.tap(text(R.string.ble_scan_code_conn));
        // Robolectric records the scan screen's intent instead of starting it, so the test builds
        // the activity from that intent and later hands its result back.
        ShadowActivity.IntentForResult started = shadowOf(app.main).getNextStartedActivityForResult();
        ScanConnBLEActivity scan = Robolectric.buildActivity(ScanConnBLEActivity.class, started.intent).setup().get();
        SurfaceView preview = scan.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder); // the window laid the preview out
        }
        // Read by reflection so the drawn code matches the camera's preview size.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Drawn at the full preview size, so one matrix cell maps to one frame pixel.
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 layout: a width×height luminance plane plus half as many chroma bytes, e.g. 320×240
        // gives 76800 + 38400 = 115200; the chroma part stays zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luminance 0, light ones 255, row by row from the plane's
                // start.
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Waiting for the scan screen to finish ensures its result is set before it is forwarded.
        assertTrue(AppDriver.waitFor(scan::isFinishing, 20000));
        // Delivers that result to the main screen's onActivityResult under the original request.
        shadowOf(app.main).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    @Test
    public void qrCodeMacLinksToThatController() throws Exception {
        app.launchLoggedIn();
        scanCode(MAC);
        // A MAC read from the code links without the device list, reaching the same floor-1
        // header.
        assertTrue(AppDriver.waitFor(() -> headerFloor(1), 15000));
        assertTrue(ble.isConnected());
    }

    @Test
    public void qrCodeThatIsNoMacIsRefused() throws Exception {
        app.launchLoggedIn();
        scanCode("ELEVATOR-7");
        // The shared error format is filled with the scanned text, and the controller must stay
        // unconnected.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(app.main.getString(R.string.shared_err_content, "ELEVATOR-7")), 20000));
        assertFalse(ble.isConnected());
    }

    private void hotSpotLinked() {
        app.main.clickHotIv(null);
        // The simulated TCP controller is listed by its loopback address.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("127.0.0.1"), 20000));
        app.tap("127.0.0.1");
        assertTrue(AppDriver.waitFor(() -> headerFloor(1), 20000));
    }

    /** Mine, scrolled to its connection-mode row, which names the mode it switches to. */
    private void mineRow(String row) {
        app.tap(text(R.string.main_oper_mine));
        // Scrolls Mine's list until the row with this text is on screen.
        app.scrollTo(R.id.mine_recycler, row);
    }

    /** Hot-spot mode is chosen in Mine and applies after a new start of the app. */
    @Test
    public void hotSpotLinkEndsByItsIconOrByTheController() throws Exception {
        app.launchLoggedIn();
        tcp = app.tcpController(controller);
        mineRow(text(R.string.wifi_change_wifi_mode));
        // Tapping the row and confirming stores hot-spot mode; the hot-spot icon appears only
        // after the relaunch.
        app.tap(text(R.string.wifi_change_wifi_mode));
        app.tap(text(R.string.shared_positive));
        app.relaunch();
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.main_hot_iv).getVisibility());
        hotSpotLinked();
        // A tap while linked asks to close the device, naming its IP.
        app.main.clickHotIv(null);
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(
                text(R.string.shared_close_device_tip) + "\n" + text(R.string.wifi_socket_ip) + "127.0.0.1"), 20000));
        app.tap(text(R.string.shared_positive));
        assertTrue(AppDriver.waitFor(this::headerSaysNoLink, 20000));
        hotSpotLinked(); // the controller dials in again
        // Closing from the controller's side must reach the same unlinked header as the user's
        // disconnect.
        tcp.stop();
        assertTrue(AppDriver.waitFor(this::headerSaysNoLink, 20000));
        mineRow(text(R.string.ble_change_ble_mode));
        assertTrue(app.screenTexts().contains(text(R.string.ble_change_ble_mode)));
    }

    @Test
    public void linkPollsStatusAndClosesWhenBroadcastsStop() {
        bleLinked();
        // Total floors show with a leading slash beside the current floor.
        assertEquals("/12", shown(R.id.main_total_floor));
        assertTrue(app.screenTexts().contains("1.75m/s")); // the base-parameter grid
        assertFalse(app.screenTexts().contains(text(R.string.shared_init_data))); // the password rule was read
        assertEquals(PwdConfig.PwdEncryptMode.OLD, PwdConfig.getInstance().getEncryptMode());
        controller.car().call(4, 12);
        assertTrue(AppDriver.waitFor(() -> headerFloor(4), 15000));
        // The output now drops every byte, so the app's polls go unanswered.
        controller.setOutput(bytes -> { }); // the controller no longer answers
        // The 40 s limit, twice the others, leaves room for the app to notice the silence.
        assertTrue(AppDriver.waitFor(this::headerSaysNoLink, 40000));
        assertFalse(ble.isConnected());
        // Losing the link resets the password encryption mode read after linking.
        assertEquals(PwdConfig.PwdEncryptMode.NONE, PwdConfig.getInstance().getEncryptMode());
    }

    @Test
    public void floorSelectorCallsMoveTheCar() {
        bleLinked();
        app.main.findViewById(R.id.select_floor_btn).performClick();
        app.tap("5");
        assertTrue(AppDriver.waitFor(() -> controller.car().getFloor() == 5 && headerFloor(5), 15000));
        // Closed so the next taps reach the main menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_close_iv).performClick();
        app.tap(text(R.string.main_menu_para));
        app.tap(text(R.string.param_tab_debug));
        // A second route to a call: the debug tab's simulated outputs list.
        app.tap("Simulated outputs");
        app.tap("3");
        assertTrue(AppDriver.waitFor(() -> controller.car().getFloor() == 3 && headerFloor(3), 15000));
    }

    @Test
    public void faultIconExplainsTheFault() {
        bleLinked();
        View icon = app.main.findViewById(R.id.main_error_img);
        controller.car().setFault(2);
        assertTrue(AppDriver.waitFor(() -> icon.getVisibility() == View.VISIBLE, 20000));
        // A lift fault shows the lift-fault prefix followed by its number.
        assertEquals(text(R.string.fault_lift_prefix) + 2, shown(R.id.main_error_text));
        // The dialog gives the description and the numbered causes, one per line.
        icon.performClick();
        assertTrue(app.screenTexts().contains("Door lock circuit opened while the car was running."));
        assertTrue(app.screenTexts().contains("1: Landing door lock opened\n2: Car door lock opened"));
        // Dismissed so the next dialog's texts are not mixed with these.
        ShadowDialog.getLatestDialog().dismiss();
        controller.car().setFault(0x7F + 2); // a drive fault: DF2
        // For a drive fault the text starts with its name, and the dialog adds a short form in
        // parentheses.
        assertTrue(AppDriver.waitFor(() -> shown(R.id.main_error_text).startsWith("DF2"), 20000));
        icon.performClick();
        assertTrue(app.screenTexts().contains("DF2(OC2)"));
        assertTrue(app.screenTexts().contains("Overcurrent while decelerating."));
    }
}
