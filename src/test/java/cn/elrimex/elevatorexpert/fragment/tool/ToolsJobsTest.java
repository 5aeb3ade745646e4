/*
 * Drives the Tools screen end to end through AppDriver. Each test logs in, links the
 * ControllerEngine over BLE by manual selection, opens Tools and taps a tile; some tiles first
 * open a password dialog. Results are checked in three places: texts on screen, the last toast,
 * and values read back from the engine with controller.value. The helpers share the app and
 * controller fields, and link() hands over whatever engine controller holds at that moment, so a
 * test that builds its own engine must assign it before toTools(). Every wait passes 20000 to
 * AppDriver.waitFor and asserts its result.
 */
package cn.elrimex.elevatorexpert.fragment.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.fragment.scene.Scene3Fragment;
import cn.elrimex.elevatorexpert.fragment.scene.Scene5Fragment;
import cn.elrimex.elevatorexpert.fragment.tool.elevatorTest.BalanceChainFragment;
import cn.elrimex.elevatorexpert.fragment.tool.elevatorTest.BalanceParaFragment;
import cn.elrimex.elevatorexpert.fragment.tool.elevatorTest.RailInstallFragment;
import standin.controller.ControllerEngine;
import standin.controller.SimulatedCar;

/** The Tools screen's jobs, from the app's start, linked to the controller stand-in over BLE. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; only
     * motorParametersAreSelfLearned writes into it, for its edited controller data.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Created anew in start() for each test and stopped in stop().
     */
    private AppDriver app;
    /**
     * JUnit 4 builds a new instance of the class for each test, so every test begins with an
     * engine in its default state, and a password changed in one test is not seen by another.
     */
    private ControllerEngine controller = new ControllerEngine();

    @Before
    public void start() throws Exception {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        // A static field outlives the test instance, so it is reset here before the app stops and
        // its value does not carry into the next test.
        MainActivity.screenMode = false;
        app.stop();
    }

    /** The BLE icon, manual selection, the controller stand-in. */
    private void link() {
        // Hands the current controller field to the app before the BLE icon is clicked, so the
        // engine must be chosen before link() runs.
        app.bleController(controller);
        // The click handler is called directly, with a null view.
        app.main.clickBleIv(null);
        app.tap(app.main.getString(R.string.ble_manual_selection_conn));
        // Picks the device by the name shown in the manual selection list.
        app.tap("ACME-4455");
    }

    /** Logged in, linked to the controller over BLE, on the Tools screen. */
    private void toTools() {
        // Order matters: login, then the BLE link, then the Tools menu.
        app.launchLoggedIn();
        link();
        // The link counts as done only once the text 10612345 is on screen; the Tools menu is
        // opened only after that.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("10612345"), 20000));
        app.main.findViewById(R.id.menu_tool).performClick();
        // Gives the app 100 of idle time so the Tools page is shown before a tile is tapped.
        AppDriver.idle(100);
    }

    /** Types a password into the password dialog the tiles open. */
    private void password(String pwd) {
        // Waits for the prompt text of R.string.shared_input_pwd, so the latest dialog read next
        // is the password dialog and not an earlier one.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(app.main.getString(R.string.shared_input_pwd)), 20000));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.center_input_edit_tv)).setText(pwd);
        // The positive button submits, and the idle after it lets the tile's check and any page
        // change run before the caller asserts.
        d.findViewById(R.id.base_dialog_positive_btn).performClick();
        AppDriver.idle(100);
    }

    private Fragment page() {
        // The fragment now in the frag_lay container, used to tell which page a tile opened.
        return app.main.getSupportFragmentManager().findFragmentById(R.id.frag_lay);
    }

    /**
     * Sets text on a view of the main activity by id; it throws a ClassCastException if that view
     * is not an EditText.
     */
    private void type(int id, String text) {
        ((EditText) app.main.findViewById(id)).setText(text);
    }

    private boolean shows(String text) {
        // Matches a whole screen text exactly, not a substring, because contains is called on the
        // list of texts.
        return AppDriver.waitFor(() -> app.screenTexts().contains(text), 20000);
    }

    private static void assertToast(String expected) {
        // The wait's result is not checked; the assertEquals after it then reports the actual
        // toast when the two differ.
        AppDriver.waitFor(() -> expected.equals(AppDriver.lastToast()), 20000);
        assertEquals(expected, AppDriver.lastToast());
    }

    private static void numberPickers(View v, List<NumberPicker> found) {
        // Walks depth-first in child order, so pickers are listed as they sit in the layout;
        // clockIsReadAndSet takes the first three as year, month and day, giving 2031-05-17.
        if (v instanceof NumberPicker) found.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) numberPickers(((ViewGroup) v).getChildAt(i), found);
        }
    }

    @Test
    public void clockIsReadAndSet() {
        toTools();
        app.tap(app.main.getString(R.string.tool_clock_set));
        password("12345678");
        // Today's date in the JVM's default time zone; the controller's clock is expected to start
        // with the same date.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().stream().anyMatch(t -> t.startsWith("Controller time: " + today)), 20000));

        app.tap("Set date");
        List<NumberPicker> wheels = new ArrayList<>();
        // Searches the whole window of the date dialog, because the pickers sit inside nested
        // layouts.
        numberPickers(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(2031);
        wheels.get(1).setValue(5);
        wheels.get(2).setValue(17);
        app.tap("OK");
        assertToast("Setting saved");
        // The trailing space makes the match cover the whole date, with the time of day following
        // it.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().stream().anyMatch(t -> t.startsWith("Controller time: 2031-05-17 ")), 20000));
    }

    @Test
    public void userAndFactoryPasswordsAreChanged() {
        toTools();
        app.tap(app.main.getString(R.string.tool_user_pwd));
        password("12345678");
        // The old password typed is the same 12345678 that was given at the dialog.
        type(R.id.old_pwd_edit, "12345678");
        type(R.id.new_pwd_edit, "11223344");
        app.tap("Change password");
        assertToast("Password changed");
        // Read back from the engine after the toast, so the change is checked where it is stored
        // and not only on screen.
        assertEquals(11223344, controller.value("READ_USER_PWD"));

        // Back to Tools; the factory password tile is then used with no password dialog, and its
        // old password is 87654321.
        app.main.backFrag(null);
        app.tap(app.main.getString(R.string.tool_factory_pwd));
        type(R.id.old_pwd_edit, "87654321");
        type(R.id.new_pwd_edit, "55667788");
        app.tap("Change password");
        // The engine's value is waited for first, then the toast, each within the 20000 limit.
        assertTrue(AppDriver.waitFor(() -> controller.value("READ_FACTORY_PWD") == 55667788, 20000));
        assertTrue(AppDriver.waitFor(() -> "Password changed".equals(AppDriver.lastToast()), 20000));
    }

    @Test
    public void dynamicPasswordIsRefusedAndFreezesAfterFive() {
        toTools();
        app.tap(app.main.getString(R.string.tool_dynamic_pwd));
        // the base number shown comes from the user ID the controller holds
        assertTrue(AppDriver.waitFor(() -> ((EditText) app.main.findViewById(R.id.active_base_num_edit)).length() > 0, 20000));
        type(R.id.active_user_id_edit, "1001");
        type(R.id.active_pwd_edit, "12345678");
        // Four wrong submissions count down from 4 to 1 tries left; the click after the loop is
        // the fifth and freezes input, and the sixth, made while frozen, gives only a toast.
        for (int left = 4; left >= 1; left--) {
            app.main.findViewById(R.id.active_pwd_btn).performClick();
            assertTrue(shows("Wrong password, " + left + " tries left"));
        }
        app.main.findViewById(R.id.active_pwd_btn).performClick();
        assertTrue(shows("Wrong password five times: input is frozen for 60 s"));
        app.main.findViewById(R.id.active_pwd_btn).performClick();
        // Read straight after the click with no wait, so the test expects the toast to be raised
        // by the click itself.
        assertTrue(AppDriver.lastToast().startsWith("Too many wrong passwords: try again in "));
    }

    @Test
    public void selfLearningTilesOpenTheirScenes() {
        toTools();
        app.tap(app.main.getString(R.string.tool_motor_angle_self_learning));
        password("12345678");
        // Once the password is accepted, the motor angle tile leads to Scene3Fragment.
        assertTrue(page() instanceof Scene3Fragment);
        app.main.backFrag(null);
        // No password is typed before this check; Scene5Fragment is expected directly.
        app.tap(app.main.getString(R.string.tool_well_self_learning));
        assertTrue(page() instanceof Scene5Fragment);
    }

    @Test
    public void motorParametersAreSelfLearned() throws Exception {
        // a synchronous motor (F5-00 1 as this screen reads it), in inspection
        File data = folder.newFile("controller.json");
        // Loads the default controller data, sets parameter F5-00 to 1 and writes the result into
        // the temporary folder.
        JsonObject json = new JsonParser().parse(new String(Files.readAllBytes(ControllerEngine.DEFAULT_DATA.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        json.getAsJsonObject("parameters").addProperty("F5-00", 1);
        Files.write(data.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        // Assigned before toTools(), because link() hands the controller field to the app;
        // assigned later, it would not be the engine the app links to.
        controller = new ControllerEngine(data);
        controller.car().setRunMode(SimulatedCar.RunMode.REPAIR);
        toTools();
        app.tap(app.main.getString(R.string.tool_motor_para_self_learning));
        password("12345678");
        // Taken before the checks are tapped, so the wait below can poll its enabled state.
        View startBtn = app.main.findViewById(R.id.motor_para_study_start_btn);
        app.tap(app.main.getString(R.string.motor_para_study_check1));
        app.tap(app.main.getString(R.string.motor_para_study_check2));
        // Polls until the start button is enabled after both checks are tapped.
        assertTrue(AppDriver.waitFor(startBtn::isEnabled, 20000));
        startBtn.performClick();
        assertTrue(shows("Done"));
    }

    @Test
    public void weighingIsSelfLearnedLightAndFull() {
        toTools();
        app.tap(app.main.getString(R.string.tool_weigh_study));
        password("12345678");
        app.tap("Start self-learning");
        assertTrue(shows("Self-learning done: Light load"));
        assertEquals(1, controller.value("F1-29") >> 4 & 1); // F1-29 lies in bit 4 of its word
        // Bit 23 of F4-06 is 0 after the light-load run; the full-load run below turns it to 1.
        assertEquals(0, controller.value("F4-06") >> 23 & 1);
        // Closes the result dialog so the next taps reach the screen behind it.
        ShadowDialog.getLatestDialog().dismiss();

        // SJT-201 learns five times at the bottom
        app.tap("SJT-201");
        app.tap("Full load");
        app.tap("Start self-learning");
        // Progress is checked in the middle of the run, at 80%, before the done message.
        assertTrue(shows("Full load self-learning: 80% done"));
        assertTrue(shows("Self-learning done: Full load"));
        assertEquals(1, controller.value("F4-06") >> 23 & 1);
    }

    @Test
    public void keypadKeysReachTheBoardAndItsLcdIsShown() {
        app.launchLoggedIn();
        // Here Tools opens before any BLE link: the board debug switch is turned on and its tip
        // dialog closed, and only then is the link made.
        app.main.findViewById(R.id.menu_tool).performClick();
        app.tap(app.main.getString(R.string.tool_mb_debug));
        app.main.findViewById(R.id.bl_board_debug_switchBtn).performClick();
        assertTrue(shows(app.main.getString(R.string.bl_board_debug_tip3)));
        ShadowDialog.getLatestDialog().dismiss();
        link();
        // Waits for the connection toast before any key is pressed.
        assertToast(app.main.getString(R.string.ble_conn_success));
        // the first bytes after connecting only switch the module's notifications on: a key wakes the display
        app.main.findViewById(R.id.bl_board_debug_esc_btn).performClick();
        // Each LCD row has 16 cells: FLOOR (5), a space, 01 (2), a space, AUTO (4) and three
        // spaces make 16.
        assertTrue(AppDriver.waitFor(() -> lcd(R.id.bl_board_debug_content1_lay).equals("FLOOR 01 AUTO   "), 20000));
        assertEquals("0.00m/s ER00    ", lcd(R.id.bl_board_debug_content2_lay));
        app.main.findViewById(R.id.bl_board_debug_enter_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> lcd(R.id.bl_board_debug_content1_lay).startsWith("F0-00"), 20000));
        // Trimmed because the row keeps its padding cells.
        assertEquals("12", lcd(R.id.bl_board_debug_content2_lay).trim());
    }

    /** One row of the LCD, a character a cell. */
    private String lcd(int row) {
        // Joins each child's text in child order; every child must be a TextView, or the cast
        // fails.
        StringBuilder s = new StringBuilder();
        ViewGroup cells = app.main.findViewById(row);
        for (int i = 0; i < cells.getChildCount(); i++) s.append(((android.widget.TextView) cells.getChildAt(i)).getText());
        return s.toString();
    }

    @Test
    public void ibl6ActivationIsRefused() {
        toTools();
        app.tap(app.main.getString(R.string.tool_active_ibl6));
        app.tap("Manual");
        app.tap("Read base number");
        // The read is taken as complete once the base number field holds exactly 123456.
        assertTrue(AppDriver.waitFor(() -> "123456".equals(((EditText) app.main.findViewById(R.id.active_ibl6_base_number_et)).getText().toString()), 20000));
        app.tap("Get code");
        // The code request is refused, so the code is typed by hand next.
        assertToast("Could not get the activation code:activation refused");
        type(R.id.active_ibl6_code_et, "13572468");
        app.tap("Activate Logic board");
        // the controller refuses the unlock code
        assertToast(app.main.getString(R.string.shared_set_fail));
    }

    @Test
    public void elevatorTestTilesOpenBehindTheUserPassword() {
        toTools();
        app.tap(app.main.getString(R.string.lift_check_balance_para));
        // A wrong password leaves the page on ToolsFragment with a Wrong password toast, and the
        // tile is then tapped again.
        password("11111111");
        assertTrue(AppDriver.waitFor(() -> "Wrong password".equals(AppDriver.lastToast()), 20000));
        assertTrue(page() instanceof ToolsFragment);
        app.tap(app.main.getString(R.string.lift_check_balance_para));
        password("12345678");
        assertTrue(page() instanceof BalanceParaFragment);
        app.main.backFrag(null);
        // The rail and chain tiles open with no password typed before them.
        app.tap(app.main.getString(R.string.lift_check_rail_install));
        assertTrue(page() instanceof RailInstallFragment);
        app.main.backFrag(null);
        app.tap(app.main.getString(R.string.lift_check_balance_chain));
        assertTrue(page() instanceof BalanceChainFragment);
    }
}
