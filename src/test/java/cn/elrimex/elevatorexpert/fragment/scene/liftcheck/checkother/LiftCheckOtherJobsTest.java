/*
 * Drives the app through the lift-check tests it evaluates itself from the controller's parameters
 * and status, using a fresh ControllerEngine for each test. A test first puts the engine's
 * SimulatedCar and parameters into the needed state, such as run mode, load or F5-08, so that the
 * condition page can mark its rows as met. It then moves to the execute page, acts there, and
 * checks both the controller's parameters and the entry the app saves in the report. start() opens
 * the lift-check menu before every test, and stop() shuts the app down.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother;

import static org.junit.Assert.assertEquals;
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
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import standin.controller.ControllerEngine;
import standin.controller.SimulatedCar;

/**
 * The lift-check tests the app runs itself from the controller's parameters and status (menu 7-10):
 * each one's condition page, its execute page, and the result saved into the report.
 */
@RunWith(RobolectricTestRunner.class)
public class LiftCheckOtherJobsTest {
    private AppDriver app;
    private final ControllerEngine controller = new ControllerEngine();

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        app.openLiftCheckMenu(controller);
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private String text(int id) {
        return app.main.getString(id);
    }

    /** The condition page, its conditions met as the status broadcast shows, then the execute page. */
    private void toExecutePage(String title, String lastCondition) {
        app.tapLiftCheckTest(title);
        // The row, which is the parent of the label view, is marked selected once its condition is
        // met; the test waits for that before going on.
        View row = (View) app.rowShowing(R.id.lift_check_condition_rv, lastCondition).getParent();
        assertTrue(AppDriver.waitFor(row::isSelected, 20000));
        app.liftCheckNext();
    }

    private static JsonObject result(String key) {
        try {
            return AppDriver.liftCheckResult(key);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void assertSaved(String key, String value) {
        // Waits up to 20000 ms for a currentValue, then reads the entry again to compare its
        // string value.
        assertTrue(AppDriver.waitFor(() -> result(key).get("currentValue") != null, 20000));
        assertEquals(value, result(key).get("currentValue").getAsString());
    }

    @Test
    public void ucmpTestFindsTheDoorOpenMovement() {
        // Repair mode is set before the check opens, so the condition page's status already shows
        // it.
        controller.car().setRunMode(SimulatedCar.RunMode.REPAIR);
        app.tapLiftCheckTest("Unintended car movement protection");
        View row = (View) app.rowShowing(R.id.lift_check_condition_rv, "UCMP test enabled (F4-06 bit 19)").getParent();
        AppDriver.find(row, SwitchButton.class).performClick();
        // The mask 1 << 19 is 524288; the wait holds only once the switch has written that bit
        // into F4-06.
        assertTrue(AppDriver.waitFor(() -> (controller.value("F4-06") & (1 << 19)) != 0, 20000));
        View terminals = (View) app.rowShowing(R.id.lift_check_condition_rv, "Terminal switches in place").getParent();
        assertTrue(AppDriver.waitFor(terminals::isSelected, 20000));
        app.liftCheckNext();
        app.tap(text(R.string.lc_cmn_start));
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(text(R.string.lc_cmn_test_success)), 20000));
        // After the success text, the found error code ER60 must be on screen and F1-21 must read
        // 0.
        assertTrue(app.screenTexts().contains("ER60"));
        assertEquals(0, controller.value("F1-21"));
        assertSaved("ucmp", "Y");
    }

    @Test
    public void ropeSlipTestSetsTorqueAndCurrentAndRecordsTheResult() {
        controller.car().setRunMode(SimulatedCar.RunMode.REPAIR);
        // F5-08 is set to 1500 first, so the value restored when the page is left can be checked
        // against a known number.
        controller.set("F5-08", 1500);
        toExecutePage("Traction rope slip", "Car in inspection mode");
        app.tap(text(R.string.lc_slip_torque));
        // The torque button writes 195 to both FX-17 and FX-18; the current button then writes
        // 2700 to F5-08.
        assertTrue(AppDriver.waitFor(() -> controller.value("FX-17") == 195 && controller.value("FX-18") == 195, 20000));
        app.tap(text(R.string.lc_slip_current));
        assertTrue(AppDriver.waitFor(() -> controller.value("F5-08") == 2700, 20000));
        app.tap(text(R.string.lc_slip_true));
        assertSaved("rope_slip", "Y");
        // leaving the page gives the controller its traction test values back
        app.main.findViewById(R.id.frag_back_iv).performClick();
        assertTrue(AppDriver.waitFor(() -> controller.value("FX-17") == 185 && controller.value("FX-18") == 185, 20000));
        // Once the page is left, both torque parameters read 185 and F5-08 is back at the 1500 set
        // at the start.
        assertTrue(AppDriver.waitFor(() -> controller.value("F5-08") == 1500, 20000));
    }

    @Test
    public void ropeSlipAmountIsReadAfterARun() {
        toExecutePage("Traction rope slip amount", "Car stopped");
        app.tap(text(R.string.lc_cmn_start));
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(text(R.string.lc_slipvalue_toselect)), 20000));
        // The car run is started only after the page shows its prompt; the expected text names the
        // run from floor 1 to floor 4.
        controller.car().call(4, 12);
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("Floor 1 to floor 4: slip within the limit, 0.35 mm"), 20000));
        // The report keeps only the number, without its unit.
        assertSaved("rope_slip_value", "0.35");
    }

    @Test
    public void overloadBlockingTestPassesWhenTheCarMovesOverloaded() {
        controller.car().setRunMode(SimulatedCar.RunMode.REPAIR);
        controller.car().setLoadPercent(120);
        toExecutePage("Overload blocking device", "Car loaded over its rated load");
        // a run before the test starts passes nothing
        controller.car().slowRun(1);
        // Waits until the app's status singleton reports a speed above 0.1, so the run has reached
        // the app, then idles 1000 ms before checking that nothing was saved.
        assertTrue(AppDriver.waitFor(() -> LiftStatusNum.getInstance().getSpeed() > 0.1f, 20000));
        AppDriver.idle(1000);
        // Both a missing entry and an entry with no currentValue count as nothing saved.
        assertTrue(result("overload_blocking") == null || result("overload_blocking").get("currentValue") == null);
        // The car is stopped before Start, so the pass must come from the run made after Start.
        controller.car().stop();
        app.tap(text(R.string.lc_cmn_start));
        // Start sets bit 5 of F4-06, mask 32, before the overloaded run.
        assertTrue(AppDriver.waitFor(() -> (controller.value("F4-06") & (1 << 5)) != 0, 20000));
        controller.car().slowRun(1);
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(text(R.string.lc_overload_pass)), 20000));
        assertSaved("overload_blocking", "Y");
    }
}
