/*
 * Drives the app through AppDriver, against a fresh ControllerEngine, through the lift-check tests
 * that the controller runs itself. Each test taps a check in the menu and waits for the condition
 * page to finish querying the controller. It then moves to the execute page, where it may change a
 * parameter and confirm that the controller received it. It starts the test, waits for the
 * expected result text, and finally reads the entry saved in the report. The helpers all use the
 * app field, which start() sets before every test and stop() shuts down after it.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.button.switchbutton.SwitchButton;
import standin.controller.ControllerEngine;

/**
 * The lift-check tests the controller runs (menu 1-6): each one's condition page, as the
 * controller stand-in answers it, its execute page, and the result saved into the report.
 */
@RunWith(RobolectricTestRunner.class)
public class LiftCheckNewJobsTest {
    private AppDriver app;
    /**
     * JUnit 4 builds a new instance for each test method, so every test gets its own engine and no
     * parameter change carries over into another test.
     */
    private final ControllerEngine controller = new ControllerEngine();

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        // The engine is handed in here, so every controller read and write below goes to this
        // instance; each helper assumes the menu is already showing.
        app.openLiftCheckMenu(controller);
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private String text(int id) {
        return app.main.getString(id);
    }

    /** The test's condition page, checked with the controller, then its execute page. */
    private void toExecutePage(String title) {
        app.tapLiftCheckTest(title);
        // The testing label stays on screen while conditions are being checked; waiting up to
        // 20000 ms for it to go keeps liftCheckNext from running before the page knows its
        // conditions. assertTrue fails the test if waitFor returns false.
        assertTrue(AppDriver.waitFor(() -> !app.screenTexts().contains(text(R.string.lc_cmn_condition_testing)), 20000));
        app.liftCheckNext();
    }

    /** Starts the test and waits for the result the controller reports. */
    private void startUntil(String result) {
        app.tap(text(R.string.lc_cmn_start));
        // contains on the collection of screen texts needs one whole text to match, so the result
        // string must be exact.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(result), 20000));
    }

    /** Sets the value of the execute page's set view through its input dialog. */
    private void setValue(String value) {
        app.tap(text(R.string.lc_view_set));
        app.typeInDialog(value);
    }

    /** The star-short braking switch of the condition page (FD-05 bit 14), turned on. */
    private void turnOnStarSwitch() {
        // rowShowing returns the view holding the label, so the search for the switch starts at
        // its parent, the row.
        View row = (View) app.rowShowing(R.id.lift_check_condition_rv, "Star-short braking on (FD-05 bit 14)").getParent();
        AppDriver.find(row, SwitchButton.class).performClick();
        // Checks the controller's value rather than the switch: the mask 1 << 14 is 16384, so the
        // check holds only once that bit of FD-05 is set.
        assertTrue(AppDriver.waitFor(() -> (controller.value("FD-05") & (1 << 14)) != 0, 20000));
    }

    private static void assertPassed(String key, Integer state) throws Exception {
        // Polls the saved entry until it has a currentValue, then reads it again for the checks; a
        // null state skips the state check.
        assertTrue(AppDriver.waitFor(() -> result(key).get("currentValue") != null, 20000));
        JsonObject result = result(key);
        assertEquals("Y", result.get("currentValue").getAsString());
        if (state != null) assertEquals((int) state, result.get("state").getAsInt());
    }

    /**
     * The IOException is wrapped in an AssertionError because the helper runs inside waitFor
     * lambdas, which cannot throw checked exceptions.
     */
    private static JsonObject result(String key) {
        try {
            return AppDriver.liftCheckResult(key);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void dynamicBrakeTestPasses() throws Exception {
        toExecutePage("Dynamic brake test");
        // The two labels joined by a newline are the full text of one option view, and tap matches
        // that full text.
        app.tap(text(R.string.lc_brake_fulldown) + "\n" + text(R.string.lc_brake_right));
        startUntil("Test passed: the car stopped in time");
        assertPassed("brake_dynamic", 8);
    }

    @Test
    public void staticBrakeTestWithTestTorquePasses() throws Exception {
        toExecutePage("Static brake test");
        // The page first shows the torque read from the controller, 120; after setValue the test
        // waits for FD-28 to read 150 before starting.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("Test torque: 120"), 20000));
        setValue("150");
        assertTrue(AppDriver.waitFor(() -> controller.value("FD-28") == 150, 20000));
        startUntil("Test passed: the car did not move");
        assertPassed("brake_static", 8);
    }

    @Test
    public void starShortBrakingDynamicAndStaticPass() throws Exception {
        app.tapLiftCheckTest("Dynamic star-short braking");
        // its switch still off: the page keeps the test back
        assertTrue(AppDriver.waitFor(() -> !app.screenTexts().contains(text(R.string.lc_cmn_condition_testing)), 20000));
        // The button is clicked directly instead of through liftCheckNext, since the page is
        // expected to refuse while the switch is still off.
        app.main.findViewById(R.id.lift_check_bto_btn_next).performClick();
        assertTrue(AppDriver.waitFor(() -> text(R.string.lc_cmn_need_all_pass2).equals(AppDriver.lastToast()), 20000));
        // A missing start button shows that the execute page never opened.
        assertNull(app.main.findViewById(R.id.fragment_lift_check_execute_start_btn));
        turnOnStarSwitch();
        app.liftCheckNext();
        startUntil("Test passed: the car slowed down");
        assertPassed("star_dynamic", 8);

        // Back to the menu for the static check, whose condition page goes straight on because
        // FD-05 bit 14 is still set from the dynamic check.
        app.main.findViewById(R.id.frag_back_iv).performClick();
        app.tapLiftCheckTest("Static star-short braking");
        app.liftCheckNext();
        startUntil("Test passed: the car moved slowly enough");
        assertPassed("star_static", 8);
    }

    @Test
    public void ascendingOverspeedTestPasses() throws Exception {
        toExecutePage("Ascending overspeed protection");
        setValue("120");
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("Test speed: 120% of the rated speed"), 20000));
        // FD-11 is read once, without polling, after the page shows the new speed.
        assertEquals(120, controller.value("FD-11"));
        startUntil("Test passed: the protection stopped the car");
        assertPassed("up_overspeed", 8);
    }

    @Test
    public void doorInterlockTestConfirmedAndEnded() throws Exception {
        toExecutePage("Door interlock and safety circuit");
        app.tap(text(R.string.lc_interlock_weight));
        app.tap(text(R.string.lc_cmn_start));
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(text(R.string.lc_interlock_true)), 20000));
        app.tap(text(R.string.lc_interlock_true));
        // Confirming saves currentValue Y; the state is checked only after End adds it to the
        // entry.
        assertPassed("interlock", null);
        app.tap(text(R.string.lc_cmn_end));
        assertTrue(AppDriver.waitFor(() -> result("interlock").has("state"), 20000));
        assertPassed("interlock", 8);
    }
}
