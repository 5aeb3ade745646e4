package cn.elrimex.elevatorexpert.fragment.tool.elevatorTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import standin.controller.ControllerEngine;
import standin.controller.SimulatedCar;

/**
 * The elevator tests of the lift-check menu (menu 11, 13, 14): the car runs between the terminal
 * floors of a four-floor building while the app reads the controller's position-torque curve, and
 * the result goes into the report.
 */
@RunWith(RobolectricTestRunner.class)
public class LiftCheckElevatorTestJobsTest {
    private AppDriver app;
    private final ControllerEngine controller = new ControllerEngine();

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        // a building of four 3 m floors (top at 9 m), inspection speed 0.6 m/s
        controller.set("F0-00", 4);
        controller.set("U0-01", 900);
        controller.set("F1-03", 60);
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private String text(int id) {
        return app.main.getString(id);
    }

    /** The result of the item in the report, once the test saved it. */
    private static JsonObject saved(String key, long millis) {
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return AppDriver.liftCheckResult(key).get("currentValue") != null;
            } catch (java.io.IOException e) {
                return false;
            }
        }, millis));
        try {
            return AppDriver.liftCheckResult(key);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void balanceCoefficientFromEmptyAndLoadedRuns() throws Exception {
        // the car may stop at each of the 12 floors, and nowhere above
        controller.set("F4-00", 0xFFF);
        app.openLiftCheckMenu(controller);
        app.tapLiftCheckTest("Balance coefficient");
        app.tap(text(R.string.log_view_start));
        app.tap(text(R.string.shared_un_load));
        app.tap(text(R.string.shared_positive));
        // after the empty runs up and down: half the rated load in the car
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(text(R.string.lift_check_share_load_info)), 120000));
        controller.car().setLoadPercent(50);
        Dialog weights = ShadowDialog.getLatestDialog();
        ((EditText) weights.findViewById(R.id.person_input_edit_tv)).setText("500");
        ((EditText) weights.findViewById(R.id.lift_input_edit_tv)).setText("1000");
        app.tap(text(R.string.shared_positive));
        app.tap(text(R.string.shared_positive));
        JsonObject result = saved("balance_para", 120000);
        assertEquals("45.0", result.get("currentValue").getAsString());
        assertEquals("0.0", result.get("exceedValue").getAsString());
    }

    @Test
    public void guideRailFrictionFromAnInspectionRunDownAndUp() throws Exception {
        controller.car().setRunMode(SimulatedCar.RunMode.REPAIR);
        app.openLiftCheckMenu(controller);
        app.tapLiftCheckTest("Guide rail verticality");
        app.tap(text(R.string.log_view_start));
        assertEquals("Y", saved("rail_install", 120000).get("currentValue").getAsString());
        app.rowShowing(R.id.log_recycler, "Average friction: 5.0");
    }

    @Test
    public void compensationChainFromAnInspectionRunUpAndDown() throws Exception {
        controller.car().setRunMode(SimulatedCar.RunMode.REPAIR);
        app.openLiftCheckMenu(controller);
        app.tapLiftCheckTest("Compensation chain test");
        app.tap(text(R.string.log_view_start));
        JsonObject result = saved("balance_chain", 120000);
        assertEquals("0.0", result.get("currentValue").getAsString());
        app.rowShowing(R.id.log_recycler, text(R.string.lift_check_share_pass));
    }

    @Test
    public void compensationChainOverTooShortATravelFailsForLackOfData() throws Exception {
        // two floors 1 m apart, at 0.3 m/s so that broadcasts see each run: no up position lies
        // 0.5 m inside both ends of the down run
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(ControllerEngine.DEFAULT_DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("car").addProperty("floorHeightCm", 100);
        File file = File.createTempFile("controller", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        ControllerEngine shortLift = new ControllerEngine(file);
        shortLift.set("F0-00", 2);
        shortLift.set("U0-01", 100);
        shortLift.set("F1-03", 30);
        shortLift.car().setRunMode(SimulatedCar.RunMode.REPAIR);
        app.openLiftCheckMenu(shortLift);
        app.tapLiftCheckTest("Compensation chain test");
        app.tap(text(R.string.log_view_start));
        String noData = text(R.string.lift_check_share_data_get_err1);
        assertTrue(app.screenTexts().toString(), AppDriver.waitFor(() -> {
            app.scrollTo(R.id.log_recycler, noData);
            return app.screenTexts().contains(noData);
        }, 120000));
    }
}
