/*
 * Drives vibration recording, analysis, saving, reopening and upload, the noise meter, and the
 * lift-check vibration and noise item through AppDriver. Setup grants permissions, reports storage
 * as mounted, registers a shadow accelerometer and installs a microphone source that plays a 1 kHz
 * tone of amplitude 3000. ride() feeds accelerometer events at the pace they describe, press()
 * spaces the toolbar taps, and record() wraps start, ride and stop. Reports are read as screen
 * texts in which each label is followed by its value. Saved results are checked in the zip under
 * Constants.getCurvePath(), on the upload server and in the lift-check .recording file.
 */
package cn.elrimex.elevatorexpert.vnt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.FilePath;
import com.talnoria.eqe.common.ClickListenerUtil;
import com.talnoria.eqe.common.Constants;
import standin.controller.ControllerEngine;

/**
 * Vibration analysis and the noise meter from the app's start: the phone's accelerometer is fed
 * through Robolectric's sensor shadows, its microphone through the AudioRecord shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class VntJobsTest {
    private AppDriver app;
    /**
     * Shared by start() and ride(): events are sent through this manager's shadow to the listeners
     * of this one sensor.
     */
    private SensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        // Storage is reported as mounted, and recording and all-files access are granted, before
        // any screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A new accelerometer is created and added to the shadow manager; ride() sends its events
        // for this same object.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // a new process: the last tap an earlier test made (at its own clock) is forgotten
        ClickListenerUtil.isFastDoubleClick();
        // Every test starts with the tone on, and stop() removes the source again.
        microphone(3000);
    }

    @After
    public void stop() throws Exception {
        // Clears the static source so it does not carry into the next test.
        ShadowAudioRecord.clearSource();
        app.stop();
    }

    /** A 1 kHz tone: blocks of samples at the pace a 48 kHz microphone gives them. */
    private static void microphone(int amplitude) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter is kept across calls, so each block continues the sine where the
            // last one ended.
            private long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n++) {
                    // There are 48 samples to a 1 kHz period at 48 kHz, so n = 12 gives sin(π/2)
                    // and the full 3000.
                    data[offset + i] = (short) (amplitude * Math.sin(2 * Math.PI * 1000 * n / 48000.0));
                }
                // Sleeps as long as the block would take to record: 4800 samples give 100 ms, and
                // by integer division a block of fewer than 48 samples sleeps 0.
                sleep(size * 1000L / 48000);
                // Reports the whole requested size as read.
                return size;
            }
        });
    }

    /**
     * A ride read by the accelerometer, 250 readings a second: still, speeding up at 0.6 m/s² to
     * 0.9 m/s, that speed for the given seconds, slowing down, still; a 5 Hz sway on every axis.
     */
    private void ride(double cruiseSeconds) {
        // For 4.5 s of cruise, stop = 6.5: speeding up from 0.5 s to 2 s reaches 0.6 × 1.5 = 0.9
        // m/s, cruise lasts to 6.5 s, slowing down ends at 8.0 s, and the loop ends at 8.5 s after
        // about 2125 readings.
        double stop = 2 + cruiseSeconds;
        for (int i = 0; i * 0.004 < stop + 2; i++) {
            double t = i * 0.004;
            double a = t < 0.5 ? 0 : t < 2 ? 0.6 : t < stop ? 0 : t < stop + 1.5 ? -0.6 : 0;
            float sway = (float) (0.05 * Math.sin(2 * Math.PI * 5 * t));
            // x and y carry the sway with opposite signs, and z carries 9.81 plus the ride
            // acceleration plus the sway; timestamps start at 1 s and step 4 ms, in nanoseconds.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{sway, -sway, (float) (9.81 + a) + sway})
                    .setTimestamp(1_000_000_000L + i * 4_000_000L).build(), accelerometer);
            // After every fifth reading, which is 20 ms of data, the thread sleeps 20 ms so the
            // readings arrive at the pace they describe.
            if (i % 5 == 4) sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again instead of passing the exception on, so the caller
            // carries on.
            Thread.currentThread().interrupt();
        }
    }

    /** A toolbar button, tapped at a user's pace (quicker taps are dropped as double taps). */
    private void press(int id) {
        // The 600 pause keeps this click apart from the previous tap, and the 50 after it lets the
        // click's work start.
        AppDriver.idle(600);
        app.main.findViewById(id).performClick();
        AppDriver.idle(50);
    }

    /** Start, the ride, stop: the curves are built from the readings. */
    private void record(double cruiseSeconds) {
        press(R.id.btn_start);
        ride(cruiseSeconds);
        press(R.id.btn_stop);
        // the curves are built behind a progress dialog
        AppDriver.waitFor(() -> false, 500);
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("Start"), 20000));
    }

    /** The analysis button, then one of its choices. */
    private void analyse(String choice) {
        press(R.id.btn_analysis);
        // Puts the last toast in the failure message, to show why the choices did not appear.
        assertTrue("toast: " + AppDriver.lastToast(), AppDriver.waitFor(() -> app.screenTexts().contains(choice), 20000));
        app.tap(choice);
    }

    /** Analysis of the whole record: the report's rows. */
    private List<String> reportOfWholeRecord() {
        analyse("Whole record");
        // The Report text marks that the analysis dialog is showing.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("Report"), 20000));
        // Taken before the dialog is dismissed; each label is followed by its value, so values are
        // read at indexOf(label) + 1.
        List<String> report = app.screenTexts();
        ShadowDialog.getLatestDialog().dismiss();
        return report;
    }

    @Test
    public void noiseMeterShowsTheLevel() {
        app.launchLoggedIn();
        app.main.findViewById(R.id.menu_tool).performClick();
        app.tap(app.main.getString(R.string.tool_vnt_noise));
        // a tone of amplitude 3000: 10·log10(3000² / 2)
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("66.5 dB"), 20000));
        // The level appears exactly four times among the screen texts.
        assertEquals(4, Collections.frequency(app.screenTexts(), "66.5 dB"));
    }

    @Test
    public void vibrationIsRecordedAnalysedSavedOpenedAndUploaded() throws Exception {
        app.launchLoggedIn();
        app.main.findViewById(R.id.menu_tool).performClick();
        app.tap(app.main.getString(R.string.tool_vnt));
        record(4.5);
        List<String> report = reportOfWholeRecord();
        // A missing label makes indexOf return -1, and the read then lands on the first text
        // instead.
        assertEquals("66.545dB", report.get(report.indexOf("Maximum sound level") + 1));
        assertEquals("0.628m/s²", report.get(report.indexOf("Maximum acceleration") + 1));
        assertEquals("0.903m/s", report.get(report.indexOf("Maximum speed") + 1));

        press(R.id.btn_save_file);
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.filename_et)).setText("ride1");
        ((EditText) save.findViewById(R.id.start_floor_et)).setText("1");
        ((EditText) save.findViewById(R.id.end_floor_et)).setText("5");
        // the remark ends before the first sample at byte 200, so it holds 99 bytes at most
        EditText remark = save.findViewById(R.id.save_file_remark);
        remark.setText("r".repeat(100));
        save.findViewById(R.id.base_dialog_positive_btn).performClick();
        // Read with no wait: the length check runs on the click, and the same dialog is used again
        // for the second try.
        assertEquals("The remark is too long", AppDriver.lastToast());
        remark.setText("r".repeat(99));
        save.findViewById(R.id.base_dialog_positive_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "File saved".equals(AppDriver.lastToast()), 20000));
        // The typed file name, ride1, with .zip added, under the curve path.
        File zip = new File(Constants.getCurvePath() + "ride1.zip");
        List<String> entries = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries())) {
                // Each entry is cut to its name from the first dot on and marked 8 s when it is
                // over 8 × 96000 = 768000 bytes, since 48000 samples a second at 2 bytes each is
                // 96000 bytes a second.
                entries.add(e.getName().substring(e.getName().indexOf('.')) + (e.getSize() > 8 * 96000 ? " 8 s" : ""));
            }
        }
        // the curves, and over 8 s of the microphone's 16-bit samples at 48 kHz
        assertEquals(List.of(".dat", ".pcm 8 s"), entries);

        app.main.backFrag(null);
        app.tap(app.main.getString(R.string.tool_vnt));
        // Opening the tool again gives an unsaved record named Unnamed, so the file must be opened
        // before it can be analysed again.
        assertTrue(app.screenTexts().contains("Unnamed"));
        press(R.id.btn_more_button);
        app.tap("Open file");
        app.tap("ride1.zip");
        // The opened file's name shows once it is loaded.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("ride1.zip"), 20000));
        report = reportOfWholeRecord();
        assertEquals("0.628m/s²", report.get(report.indexOf("Maximum acceleration") + 1));
        assertEquals("0.903m/s", report.get(report.indexOf("Maximum speed") + 1));

        press(R.id.btn_upload);
        app.tap("OK");
        assertTrue(AppDriver.waitFor(() -> "Uploaded".equals(AppDriver.lastToast()), 20000));
        // The server's copy for 1001, VNT and ride1.zip must equal the saved zip byte for byte.
        assertArrayEquals(Files.readAllBytes(zip.toPath()), app.server.uploadedFile(1001, "VNT", "ride1.zip"));
    }

    @Test
    public void liftCheckReportGetsVibrationAndNoise() throws Exception {
        app.launchLoggedIn();
        // Links a fresh engine before the lift-check entry is opened.
        app.linkBle(new ControllerEngine());
        app.main.findViewById(R.id.lc_layout).performClick();
        // The lift-check entry asks for a password first.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.center_input_edit_tv)).setText("12345678");
        password.findViewById(R.id.base_dialog_positive_btn).performClick();
        app.tap("Building A lift 1");
        app.tap("New test");
        app.tap("OK");
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("Continue test"), 20000));
        app.tap("Continue test");
        ((RecyclerView) app.main.findViewById(R.id.fragment_lift_check_menu_rv)).scrollToPosition(11);
        app.tap(app.main.getString(R.string.lc_module_vibration_noise_1));

        // A short ride with 1 s of cruise.
        record(1);
        analyse("Selected range");
        app.tap("OK");
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("Report"), 20000));
        // The report files for 3001 are those ending in .recording, and the first one listed is
        // read.
        File[] reports = new File(FilePath.getLiftCheckDocPath(3001)).listFiles((dir, name) -> name.endsWith(".recording"));
        JsonObject results = new JsonObject();
        // Builds a map from key to currentValue out of reportList, skipping items that have no
        // result yet.
        for (JsonElement e : new JsonParser().parse(new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("reportList")) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("currentValue")) results.add(r.get("key").getAsString(), r.get("currentValue"));
        }
        // The noise item gets 66.545, the same as the whole-record maximum sound level in the
        // other test; the vibration item is only checked to be positive.
        assertEquals("66.545", results.get("vibration_noise_2").getAsString());
        assertTrue(Double.parseDouble(results.get("vibration_noise_1").getAsString()) > 0);
    }
}
