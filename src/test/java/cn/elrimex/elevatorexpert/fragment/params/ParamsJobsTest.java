/*
 * Robolectric tests for the parameter screens. The app reaches a ControllerEngine over a simulated
 * BLE link, and the tests read and set that engine's registers directly. start links the
 * controller through the manual-selection dialog, waits until a known text appears, then opens the
 * Parameters tile, so every test begins on that screen. The helpers pace taps past the rows'
 * double-tap guard, wait up to 20 seconds for texts or toasts, and fill and confirm the top
 * dialog's field. Values cross the link as scaled integers, so the asserts pair a shown value such
 * as 0.45m/s with a raw register value such as 45.
 */
package cn.elrimex.elevatorexpert.fragment.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.util.FilePath;
import standin.controller.ControllerEngine;
import standin.controller.SimulatedCar;

/**
 * The parameter jobs from the main menu's Parameters tile, linked to the controller stand-in over
 * BLE. The screen is tall enough to show every group of a tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class ParamsJobsTest {
    /**
     * The user-level password the dialogs ask for; factoryGroupsOpenWithTheFactoryPassword enters
     * 87654321 instead and reaches the factory group.
     */
    private static final String USER_PASSWORD = "12345678";
    private AppDriver app;
    /**
     * JUnit makes a new instance for each test, so each test gets its own controller and register
     * changes never leak between tests.
     */
    private final ControllerEngine controller = new ControllerEngine();

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        app.launchLoggedIn();
        app.bleController(controller);
        // Opens the BLE connection dialog by calling the click handler directly rather than
        // clicking a view.
        app.main.clickBleIv(null);
        press(app.main.getString(R.string.ble_manual_selection_conn));
        press("ACME-4455");
        // The link step ends only once that text is on screen, so the tests never start before the
        // first read arrives.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("10612345"), 20000));
        app.main.findViewById(R.id.menu_para).performClick();
        // A short idle lets the Parameters screen build before the test taps into it.
        AppDriver.idle(300);
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    @Test
    public void quickParametersReadWriteAddRemove() {
        waitShown("0.30m/s");
        // Puts the car into repair mode before the write that follows, as every writing test in
        // this class does.
        repairMode();
        press("F1-03");
        // A write asks first for the password and then for the value; 0.5 m/s is stored as 50, in
        // hundredths of a metre per second.
        enter(USER_PASSWORD);
        enter("0.5");
        waitToast(R.string.shared_set_success);
        assertEquals(50, controller.value("F1-03"));
        waitShown("0.5m/s");

        press(text(R.string.param_tab_set));
        press("Doors");
        waitShown("F2-10");
        // A long press on a row offers to add it to the quick tab; a long press on the same row
        // there later offers to remove it.
        longTap("F2-10");
        press(text(R.string.shared_positive));
        waitToast(R.string.param_add_success);
        // Back leaves the group screen, so the tabs can be reached again.
        app.main.onBackPressed();
        press(text(R.string.param_tab_quick));
        waitShown("F2-10");

        longTap("F2-10");
        press(text(R.string.shared_positive));
        waitToast(R.string.param_move_success);
        assertTrue(AppDriver.waitFor(() -> !app.screenTexts().contains("F2-10"), 20000));
    }

    @Test
    public void monitorGroupsShowLiveValues() {
        press(text(R.string.param_tab_monitor));
        press("Statistics");
        waitShown("U4-00");
        waitShown("1523");
        press("U4-00");
        // The counter is read as 1523 first; after this call on the car it must show 1524.
        controller.car().call(3, 12);
        waitShown("1524");
    }

    @Test
    public void terminalBitDialogsShowInputsOutputsAndCarSignals() {
        press(text(R.string.param_tab_monitor));
        press("Controller inputs");
        waitShown("U1-00");
        press("U1-00");
        waitShown("X0 Inspection switch");
        // Row 30 lies past the dialog's first screen, so the list is scrolled before the mode
        // button is pressed; that press must make F4-06 equal 2.
        scrollDialogTo(30);
        press(text(R.string.param_action_mode));
        assertTrue(AppDriver.waitFor(() -> controller.value("F4-06") == 2, 20000));
        assertTrue(AppDriver.waitFor(() -> rowShows("X30 Door lock circuit", text(R.string.param_effective_action)), 20000));
        // Opening the car door on the controller flips X30 to invalid action, so the open dialog
        // follows live input changes.
        controller.car().setDoorOpen(true);
        assertTrue(AppDriver.waitFor(() -> rowShows("X30 Door lock circuit", text(R.string.param_invalid_action)), 20000));
        // Each dialog is closed and back leaves its group before the next group is opened from the
        // monitor list.
        ShadowDialog.getLatestDialog().onBackPressed();
        app.main.onBackPressed();

        press("Controller outputs");
        press("U2-00");
        waitShown("Y0 Early door opening / re-levelling");
        ShadowDialog.getLatestDialog().onBackPressed();
        app.main.onBackPressed();

        press("Car signals");
        press("U3-00");
        waitShown("Front door open limit");
        // The U3-00 word, 128, is shown through the shared value format, so the expected text is
        // built from the same resource.
        waitShown(app.main.getString(R.string.share_para_value, "128"));
        ShadowDialog.getLatestDialog().onBackPressed();
        app.main.onBackPressed();

        press("Statistics");
        press("U4-11");
        waitShown("Door open limit");
    }

    @Test
    public void functionGroupsReadAndWriteWithinRange() {
        press(text(R.string.param_tab_set));
        press("Speed and ride curve");
        enter(USER_PASSWORD);
        waitShown("0.30m/s");
        repairMode();
        press("F1-03");
        enter("0.8");
        // 0.8 is outside F1-03's range, so the write is refused and the register keeps 30; the
        // field then takes 0.45, which is stored as 45.
        waitToast(R.string.shared_number_out_range);
        assertEquals(30, controller.value("F1-03"));
        enter("0.45");
        waitToast(R.string.shared_set_success);
        assertEquals(45, controller.value("F1-03"));
        waitShown("0.45m/s");
        app.main.onBackPressed();
        // The group was opened with the user password, and after that the factory group still
        // hides FX-11.
        press("Factory");
        AppDriver.idle(500);
        assertFalse(app.screenTexts().contains("FX-11"));
    }

    @Test
    public void factoryGroupsOpenWithTheFactoryPassword() {
        press(text(R.string.param_tab_set));
        press("Doors");
        // 87654321 is accepted at the Doors group; afterwards Factory lists FX-11 without asking
        // for a password again.
        enter("87654321");
        waitShown("F2-10");
        app.main.onBackPressed();
        press("Factory");
        waitShown("FX-11");
    }

    @Test
    public void restoreFactoryDefaults() {
        // The register is moved off its default first, so the restore has something to undo; the
        // default checked afterwards is 30.
        controller.set("F1-03", 50);
        repairMode();
        press(text(R.string.param_tab_set));
        press("Restore factory settings");
        enter(USER_PASSWORD);
        press(text(R.string.shared_positive));
        waitToast(R.string.param_resume_default_value_success);
        assertEquals(30, controller.value("F1-03"));
    }

    @Test
    public void motorTrialRunContinuousAndInching() {
        repairMode();
        press(text(R.string.param_tab_debug));
        press("Motor run");
        AppDriver.idle(300);
        EditText speed = app.main.findViewById(R.id.motor_running_speed);
        // The field shows 5.00 once the stored continuous speed has been read; 12.5 is stored as
        // 12500, in thousandths.
        assertTrue(AppDriver.waitFor(() -> "5.00".equals(speed.getText().toString()), 20000));
        speed.setText("12.5");
        press(text(R.string.shared_save));
        waitToast(R.string.motor_running_param_up_success);
        assertEquals(12500, controller.value("READ_CONTINUATION_RUNNING_SPEED_ADDRESS"));
        runAndStop();

        press(text(R.string.motor_running_inching));
        assertTrue(AppDriver.waitFor(() -> "2.00".equals(speed.getText().toString()), 20000));
        speed.setText("2.01");
        press(text(R.string.shared_save));
        waitToast(R.string.motor_running_param_up_success);
        // Likewise, the inching speed 2.01 is stored as 2010.
        assertEquals(2010, controller.value("READ_INCHING_RUNNING_SPEED_ADDRESS"));
        runAndStop();
    }

    /**
     * Presses run, then stop, and expects a success toast after each; the toast record is cleared
     * first so that an earlier success toast cannot satisfy the wait.
     */
    private void runAndStop() {
        for (int button : new int[]{R.string.motor_running_run, R.string.motor_running_stop}) {
            ShadowToast.reset();
            press(text(button));
            waitToast(R.string.motor_running_success);
        }
    }

    @Test
    public void callTestMovesTheCar() {
        press(text(R.string.param_tab_debug));
        press("Call test");
        // The call button is looked up under the parent of the Floor 5 label, which ties the click
        // to that floor's row.
        View row = AppDriver.find(app.main.getWindow().getDecorView(), "Floor 5");
        AppDriver.find((View) row.getParent(), text(R.string.calling_test_click)).performClick();
        waitShown(app.main.getString(R.string.calling_test_call_state_query, 5));
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(text(R.string.operate_run_success)), 20000));
        assertEquals(5, controller.car().getFloor());
    }

    @Test
    public void groupCommunicationTestShowsEachLink() {
        // The communication register is set before the test opens; with this value link 0 must
        // show ET and link 1 OK.
        controller.set("COMM_ADDRESS1", 0b10000000);
        press(text(R.string.param_tab_debug));
        press("Communication test");
        waitToast(R.string.communication_test_finish);
        assertEquals("ET", ((TextView) app.main.findViewById(R.id.communication_test_status0)).getText().toString());
        assertEquals("OK", ((TextView) app.main.findViewById(R.id.communication_test_status1)).getText().toString());
        // Tapping the first link's label brings up the explanation of its error.
        press(text(R.string.communication_test_item0));
        waitShown(text(R.string.communication_test_er0));
    }

    @Test
    public void saveParametersToTheBoard() {
        repairMode();
        // Saving to the board asks for confirmation; only the success toast is checked.
        press(text(R.string.shared_save));
        press(text(R.string.shared_positive));
        waitToast(R.string.param_save_success);
    }

    @Test
    public void exportAllParametersToAFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        repairMode();
        press(text(R.string.share_more));
        press(text(R.string.param_export_para));
        enter("site1");
        waitToast(R.string.param_export_para_success);
        // The export writes one line per readable parameter; values are hex bytes low byte first,
        // one or two bytes each, as F0-00,0C and F1-00,AF00 show.
        List<String> lines = Files.readAllLines(new File(FilePath.buildExportParaFilePath("site1.fbpb")).toPath(), StandardCharsets.UTF_8);
        assertEquals(DataPattern.getInstance().getParaReadMap().size(), lines.size());
        assertTrue(lines.contains("F0-00,0C"));
        assertTrue(lines.contains("F1-00,AF00"));
        assertTrue(lines.contains("F9-01,03"));
    }

    @Test
    public void importAParameterFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // 2800 is 0x0028, which is 40, and B80B is 0x0BB8, which is 3000, the values asserted
        // after the import.
        Files.write(new File(FilePath.buildExportParaFilePath("site2.fbpb")).toPath(),
                "F1-03,2800\nF2-10,B80B\nU4-00,0000\n".getBytes(StandardCharsets.UTF_8));
        repairMode();
        press(text(R.string.share_more));
        press(text(R.string.param_show_import_para));
        press("site2.fbpb");
        press(text(R.string.shared_positive));
        press(text(R.string.import_param));
        enter(USER_PASSWORD);
        waitToast(R.string.import_param_success);
        assertEquals(40, controller.value("F1-03"));
        assertEquals(3000, controller.value("F2-10"));
        // U4-00 keeps 1523 even though the file holds 0000 for it, so the import leaves this
        // monitor value untouched.
        assertEquals(1523, controller.value("U4-00"));
    }

    /** The user scrolls the top dialog's list to this row. */
    private void scrollDialogTo(int position) {
        // The list is scrolled in code, and the idle gives it time to lay out the new rows before
        // they are searched.
        AppDriver.find(dialog(), RecyclerView.class).scrollToPosition(position);
        AppDriver.idle(100);
    }

    /** The texts of the row showing this text include that one. */
    private boolean rowShows(String rowText, String text) {
        View v = AppDriver.find(dialog(), rowText);
        // Returns false, rather than throwing, while the row is not laid out, so the call can be
        // polled; the parent of the found text is the row searched.
        return v != null && AppDriver.find((View) v.getParent(), text) != null;
    }

    /** Taps after a user's pause (rows drop a second tap within 500 ms). */
    private void press(String text) {
        // A 600 ms pause clears the 500 ms window after the previous tap.
        AppDriver.idle(600);
        app.tap(text);
    }

    private String text(int id) {
        return app.main.getString(id);
    }

    /** The controller's key switch on inspection, as the status broadcast reports it. */
    private void repairMode() {
        controller.car().setRunMode(SimulatedCar.RunMode.REPAIR);
        // The test waits until the app's status flag reports repair, which comes from the
        // controller's broadcast.
        assertTrue(AppDriver.waitFor(LiftStatusNum::isRepairState, 20000));
    }

    private void waitShown(String text) {
        // On failure, the message lists the screen texts seen at the time of the check.
        assertTrue(text + " not in " + app.screenTexts(), AppDriver.waitFor(() -> app.screenTexts().contains(text), 20000));
    }

    private void waitToast(int id) {
        assertTrue("toast " + AppDriver.lastToast(), AppDriver.waitFor(() -> text(id).equals(AppDriver.lastToast()), 20000));
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types into the field of the top dialog and confirms. */
    private void enter(String input) {
        // Dialogs can open only after a read over the link, so the helper waits for a showing
        // dialog that has an edit field.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.find(dialog(), EditText.class) != null, 20000));
        AppDriver.find(dialog(), EditText.class).setText(input);
        press(text(R.string.shared_positive));
    }

    private void longTap(String text) {
        // The label itself may not take long presses, so the loop climbs the parents to the view
        // that does.
        View v = AppDriver.find(app.main.getWindow().getDecorView(), text);
        while (!v.isLongClickable()) v = (View) v.getParent();
        v.performLongClick();
        AppDriver.idle(50);
    }
}
