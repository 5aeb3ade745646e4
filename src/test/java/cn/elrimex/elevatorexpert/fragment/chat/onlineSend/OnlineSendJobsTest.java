/*
 * Drives the chat screen end to end under Robolectric, acting as user 1001 through taps while user
 * 1002 talks to the same local server over HTTP through leeSends. Each test logs in through
 * AppDriver and first waits until the server reports 1001 online. Results are checked where the
 * server keeps them: lastMessage reads its newest stored message, and lastMessageIs polls until a
 * field of that message matches. Tests that use the controller link a ControllerEngine before
 * opening the chat. openChatWithLee must run before send or any lookup of a chat view, because
 * those views exist only once the chat screen is open.
 */
package cn.elrimex.elevatorexpert.fragment.chat.onlineSend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.widget.RecordButton;
import cn.elrimex.elevatorexpert.util.FilePath;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.controller.ControllerEngine;
import standin.controller.SimulatedCar;

/** Chat with a contact: text, picture, file, voice, forward, report, parameters and faults to and from the controller. */
@RunWith(RobolectricTestRunner.class)
public class OnlineSendJobsTest {
    /**
     * Made anew in start and stopped in stop, so no screen or server state carries from one test
     * to the next.
     */
    private AppDriver app;
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own engine and
     * values written in one test never show in another.
     */
    private final ControllerEngine controller = new ControllerEngine();
    /**
     * Used only for the calls this test makes as user 1002.
     */
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        app.launchLoggedIn();
        app.hostServices(); // the chat WebSocket service starts after the login
        // User 1001 being online means the app's chat connection is up, so messages that 1002
        // sends afterwards can reach the screen. The wait gives up after 20 s.
        assertTrue(AppDriver.waitFor(() -> app.server.online(1001), 20000));
        // Granted up front, before any screen that reads or writes shared storage is opened.
        shadowOf(app.main.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /**
     * Builds the URL from the port the server actually bound, and parses the whole reply as one
     * JSON object, so a body that is not JSON throws here. The try-with-resources closes the
     * response once the body has been read.
     */
    private JsonObject post(String path, RequestBody body) throws IOException {
        String url = "http://127.0.0.1:" + app.server.getPort() + "/" + path;
        try (Response r = http.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        }
    }

    /** Lee, on his own phone, logs in and sends this user a text (bytes null) or a file through the server. */
    private void leeSends(int type, String text, String fileName, byte[] bytes) throws IOException {
        // Logs in afresh on every call with account type 1. The token comes from data.token and is
        // sent together with id 1002.
        JsonObject login = post("v2/login.action", new FormBody.Builder().add("regInfo.type", "1")
                .add("regInfo.account", "13800000002").add("regInfo.password", "123456").build());
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("regInfo.id", "1002")
                .addFormDataPart("regInfo.token", login.getAsJsonObject("data").get("token").getAsString())
                .addFormDataPart("toUserId", "1001").addFormDataPart("type", String.valueOf(type));
        // A null bytes argument chooses the text path: the text goes as a plain field to the
        // textMessage action. Otherwise the bytes go as a file part named fileName to the
        // fileMessage action, and text is ignored. The type is passed through unchanged, for
        // example 9 for the texts below and 8 for the parameter file.
        if (bytes == null) {
            form.addFormDataPart("text", text);
        } else {
            form.addFormDataPart("file", fileName, RequestBody.create(null, bytes));
        }
        JsonObject r = post(bytes == null ? "v2/chatUpload!textMessage.action" : "v2/chatUpload!fileMessage.action", form.build());
        // The whole reply is the failure message, so a refusal shows the server's own reason.
        assertEquals(r.toString(), 200, r.get("code").getAsInt());
    }

    /** The newest message the server stand-in stores. */
    private Map<String, Object> lastMessage() {
        // Needs at least one stored message; on an empty list, get(-1) throws
        // IndexOutOfBoundsException.
        List<Map<String, Object>> all = app.server.messages();
        return all.get(all.size() - 1);
    }

    private boolean lastMessageIs(String key, Object value) {
        // Uses value.equals, so boxed types must match. For example, lastMessageIs("type", 3)
        // holds only if the server stores an Integer 3; a Long 3 would never equal it.
        return AppDriver.waitFor(() -> value.equals(lastMessage().get(key)), 20000);
    }

    private boolean shows(String text) {
        return AppDriver.waitFor(() -> app.screenTexts().contains(text), 20000);
    }

    /**
     * The contacts list is tapped first. Waiting for the after-sales row as well makes sure that
     * list has loaded, which the forwarding test relies on. The chat counts as open once
     * et_content can be found.
     */
    private void openChatWithLee() {
        app.tap("Contacts");
        assertTrue(shows("Lee"));
        // the after-sales list too, whom a message can be forwarded to
        assertTrue(shows("(After-sales engineer)Sam Service"));
        app.tap("Lee");
        assertTrue(AppDriver.waitFor(() -> app.main.findViewById(R.id.et_content) != null, 20000));
    }

    /**
     * Passes as soon as the newest stored text equals the argument. Sending the same text as the
     * previous last message would therefore pass at once, even if this send never reached the
     * server.
     */
    private void send(String text) {
        ((EditText) app.main.findViewById(R.id.et_content)).setText(text);
        app.main.findViewById(R.id.btn_send).performClick();
        assertTrue(lastMessageIs("text", text));
    }

    /** The controller stand-in in Bluetooth range, linked from the BLE icon. */
    private void link() {
        app.linkBle(controller);
    }

    @Test
    public void textArrivesWithUnreadBadgeAndReplyIsStored() throws Exception {
        TextView badge = app.main.findViewById(R.id.oper_num);
        // The count starts at one. A single message from 1002 must raise it to 2, and the badge's
        // container must then be visible.
        assertTrue(AppDriver.waitFor(() -> "1".contentEquals(badge.getText()), 20000)); // the after-sales desk's greeting
        leeSends(9, "Door fault on floor 3", null, null);
        assertTrue(AppDriver.waitFor(() -> "2".contentEquals(badge.getText()), 20000));
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.oper_num_view).getVisibility());

        openChatWithLee();
        assertTrue(shows("Door fault on floor 3"));
        send("On my way");
        // The ids are compared as boxed Integers, so the server has to store them as Integer.
        assertEquals(1001, lastMessage().get("fromUserId"));
        assertEquals(1002, lastMessage().get("toUserId"));
        leeSends(9, "Thanks", null, null);
        assertTrue(shows("Thanks"));
    }

    @Test
    public void sendsAPictureAndAParameterFile() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/cabin.png");
        // mkdirs creates the DCIM folder, which a fresh shared storage does not have yet.
        picture.getParentFile().mkdirs();
        // Only byte-for-byte equality with what the server receives is checked later.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        Files.write(picture.toPath(), png);
        // Written where FilePath puts exported parameter files, so the parameter-file panel lists
        // it by name.
        File exported = new File(FilePath.buildExportParaFilePath("Building A.fbpb"));
        Files.write(exported.toPath(), "F0-00,0C\nF1-00,AF00".getBytes(StandardCharsets.UTF_8));
        shadowOf(app.main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
        openChatWithLee();

        app.main.findViewById(R.id.ivAdd).performClick();
        app.tap("Photos");
        // the gallery's part: the user picks the picture
        ShadowActivity.IntentForResult gallery = shadowOf(app.main).getNextStartedActivityForResult();
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        shadowOf(app.main).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Type 3 marks a picture here; the parameter file below is checked as type 1.
        assertTrue(lastMessageIs("type", 3));
        assertArrayEquals(png, (byte[]) lastMessage().get("bytes"));

        app.tap("Parameter file"); // the panel stays open
        app.tap("Building A.fbpb");
        app.tap("OK");
        assertTrue(lastMessageIs("type", 1));
        assertEquals("Building A.fbpb", lastMessage().get("fileName"));
        assertArrayEquals(Files.readAllBytes(exported.toPath()), (byte[]) lastMessage().get("bytes"));
    }

    @Test
    public void sendsAVoiceMessage() throws Exception {
        openChatWithLee();
        // ivAudio swaps the text field for the record button. ACTION_DOWN at event time 0 starts
        // recording.
        app.main.findViewById(R.id.ivAudio).performClick();
        RecordButton record = app.main.findViewById(R.id.btnAudio);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // the microphone's part: the recorder's output file fills while the button is held
        MediaRecorder recorder = ReflectionHelpers.getField(record, "mRecorder");
        byte[] voice = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, 0x1F, (byte) 0xFC};
        Files.write(Paths.get(shadowOf(recorder).getOutputPath()), voice);
        // Lets the looper run for 2 s while the button is held, matching the 2000 event time of
        // the ACTION_UP that ends the recording.
        AppDriver.idle(2000);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        // A voice message is stored as type 0, addressed to the open chat's contact.
        assertTrue(lastMessageIs("type", 0));
        assertArrayEquals(voice, (byte[]) lastMessage().get("bytes"));
        assertEquals(1002, lastMessage().get("toUserId"));
    }

    @Test
    public void forwardsAMessageAndReportsTheUser() throws Exception {
        openChatWithLee();
        send("Car stuck at floor 5");
        // Long-pressing the sent bubble opens its menu. The contact row picked next is the one the
        // server stores as user 1004.
        app.longPress("Car stuck at floor 5");
        app.tap("Forward");
        app.tap("13900000001");
        app.tap("OK");
        assertTrue(lastMessageIs("toUserId", 1004));
        assertEquals("Car stuck at floor 5", lastMessage().get("text"));
        // The forwarded copy keeps 1001 as its sender and the original text.
        assertEquals(1001, lastMessage().get("fromUserId"));
        assertTrue(AppDriver.waitFor(() -> "Message forwarded".equals(AppDriver.lastToast()), 20000));

        // Report, then confirm, then pick a reason, then fill in the content and a phone.
        app.tap("Report");
        app.tap("OK");
        app.tap("Spam");
        ((EditText) app.main.findViewById(R.id.complainContentEt)).setText("Sends adverts");
        ((EditText) app.main.findViewById(R.id.complainPhoneEt)).setText("13800000001");
        app.main.findViewById(R.id.complainConfirm).performClick();
        assertTrue(AppDriver.waitFor(() -> !app.server.complaints().isEmpty(), 20000));
        // The server stores a complaint as phone, colon, reason, comma, content; with the inputs
        // above that is the phone followed by ": Spam,Sends adverts".
        assertEquals("13800000001: Spam,Sends adverts", app.server.complaints().get(0));
        assertTrue(AppDriver.waitFor(() -> "Your complaint has been sent".equals(AppDriver.lastToast()), 20000));
    }

    @Test
    public void sendsTheParametersAndFaultsReadFromTheController() throws Exception {
        // The controller must be linked before the chat opens, so the read option can reach it.
        link();
        openChatWithLee();
        app.main.findViewById(R.id.ivAdd).performClick();
        app.tap("Read parameters and faults");
        // The read runs over the simulated Bluetooth link, hence the longer 60 s wait for a type 2
        // message.
        assertTrue(AppDriver.waitFor(() -> Integer.valueOf(2).equals(lastMessage().get("type")), 60000));
        String sent = new String((byte[]) lastMessage().get("bytes"), StandardCharsets.UTF_8);
        assertTrue(sent.startsWith("F0-00,0C\n"));
        assertTrue(sent.contains("\nF1-00,AF00\n"));
        // The file is parameter lines of the form code,value, then a "\n###\n" separator, then one
        // fault record per line. Index 1 is the part after the separator. split drops trailing
        // empty strings, so a final newline adds no element, and the count of 40 is exact.
        String[] faults = sent.split("\n###\n")[1].split("\n");
        assertEquals("0C8524031510203000960100000000000000000000000000", faults[0]);
        assertEquals(2 * 20, faults.length); // 20 elevator and 20 drive records
        // the file the app wrote in its chat folder is the one it sent
        File written = new File(FilePath.getDirPath(FilePath.SaveDirType.CHAT), (String) lastMessage().get("fileName"));
        assertEquals(sent, new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void writesAReceivedParameterFileToTheController() throws Exception {
        link();
        controller.car().setRunMode(SimulatedCar.RunMode.REPAIR); // the technician turns the inspection switch
        assertTrue(AppDriver.waitFor(LiftStatusNum::isRepairState, 20000)); // and the next broadcast shows it
        openChatWithLee();
        // Type 8 with a parameter file body, sent by 1002 so that it arrives as a received file.
        leeSends(8, null, "1002-1001-1717000000000.mbpb", "F0-00,0A\nF1-00,9600\n###".getBytes(StandardCharsets.UTF_8));
        RecyclerView list = app.main.findViewById(R.id.rv_chat_list);
        // Waits until the last attached row of the list holds a paraFile view, meaning the
        // received file has been drawn. Its long-click then opens the write menu.
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() > 0
                && list.getChildAt(list.getChildCount() - 1).findViewById(R.id.paraFile) != null, 20000));
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.paraFile).performLongClick();
        app.tap("Write the parameters to the controller");
        // The password is typed into the latest dialog's input before confirming.
        EditText password = ShadowDialog.getLatestDialog().findViewById(R.id.center_input_edit_tv);
        password.setText("12345678");
        app.tap("OK");
        // Polls the engine's own values until both parameters hold what the file carried.
        assertTrue(AppDriver.waitFor(() -> controller.value("F0-00") == 10 && controller.value("F1-00") == 150, 20000));
        assertTrue(AppDriver.waitFor(() -> "Parameters written".equals(AppDriver.lastToast()), 20000));
    }
}
