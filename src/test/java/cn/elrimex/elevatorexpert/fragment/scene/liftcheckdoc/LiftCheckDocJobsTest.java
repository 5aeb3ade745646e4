/*
 * Covers the elevator-file list and the check reports of elevator file 3001, using AppDriver and,
 * for reports, a ControllerEngine. Reports are read straight from disk under
 * FilePath.getLiftCheckDocPath(3001). An in-progress report ends in .recording, a finished one in
 * .record, and its signature in .sign with the same base name, so the tests follow a report's life
 * by which files exist. The report test runs from an in-progress report through a refused finish,
 * signing in SignActivity, finishing and sealing, to sharing a link whose PDF is fetched with
 * OkHttp. start() only builds the driver, and each test opens the screen it needs.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheckdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.SignActivity;
import cn.elrimex.elevatorexpert.util.FilePath;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.controller.ControllerEngine;

/** Elevator files on the server stand-in, and the check reports of a file: started, viewed, signed, finished, shared. */
@RunWith(RobolectricTestRunner.class)
public class LiftCheckDocJobsTest {
    private AppDriver app;
    /**
     * Built for every test, but the file-list test hands the app null instead.
     */
    private final ControllerEngine controller = new ControllerEngine();

    @Before
    public void start() throws Exception {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private String text(int id) {
        return app.main.getString(id);
    }

    /**
     * Sets the text directly, without key events, so any listeners on typing are not exercised.
     */
    private void fill(int id, String value) {
        ((EditText) app.main.findViewById(id)).setText(value);
    }

    /** The report files of the elevator file 3001 with this ending. */
    private static File[] reports(String suffix) {
        // listFiles returns null when the folder does not exist or cannot be read, so null becomes
        // an empty array and callers can always check the length.
        File[] files = new File(FilePath.getLiftCheckDocPath(3001)).listFiles((d, n) -> n.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    private static JsonObject read(File report) throws Exception {
        // Reads the whole report as UTF-8 and parses it as a single JSON object.
        return new JsonParser().parse(new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void elevatorFilesAreAddedEditedAndDeleted() throws Exception {
        // The list needs no controller; it already holds the file at 1 Demo Street.
        app.openLiftCheckFiles(null);
        assertTrue(app.screenTexts().contains("1 Demo Street"));

        app.tap("+ " + text(R.string.lc_add_doc));
        fill(R.id.lift_check_doc_detail_name, "Building B lift 2");
        fill(R.id.lift_check_doc_detail_code, "EL-0002");
        fill(R.id.lift_check_doc_detail_floor, "8");
        fill(R.id.lift_check_doc_detail_weight, "800");
        fill(R.id.lift_check_doc_detail_address, "2 Demo Street");
        app.tap(text(R.string.shared_create));
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("Building B lift 2"), 20000));
        assertTrue(app.screenTexts().contains("800kg"));
        // the list makes a folder for each elevator file's reports
        File[] folders = new File(FilePath.getDirPath(FilePath.SaveDirType.LIFT_CHECK)).listFiles((d, n) -> !n.equals("3001"));
        assertEquals(1, folders.length);

        // The more button sits two levels above the label view, in the list row.
        View row = (View) app.rowShowing(R.id.lift_check_doc_rv, "Building B lift 2").getParent().getParent();
        row.findViewById(R.id.adapter_lift_check_doc_more_btn).performClick();
        app.tap(text(R.string.shared_edit));
        assertEquals("EL-0002", ((EditText) app.main.findViewById(R.id.lift_check_doc_detail_code)).getText().toString());
        fill(R.id.lift_check_doc_detail_name, "Building B lift 3");
        app.tap(text(R.string.shared_save));
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("Building B lift 3"), 20000));
        assertFalse(app.screenTexts().contains("Building B lift 2"));

        row = (View) app.rowShowing(R.id.lift_check_doc_rv, "Building B lift 3").getParent().getParent();
        row.findViewById(R.id.adapter_lift_check_doc_more_btn).performClick();
        app.tap(text(R.string.shared_delete));
        app.tap(text(R.string.shared_positive));
        assertTrue(AppDriver.waitFor(() -> !app.screenTexts().contains("Building B lift 3"), 20000));
        assertEquals(text(R.string.shared_file_delete_success), AppDriver.lastToast());
        assertFalse(folders[0].exists());
        // Deleting the new file leaves the existing one in the list.
        assertTrue(app.screenTexts().contains("Building A lift 1"));
    }

    @Test
    public void newReportHoldsRunDataAndFaultsAndIsContinued() throws Exception {
        app.openLiftCheckFiles(controller);
        app.tap("Building A lift 1");
        app.tap(text(R.string.shared_create_test));
        app.tap(text(R.string.shared_positive));
        // The continue label shows that the report was created, and exactly one .recording file
        // must exist.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(text(R.string.shared_continue_test)), 20000));
        assertEquals(1, reports(".recording").length);
        // The file may exist before its run data are filled in, so the test polls until runPara
        // has runTime; a read or parse that throws counts as not ready yet.
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return read(reports(".recording")[0]).getAsJsonObject("runPara").has("runTime");
            } catch (Exception e) {
                return false;
            }
        }, 20000));
        JsonObject report = read(reports(".recording")[0]);
        JsonObject runPara = report.getAsJsonObject("runPara");
        assertEquals("1523", runPara.get("runCount").getAsString());
        assertEquals("820", runPara.get("runTime").getAsString());
        // two elevator and two driver faults in the controller's history, the three highest kept
        assertEquals("4", runPara.get("faultCount").getAsString());
        assertEquals(3, report.getAsJsonArray("faultList").size());
        assertEquals(15, report.getAsJsonArray("reportList").size());

        app.tap(text(R.string.shared_continue_test));
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("Dynamic brake test"), 20000));
        // Continuing opens the check menu without starting a second .recording file.
        assertEquals(1, reports(".recording").length);
    }

    @Test
    public void reportIsViewedSignedFinishedAndShared() throws Exception {
        // Opening the menu starts a report; going back shows the file's reports, where the
        // .recording file's base name is the label that is tapped.
        app.openLiftCheckMenu(controller);
        app.main.findViewById(R.id.frag_back_iv).performClick();
        File report = reports(".recording")[0];
        String name = report.getName().replace(".recording", "");
        app.tap(name);
        // the report as started: the elevator file, the run data and the three highest faults since the last report
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("ER12.0.1"), 20000));
        assertTrue(app.screenTexts().containsAll(Arrays.asList("1000kg", "DF3", "ER30", "Dynamic brake")));
        assertEquals("1523", ((TextView) app.main.findViewById(R.id.lcr_detail_run_count_value)).getText().toString());
        assertEquals("4", ((TextView) app.main.findViewById(R.id.lcr_detail_fault_count_value)).getText().toString());

        // finishing before signing: the report asks for the signature and stays under test
        app.tap(text(R.string.lc_report_finish));
        app.tap(text(R.string.shared_positive));
        // The refusal comes as a toast, and the .recording file is still there.
        assertEquals(text(R.string.lc_report_need_sign), AppDriver.lastToast());
        assertTrue(report.exists());

        app.main.findViewById(R.id.lcr_detail_sign_img).performClick();
        // Robolectric records the intent that the signature image starts instead of launching it,
        // so the test builds SignActivity from that intent and drives it itself.
        Intent signing = shadowOf(app.main).getNextStartedActivity();
        ActivityController<SignActivity> pad = Robolectric.buildActivity(SignActivity.class, signing).setup();
        stroke(pad.get().findViewById(R.id.sign_pad_view));
        pad.get().findViewById(R.id.sign_pad_save_btn).performClick();
        File sign = new File(report.getParent(), name + ".sign");
        // The wait holds once the .sign file next to the report has any bytes.
        assertTrue(AppDriver.waitFor(() -> sign.length() > 0, 20000));
        // Takes the pad activity through its lifecycle to destroy, since the test built it by
        // hand.
        pad.pause().stop().destroy();

        app.tap(text(R.string.lc_report_finish));
        // The confirm button is clicked by its id in the latest dialog rather than by its text.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_positive_btn).performClick();
        // the loading view stays until the run data are read and the report is sealed
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        File finished = new File(report.getParent(), name + ".record");
        assertTrue(AppDriver.waitFor(finished::exists, 20000));
        assertTrue(AppDriver.waitFor(() -> !loading.isShowing(), 20000));
        // Once sealed, the .recording file is gone and the .record file holds finishRunCount.
        assertFalse(report.exists());
        assertEquals("1523", read(finished).getAsJsonObject("runPara").get("finishRunCount").getAsString());
        // A finished report can no longer be saved.
        assertFalse(app.main.findViewById(R.id.lcr_detail_save_btn).isEnabled());

        app.tap(text(R.string.share_more));
        app.tap(text(R.string.lc_report_copy_link));
        ClipboardManager clipboard = (ClipboardManager) app.main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(AppDriver.waitFor(clipboard::hasPrimaryClip, 20000));
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // try-with-resources closes the response. ISO-8859-1 maps each byte to one character, so
        // the binary PDF decodes without errors and the text checks still work.
        try (Response pdf = new OkHttpClient().newCall(new Request.Builder().url(link).build()).execute()) {
            String body = new String(pdf.body().bytes(), StandardCharsets.ISO_8859_1);
            assertTrue(body.startsWith("%PDF"));
            assertTrue(body.contains("Building A lift 1"));
            assertTrue(body.contains("runCount=1523"));
        }

        app.tap(text(R.string.share_more));
        app.tap(text(R.string.lc_report_down));
        assertTrue(AppDriver.waitFor(() -> shadowOf(app.main).peekNextStartedActivity() != null, 20000));
        // The started intent carries the browser intent in EXTRA_INTENT, the way a chooser intent
        // does, so the URL is taken from that inner intent.
        Intent browser = shadowOf(app.main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(browser);
        // each share gives the report its own link on the server
        String download = browser.getDataString();
        // The prefix runs up to and including the link's last slash, so both links share a folder
        // while the download names its own .pdf file; the URL is the failure message.
        assertTrue(download, download.startsWith(link.substring(0, link.lastIndexOf('/') + 1)) && download.endsWith(".pdf?download=1"));
    }

    /** A stroke drawn on the signature pad. */
    private static void stroke(View pad) {
        // Builds one stroke of four events 30 ms apart, at 0, 30, 60 and 90 ms from t: DOWN at the
        // first point, UP at the last, MOVE between. Each event is recycled after it is
        // dispatched.
        long t = SystemClock.uptimeMillis();
        float[][] points = {{20, 40}, {60, 20}, {100, 60}, {140, 30}};
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 30L * i, action, points[i][0], points[i][1], 0);
            pad.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
