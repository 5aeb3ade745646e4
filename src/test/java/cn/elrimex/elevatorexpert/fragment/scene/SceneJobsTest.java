/*
 * Robolectric tests for the Scenes menu: the board tabs, the help PDF, and the commissioning
 * wizards stepped through page by page. Most tests put the car into repair mode on a
 * ControllerEngine, link it over BLE, open a scene from the list and type the user password into
 * the app's dialog. Each wizard step is then checked in two ways: the controller's registers after
 * a write, and the texts the app shows as it follows the car. The helpers wrap repeated gestures:
 * next moves one page forward, setField taps a field and types into its dialog, and touch sends a
 * raw press or release.
 */
package cn.elrimex.elevatorexpert.fragment.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.MyBoxView;
import cn.elrimex.elevatorexpert.component.MyDoubleBtnVertical;
import cn.elrimex.elevatorexpert.component.MySwitchView;
import standin.controller.ControllerEngine;
import standin.controller.SimulatedCar;

/** The Scenes menu: its tabs and help, and the commissioning wizards. */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {
    private AppDriver app;
    /**
     * A new controller is made for each test, so registers written by one wizard never reach
     * another.
     */
    private final ControllerEngine controller = new ControllerEngine();

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        app.launchLoggedIn();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private void linkBle() {
        app.linkBle(controller);
    }

    /** Scenes menu, the scene's row, then the user password in the app's password dialog. */
    private void openScene(int row) {
        app.main.findViewById(R.id.menu_scene).performClick();
        tapScene(row);
        // 12345678 is the password the scenes accept; slowRunChecklist shows that a different one
        // is refused.
        typePassword("12345678");
    }

    /** Scrolls the scene list to the row and taps it. */
    private void tapScene(int row) {
        // The list may not exist right after the menu click; the wait's result is not asserted, so
        // a list that never appears fails at scrollTo.
        AppDriver.waitFor(() -> app.main.findViewById(R.id.scene_recycler) != null, 20000);
        app.scrollTo(R.id.scene_recycler, app.main.getString(row));
        app.tap(app.main.getString(row));
    }

    /** The app's password dialog, once the controller's passwords were read. */
    private void typePassword(String password) {
        // A fixed pause, not a polled condition: the dialog has to be up when typeInDialog runs.
        AppDriver.idle(500);
        app.typeInDialog(password);
    }

    private boolean shows(String... texts) {
        return app.screenTexts().containsAll(Arrays.asList(texts));
    }

    private void next() {
        app.tap(app.main.getString(R.string.scene_next));
    }

    private static void touch(View v, int action) {
        // The tests set only the action: DOWN starts a jog and UP stops it, as the waits after
        // each touch show.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Lift state, learning mode, a machine model's motor parameters, encoder, jogging, a cancelled and a finished learning. */
    @Test
    public void motorAngleSelfLearningOnSynchronousBoard() {
        controller.car().setRunMode(SimulatedCar.RunMode.REPAIR);
        linkBle();
        // the layout leaves the top option unset, so the learning-mode choice starts on the bottom one
        View page = LayoutInflater.from(app.main).inflate(R.layout.fragment_scene3, null);
        assertFalse(((MyDoubleBtnVertical) page.findViewById(R.id.scene3_double_btn)).isTop());
        app.main.findViewById(R.id.menu_scene).performClick();
        app.tap("Synchronous");
        tapScene(R.string.angle_self_learning);
        typePassword("12345678");
        assertTrue(AppDriver.waitFor(() -> shows("(1)Lift state", "The lift state meets the requirements"), 20000));
        next();
        app.tap("Rotating (ropes off the sheave)");
        // Choosing learning with the ropes off the sheave writes 1 to FC-13.
        assertTrue(AppDriver.waitFor(() -> controller.value("FC-13") == 1, 20000));
        next();
        app.tap("PM-20P-4.7kW");
        app.tap(app.main.getString(R.string.scene_write_params));
        // The machine model's preset writes F5-01 as 20 and F5-08 as 1040 together.
        assertTrue(AppDriver.waitFor(() -> controller.value("F5-01") == 20 && controller.value("F5-08") == 1040, 20000));
        next();
        assertTrue(AppDriver.waitFor(() -> shows("(4)Encoder parameters", "F8-02"), 20000));
        next();

        View up = app.main.findViewById(R.id.scene3_circle_btn_1);
        touch(up, MotionEvent.ACTION_DOWN);
        // While up is held, the app shows the Up direction and the car reaches floor 2.
        assertTrue(AppDriver.waitFor(() -> shows("Run direction: Up") && controller.car().getFloor() == 2, 20000));
        touch(up, MotionEvent.ACTION_UP);
        assertTrue(AppDriver.waitFor(() -> !controller.car().isRunning(), 20000));
        View down = app.main.findViewById(R.id.scene3_circle_btn_2);
        touch(down, MotionEvent.ACTION_DOWN);
        // Holding down must give the car a direction of -1.
        assertTrue(AppDriver.waitFor(() -> controller.car().getDirection() == -1, 20000));
        touch(down, MotionEvent.ACTION_UP);
        assertTrue(AppDriver.waitFor(() -> !controller.car().isRunning(), 20000));

        app.tap(app.main.getString(R.string.scene_start_self_learning));
        // Going back before the learning ends cancels it, and three seconds without Done show it
        // never finished; moving forward and starting again ends in Done.
        app.tap(app.main.getString(R.string.scene_pre));
        assertFalse(AppDriver.waitFor(() -> shows("Done"), 3000));
        next();
        app.tap(app.main.getString(R.string.scene_start_self_learning));
        assertTrue(AppDriver.waitFor(() -> shows("Done"), 20000));
    }

    /** On an asynchronous board only the motor and encoder parameters are set, by hand. */
    @Test
    public void motorParametersOnAsynchronousBoard() {
        controller.car().setRunMode(SimulatedCar.RunMode.REPAIR);
        linkBle();
        app.main.findViewById(R.id.menu_scene).performClick();
        app.tap("Asynchronous");
        app.tap(app.main.getString(R.string.angle_self_learning_asyn));
        typePassword("12345678");
        assertTrue(AppDriver.waitFor(() -> shows("(1)Lift state", "The lift state meets the requirements"), 20000));
        next();
        assertTrue(AppDriver.waitFor(() -> shows("(2)Motor parameters", "F5-04"), 20000));
        // The asynchronous wizard lists its parameters without any machine model presets.
        assertFalse(shows("PM-20P-4.7kW"));
        app.tap("F5-04");
        app.typeInDialog("1450");
        app.tap(app.main.getString(R.string.scene_write_params));
        assertTrue(AppDriver.waitFor(() -> controller.value("F5-04") == 1450, 20000));
        next();
        assertTrue(AppDriver.waitFor(() -> shows("(3)Encoder parameters", "F8-02"), 20000));
        app.tap("F8-02");
        app.typeInDialog("1024");
        app.tap(app.main.getString(R.string.scene_write_params));
        assertTrue(AppDriver.waitFor(() -> controller.value("F8-02") == 1024, 20000));
        next();
        // Next on the last step stays on the page and shows a toast instead.
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("This is the last step"), 20000));
    }

    /**
     * A wrong password first (refused), then the checklist: inspection speed set, the inspection
     * box's slow-up held and released on the controller, each log ticked.
     */
    @Test
    public void slowRunChecklist() {
        controller.car().setRunMode(SimulatedCar.RunMode.REPAIR);
        linkBle();
        app.main.findViewById(R.id.menu_scene).performClick();
        tapScene(R.string.slow_run);
        // A wrong password keeps the scene closed, so its row must be tapped again before the
        // right password.
        typePassword("11111111");
        assertTrue(AppDriver.waitFor(() -> "Wrong password".equals(AppDriver.lastToast()), 20000));
        tapScene(R.string.slow_run);
        typePassword("12345678");
        assertTrue(AppDriver.waitFor(() -> shows("Ready: hold slow up or slow down on the inspection box", "1.75m/s", "0.30m/s"), 20000));
        app.tap("0.30m/s");
        app.typeInDialog("0.25");
        // 0.25 m/s is written to F1-03 as 25, in hundredths, and shown back as 0.25m/s.
        assertTrue(AppDriver.waitFor(() -> controller.value("F1-03") == 25 && shows("0.25m/s"), 20000));

        // slowRun(1) holds slow running on the car and stop releases it; each half of the
        // checklist follows the car's state.
        controller.car().slowRun(1);
        assertTrue(AppDriver.waitFor(() -> shows("Slow up or slow down pressed", "Run contactor output on", "Car running at inspection speed"), 20000));
        controller.car().stop();
        assertTrue(AppDriver.waitFor(() -> shows("Slow up and slow down released", "Run contactor output off", "Car stopped",
                "Slow run check finished"), 20000));
    }

    /**
     * Checks ticked; total floors set wrong: the learning fails and LER2 is explained from its
     * table; set right: it succeeds and the learned floor positions are read into the result list.
     */
    @Test
    public void hoistwaySelfLearning() {
        controller.car().setRunMode(SimulatedCar.RunMode.REPAIR);
        linkBle();
        openScene(R.string.hoistway_self_learning);
        ((CheckBox) app.main.findViewById(R.id.scene5_checkbox1)).setChecked(true);
        ((CheckBox) app.main.findViewById(R.id.scene5_checkbox2)).setChecked(true);
        assertTrue(AppDriver.waitFor(() -> shows("The lift state meets the requirements", "12", "1.75m/s", "0.30m/s"), 20000));
        // 4.00 m/s is written to F1-00 as 400; 10 floors is wrong here, since the car shows 12.
        setField(R.id.scene5_lift_speed_set_tv, "4.00");
        setField(R.id.scene5_total_floor_set_tv, "10");
        assertTrue(AppDriver.waitFor(() -> controller.value("F1-00") == 400 && controller.value("F0-00") == 10, 20000));

        app.main.findViewById(R.id.scene5_study).performClick();
        // With 10 floors set, the learning fails and the dialog shows the fault's description and
        // advice.
        assertTrue(AppDriver.waitFor(() -> shows("Floor count differs from the total floors setting.", "Check the total floors and the door zone vanes."), 30000));
        ShadowDialog.getLatestDialog().dismiss();
        setField(R.id.scene5_total_floor_set_tv, "12");
        assertTrue(AppDriver.waitFor(() -> controller.value("F0-00") == 12, 20000));
        app.main.findViewById(R.id.scene5_study).performClick();
        assertTrue(AppDriver.waitFor(() -> shows("Hoistway self-learning succeeded"), 40000));
        ShadowDialog.getLatestDialog().dismiss();
        // The learned positions start at 0.000m and reach 33.000m at the top: 11 gaps of 3 m
        // between the 12 floors.
        assertTrue(AppDriver.waitFor(() -> shows("0.000m", "3.000m", "33.000m"), 20000));
    }

    /** The lift on auto; door time set; the front door opened and closed by the door test; every floor's call test passed. */
    @Test
    public void fastRunStatusDoorAndCallTests() {
        linkBle();
        openScene(R.string.quick_run);
        // This test sets no repair mode, and the fast-run scene reports the lift on Auto.
        assertTrue(AppDriver.waitFor(() -> shows("Lift state: Auto"), 20000));
        next();
        setField(R.id.scene6_door_time_set_tv, "3000");
        assertTrue(AppDriver.waitFor(() -> controller.value("F2-08") == 3000 && shows("3000ms"), 20000));
        app.main.findViewById(R.id.scene6_step2_open_front_door).performClick();
        assertTrue(AppDriver.waitFor(() -> shows("Open door test finished"), 20000));
        assertTrue(shows("Open limit inactive before opening", "Open door output on", "Open door output off", "Open limit works", "Lock loop opened"));
        // Close becomes enabled only after the open test finishes, so the test waits for it before
        // clicking.
        assertTrue(AppDriver.waitFor(() -> app.main.findViewById(R.id.scene6_step2_close_front_door).isEnabled(), 20000));
        app.main.findViewById(R.id.scene6_step2_close_front_door).performClick();
        assertTrue(AppDriver.waitFor(() -> shows("Close door test finished"), 20000));
        assertTrue(shows("Close limit inactive before closing", "Light curtain clear", "No overload", "Open door button released",
                "Close door output on", "Close door output off", "Close limit works"));

        // The two steps move past the car-call page to the per-floor call test.
        next();
        next();
        app.tap(app.main.getString(R.string.scene6_step4_start));
        assertTrue(AppDriver.waitFor(() -> "Test finished".equals(AppDriver.lastToast()), 60000));
        MyBoxView box = app.main.findViewById(R.id.scene6_step4_box_view);
        // The box holds a single child, the floor list, with one row for each of the 12 floors.
        assertEquals("one header and list", 1, box.getChildCount());
        RecyclerView floors = box.getRecyclerView();
        assertEquals(12, floors.getChildCount());
        for (int i = 0; i < floors.getChildCount(); i++) {
            TextView floor = floors.getChildAt(i).findViewById(R.id.box_tv1);
            assertEquals("Floor " + (i + 1) + ": call test", floor.getText().toString());
            // 0xFF111111 is the text colour of a passed row, which the message sets against red.
            assertEquals("passed, not red", 0xFF111111, floor.getCurrentTextColor());
        }
    }

    /** A car call from the Floors dialog followed stage by stage; levelling of all floors and of one floor. */
    @Test
    public void fastRunCarCallAndLevelling() {
        linkBle();
        openScene(R.string.quick_run);
        assertTrue(AppDriver.waitFor(() -> shows("Lift state: Auto"), 20000));
        next();
        next();
        app.main.findViewById(R.id.select_floor_btn).performClick();
        app.tap("5");
        assertTrue(AppDriver.waitFor(() -> controller.car().isRunning(), 20000));
        // The floor dialog stays open while the car runs, so it is closed only once the run has
        // started.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(AppDriver.waitFor(() -> shows("Car call registered", "Doors closed", "Run contactor output on", "Car running",
                "Run contactor output off", "Car call test passed"), 20000));
        assertEquals(5, controller.car().getFloor());
        next();
        next();
        View levelling = app.main.findViewById(R.id.scene6_step5_box_view);
        // The all-floors edit field takes 5, which the setting button writes to F1-17.
        levelling.findViewById(R.id.my_comfort_box_view5_left_input_module_rv).findViewById(R.id.edit_tv).performClick();
        app.typeInDialog("5");
        app.tap(app.main.getString(R.string.box_view_setting));
        assertTrue(AppDriver.waitFor(() -> controller.value("F1-17") == 5, 20000));

        // For a single floor, box_tv2 picks floor 3, and the right-hand panel then appears; two
        // presses on add give 2, written to FE-03.
        levelling.findViewById(R.id.box_tv2).performClick();
        app.tap("3");
        assertTrue(AppDriver.waitFor(() -> levelling.findViewById(R.id.my_comfort_box_view5_btn_lay).getVisibility() == View.VISIBLE, 20000));
        levelling.findViewById(R.id.my_comfort_box_view5_right_input_module_rv).findViewById(R.id.add_tv).performClick();
        levelling.findViewById(R.id.my_comfort_box_view5_right_input_module_rv).findViewById(R.id.add_tv).performClick();
        app.tap(app.main.getString(R.string.box_view_setting));
        assertTrue(AppDriver.waitFor(() -> controller.value("FE-03") == 2, 20000));
    }

    /** The board tab renames the first scene back and forth; the help icon opens the scene list's help PDF. */
    @Test
    public void sceneListTabsAndHelp() {
        app.main.findViewById(R.id.menu_scene).performClick();
        app.tap("Asynchronous");
        assertTrue(shows("Motor and encoder parameters"));
        app.tap("Synchronous");
        assertTrue(shows("Motor angle self-learning"));
        app.main.findViewById(R.id.scene_list_help).performClick();
        assertTrue(AppDriver.waitFor(() -> app.main.findViewById(R.id.pdf_view) != null, 20000));
        String url = shadowOf((WebView) app.main.findViewById(R.id.pdf_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/pdfjs/web/viewer.html?file=file://")
                && url.contains("/pdf/scene_list_help_EN.pdf"));
        String pdf = url.substring(url.indexOf("file://", 10) + "file://".length());
        assertTrue(new File(pdf).length() > 0);
    }

    /**
     * A home lift on a synchronous board: smooth start on (F1-04 0.01 s) and read back, start torque preset and step, the speed curve's acceleration preset edited and set, its deceleration default, read
     * back on returning; the speed loop gain, the start preset and the zero-speed setting.
     */
    @Test
    public void comfortAdjustment() {
        linkBle();
        app.main.findViewById(R.id.menu_scene).performClick();
        app.tap("Synchronous");
        app.tap("Home lift");
        tapScene(R.string.comfort_adjust);
        typePassword("12345678");
        MySwitchView smooth = app.main.findViewById(R.id.my_comfort_box_view0_smooth_sv);
        // The switch starts off the left position; tapping on writes 1 to both F1-04 and F2-13.
        assertTrue(AppDriver.waitFor(() -> !smooth.isLeft(), 20000));
        app.tap(app.main.getString(R.string.comfort_smooth_on));
        assertTrue(AppDriver.waitFor(() -> controller.value("F1-04") == 1 && controller.value("F2-13") == 1, 20000));
        // The switch is moved through changeNoRunMethod; after next and back it must read left
        // again, which matches the value on the controller.
        smooth.changeNoRunMethod(false);
        next();
        app.tap(app.main.getString(R.string.scene_pre));
        assertTrue(AppDriver.waitFor(smooth::isLeft, 20000));
        app.tap("Preset 1");
        // Preset 1 writes 600 and 100; each press on + raises FA-08 by 300 and FA-11 by 100,
        // giving 900 and 200.
        assertTrue(AppDriver.waitFor(() -> controller.value("FA-08") == 600 && controller.value("FA-11") == 100, 20000));
        app.tap("+");
        assertTrue(AppDriver.waitFor(() -> controller.value("FA-08") == 900 && controller.value("FA-11") == 200 && shows("900", "200"), 20000));

        next();
        app.tap("Brisk acceleration");
        // Brisk acceleration writes 400 to all three registers, shown as P1 0.4, in thousandths; +
        // followed by the setting button raises only F1-12, to 500.
        assertTrue(AppDriver.waitFor(() -> controller.value("F1-12") == 400 && controller.value("F1-10") == 400
                && controller.value("F1-13") == 400 && shows("P1", "0.4"), 20000));
        app.tap("+");
        app.tap(app.main.getString(R.string.box_view_setting));
        assertTrue(AppDriver.waitFor(() -> controller.value("F1-12") == 500 && controller.value("F1-10") == 400, 20000));
        next();
        assertTrue(AppDriver.waitFor(() -> shows("P3", "B2", "P4"), 20000));
        app.tap("Default");
        // Default writes 250 to each of the three deceleration registers.
        assertTrue(AppDriver.waitFor(() -> controller.value("F1-14") == 250 && controller.value("F1-11") == 250
                && controller.value("F1-15") == 250, 20000));

        next();
        app.tap("Higher gain");
        assertTrue(AppDriver.waitFor(() -> controller.value("F6-04") == 1000 && controller.value("F6-05") == 600, 20000));
        app.tap(app.main.getString(R.string.scene_pre));
        // Back from the gain page, the curve page shows P3 read back as 0.25, the 250 written by
        // Default.
        assertTrue(AppDriver.waitFor(() -> shows("P3", "0.25"), 20000));

        next();
        next();
        app.tap("Preset 1");
        // The two steps pass one page; Preset 1 on the start page writes 10000 to FC-07 and 5000
        // to FC-08.
        assertTrue(AppDriver.waitFor(() -> controller.value("FC-07") == 10000 && controller.value("FC-08") == 5000, 20000));
        next();
        app.tap("Asynchronous");
        // Choosing Asynchronous on the zero-speed page writes 5 to F1-16, which is shown beside
        // its code.
        assertTrue(AppDriver.waitFor(() -> controller.value("F1-16") == 5 && shows("F1-16", "5"), 20000));
    }

    private void setField(int id, String value) {
        // The field opens the app's input dialog, and typing confirms it; the caller then polls
        // the register for the written value.
        app.main.findViewById(id).performClick();
        app.typeInDialog(value);
    }
}
