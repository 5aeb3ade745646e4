/*
 * Exercises the Faults menu against a ControllerEngine linked over simulated Bluetooth and the
 * app's host server. Tests open a menu row by its string resource through openFaults. They then
 * poll screenTexts, or the attached rows of the record list, until the expected entries appear.
 * The record-file tests seed the ERROR_RECORDS folder directly. Cloud state is checked through
 * post, which signs each call with the id and token the app saved at login in RegInfoMMKV. The
 * last test replaces the server with a socket that accepts but never answers, to check that a
 * failure arriving after the page is left reaches nothing in RxJava's error handler.
 */
package cn.elrimex.elevatorexpert.fragment.fault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.linkage.LinkageRecyclerView;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.controller.ControllerEngine;

/** The Faults menu: fault histories, saving and uploading them, the code lookup and the record files. */
@RunWith(RobolectricTestRunner.class)
public class FaultJobsTest {
    /**
     * Made anew in start and stopped in stop, so no screen or server state carries between tests.
     */
    private AppDriver app;
    /**
     * Its fault histories supply the records that the history, export and lookup checks expect.
     */
    private final ControllerEngine controller = new ControllerEngine();

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        app.launchLoggedIn();
        // Granted before any test, because the export and record tests read and write the shared
        // records folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private void linkBle() {
        app.linkBle(controller);
    }

    /**
     * Taps the row by its resource string, so the label follows the active locale.
     */
    private void openFaults(int row) {
        app.main.findViewById(R.id.menu_fault).performClick();
        app.tap(app.main.getString(row));
    }

    /**
     * Checks once without waiting, and needs every text at once; with no arguments it is true.
     * Callers wrap it in waitFor when the data arrives over Bluetooth or HTTP.
     */
    private boolean shows(String... texts) {
        return app.screenTexts().containsAll(Arrays.asList(texts));
    }

    @Test
    public void readsElevatorFaultHistory() {
        linkBle();
        openFaults(R.string.fault_lift);
        // The history is read over Bluetooth, so the dates and codes appear only after the read
        // finishes.
        assertTrue(AppDriver.waitFor(() -> shows("2024-03-15 10:20:30", "ER12", "2024-02-14 08:15:00", "ER30"), 20000));
        app.tap("ER12");
        // On failure, the message lists everything on screen.
        assertTrue(app.screenTexts().toString(), shows("Car too slow or stalled."));
    }

    @Test
    public void readsDriverFaultHistory() {
        linkBle();
        openFaults(R.string.fault_driver);
        assertTrue(AppDriver.waitFor(() -> shows("2024-03-15 10:20:29", "DF3(OC3)", "2024-01-01 00:01:02", "DF7(UV)"), 20000));
        app.tap("DF3(OC3)");
        assertTrue(app.screenTexts().toString(), shows("Overcurrent at constant speed."));
    }

    /** Saves the elevator list under a name of the user's, uploading it; the same name again is refused. */
    @Test
    public void savesFaultListToFileAndUploadsIt() throws Exception {
        linkBle();
        openFaults(R.string.fault_lift);
        assertTrue(AppDriver.waitFor(() -> shows("ER30"), 20000));
        // With the upload option on, saving also sends the file to the cloud, and the "Uploaded"
        // toast confirms it.
        exportAs("lift1", true);
        assertTrue(AppDriver.waitFor(() -> "Uploaded".equals(AppDriver.lastToast()), 20000));
        // An elevator list is saved as E_ plus the name plus .txt, so "lift1" becomes E_lift1.txt.
        // The path is joined by plain concatenation, which relies on getDirPath ending with a
        // separator.
        File saved = new File(FilePath.getDirPath(FilePath.SaveDirType.ERROR_RECORDS) + "E_lift1.txt");
        assertEquals(Arrays.asList("0C8524031510203000960100000000000000000000000000",
                "1E4124021408150000000000000000000000000000000000"), Files.readAllLines(saved.toPath()));
        // The cloud records an elevator list as type ER; the driver file below is checked as DF.
        JSONObject stored = serverFile("E_lift1.txt");
        assertEquals("ER", stored.getString("type"));
        // The cloud's view of the file contains the fault's description, not just the raw record
        // lines.
        assertTrue(serverFileText(stored.getIntValue("id")).contains("Car too slow or stalled."));

        // Saving the same name again, even without upload, is refused with a toast.
        exportAs("lift1", false);
        assertEquals("The file already exists", AppDriver.lastToast());
    }

    private void exportAs(String name, boolean upload) {
        app.tap(app.main.getString(R.string.fault_export));
        // The upload radio must be clicked before the name is typed, while the export dialog is
        // the latest one.
        if (upload) ShadowDialog.getLatestDialog().findViewById(R.id.input_radio).performClick();
        app.typeInDialog(name);
    }

    /** Each table's group: picking it scrolls the codes to its header; a code's meaning and solution show. */
    @Test
    public void looksUpFaultCodesOfEachTable() {
        openFaults(R.string.fault_query_code);
        // The linkage view's first child is the group list. Its second child is a container whose
        // first child is the code list.
        LinkageRecyclerView<?> linkage = app.main.findViewById(R.id.fault_code_query_linkage);
        RecyclerView groups = (RecyclerView) linkage.getChildAt(0);
        RecyclerView codes = (RecyclerView) ((ViewGroup) linkage.getChildAt(1)).getChildAt(0);
        String[][] tables = {
                {app.main.getString(R.string.fault_driver), "DF1(OC1)", "Overcurrent while accelerating.", "Lower the acceleration, check the motor parameters and the motor cables."},
                {app.main.getString(R.string.fault_lift), "ER1", "Drive fault.", "Read the drive fault (DF) shown with it and follow its advice."},
                {app.main.getString(R.string.fault_hoistway_self_learning), "LER1", "Learning started away from the lower terminal.", "Move the car to the lowest floor in inspection and start again."},
                {app.main.getString(R.string.fault_motor_self_learning), "RF1", "Motor tuning stopped.", "Start the tuning again."},
                {app.main.getString(R.string.fault_ard), "ARD1", "Rescue power supply fault.", "Check the rescue battery and its charger."}};
        // Going from the last group to the first makes each pick move the list away from where the
        // previous one left it. The first group's header, visible from the start, is therefore
        // checked last.
        for (int i = tables.length - 1; i >= 0; i--) {
            String[] table = tables[i];
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
            // would throw here; all five groups must be on screen.
            groups.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.layout_group).performClick();
            AppDriver.idle(100);
            View header = rowShowing(codes, table[0]);
            assertTrue(table[0], header != null);
            // The code row right after the group's header is that table's first code.
            View first = codes.getChildAt(codes.indexOfChild(header) + 1);
            assertEquals(table[1], ((TextView) first.findViewById(R.id.title_left_top)).getText().toString());
            // Opens the code's detail dialog. It is dismissed at the end of the iteration so the
            // next pick acts on the list.
            first.findViewById(R.id.iv_goods_item).performClick();
            assertTrue(app.screenTexts().toString(), shows(table[2], table[3]));
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** Two saved lists: both listed, one uploaded (then marked in the cloud), deleted there and here; the other opened. */
    @Test
    public void managesFaultRecordFiles() throws Exception {
        File dir = new File(FilePath.getDirPath(FilePath.SaveDirType.ERROR_RECORDS));
        // Passes whether the folder had to be made or already existed.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        Files.write(new File(dir, "E_shaft.txt").toPath(), "1E4124021408150000000000000000000000000000000000".getBytes(StandardCharsets.UTF_8));
        File driverFile = new File(dir, "D_drive.txt");
        Files.write(driverFile.toPath(), "860024010100010200000000D4FECAFE3002082000000000".getBytes(StandardCharsets.UTF_8));
        openFaults(R.string.fault_record);
        assertTrue(AppDriver.waitFor(() -> fileRow("D_drive.txt") != null && fileRow("E_shaft.txt") != null, 20000));
        // A file that is not yet in the cloud shows its upload button.
        assertEquals(View.VISIBLE, fileRow("D_drive.txt").findViewById(R.id.up_fault_file_tv).getVisibility());

        fileRow("D_drive.txt").findViewById(R.id.up_fault_file_tv).performClick();
        // Once the upload is done, the row shows the copy-link action instead.
        assertTrue(AppDriver.waitFor(() -> fileRow("D_drive.txt") != null
                && fileRow("D_drive.txt").findViewById(R.id.copy_fault_file_link_tv).getVisibility() == View.VISIBLE, 20000));
        assertEquals("DF", serverFile("D_drive.txt").getString("type"));

        fileRow("D_drive.txt").findViewById(R.id.del_fault_file_tv).performClick();
        // Deleting asks for confirmation. Afterwards the file must be gone from the list, from
        // disk and from the cloud, while the other file stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_positive_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> fileRow("D_drive.txt") == null && fileRow("E_shaft.txt") != null, 20000));
        assertFalse(driverFile.exists());
        assertEquals(null, serverFile("D_drive.txt"));

        // Tapping a saved file opens it and shows its decoded records, as the live history does.
        fileRow("E_shaft.txt").performClick();
        assertTrue(AppDriver.waitFor(() -> shows("2024-02-14 08:15:00", "ER30"), 20000));
    }

    /**
     * The record files are left while the cloud's list is pending; its failure then finds the page
     * gone. What a callback throws goes to RxJava's error handler, on a phone the crash.
     */
    @Test
    public void recordFilesLeftBeforeTheCloudAnswers() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Collects anything that reaches RxJava's error handler, which would otherwise be
        // rethrown.
        RxJavaPlugins.setErrorHandler(crashes::add);
        File dir = new File(FilePath.getDirPath(FilePath.SaveDirType.ERROR_RECORDS));
        assertTrue(dir.mkdirs() || dir.isDirectory());
        Files.write(new File(dir, "E_shaft.txt").toPath(), "1E4124021408150000000000000000000000000000000000".getBytes(StandardCharsets.UTF_8));
        // Binding the freed port means the app's requests reach a socket that accepts the
        // connection but never replies, so the list request stays pending.
        int port = app.server.getPort();
        app.server.shutdown();
        ServerSocket silent = new ServerSocket(port);
        Socket[] held = new Socket[1];
        new Thread(() -> {
            try {
                held[0] = silent.accept();
            } catch (IOException ignored) {
            }
        }).start();
        openFaults(R.string.fault_record);
        // The accepted socket shows the request is in flight before the page is left.
        assertTrue(AppDriver.waitFor(() -> held[0] != null, 20000));
        app.main.backFrag(null);
        AppDriver.idle(500);
        // The toast shown after leaving is remembered, so a new toast can mark the moment the
        // failure has been handled.
        String shown = AppDriver.lastToast();
        // Closing the held socket makes the pending request fail while the page is already gone.
        held[0].close();
        silent.close();
        assertTrue(AppDriver.waitFor(() -> !Objects.equals(shown, AppDriver.lastToast()), 20000));
        AppDriver.idle(500);
        // The handler is reset before the assertion, so a failure here never leaves it installed
        // for later tests.
        RxJavaPlugins.reset();
        assertEquals(List.of(), crashes);
    }

    /**
     * Returns null when the list is missing, for example after leaving the page, or when no
     * attached row has that name. Rows scrolled out of view count as missing.
     */
    private View fileRow(String name) {
        RecyclerView list = app.main.findViewById(R.id.fault_record_recycler);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.fault_file_name);
            if (name.contentEquals(tv.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Skips code rows, which have no secondary_header, and matches only group header rows.
     */
    private static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.secondary_header);
            if (header != null && text.contentEquals(header.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** The server stand-in's stored file of the logged-in user by name, read through its list action. */
    private JSONObject serverFile(String name) throws Exception {
        JSONArray list = JSON.parseObject(post("v2/files!list.action", "")).getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.getJSONObject(i).getString("filename"))) return list.getJSONObject(i);
        }
        return null;
    }

    /**
     * The file's text as the cloud's view action returns it.
     */
    private String serverFileText(int id) throws Exception {
        return post("v2/files!view.action", String.valueOf(id));
    }

    /**
     * Sends the saved id and token with userFile.id, which is empty for the list action. The base
     * URL comes from the app's web_url string, so the call goes to the same server the app uses.
     */
    private String post(String action, String fileId) throws Exception {
        FormBody form = new FormBody.Builder().add("regInfo.id", RegInfoMMKV.getUserId())
                .add("regInfo.token", RegInfoMMKV.getToken()).add("userFile.id", fileId).build();
        return new OkHttpClient().newCall(new Request.Builder()
                .url(app.main.getString(R.string.web_url) + action).post(form).build()).execute().body().string();
    }
}
