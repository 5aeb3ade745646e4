/*
 * Robolectric tests for the remaining rows of the Mine tab. Each starts from a fresh, logged-in
 * AppDriver on a screen 2000dp tall, and the rows are tapped by their visible English text without
 * scrolling. The tests check persisted state in SystemSetMMKV, RegInfoMMKV, DataPattern and files
 * under FilePath, alongside what the screen shows. A language change and a logout only show after
 * the activity is rebuilt, so those tests call app.restart before they check the screen.
 */
package cn.elrimex.elevatorexpert.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.SystemSetMMKV;
import standin.controller.ControllerEngine;

/** Mine: language, chat cache, log out, data model, debug authorisation, elevator monitor, local parameter files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MineJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        app.launchLoggedIn();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** Mine, Language, the language, the dialog's OK in the language shown: the activity restarts with the new one. */
    private void chooseLanguage(String mine, String language, String choice, String ok) {
        app.tap(mine);
        app.tap(language);
        app.tap(choice);
        app.tap(ok);
        // The new language takes effect only on the rebuilt activity, so the next call must pass
        // labels in the language just chosen.
        app.restart();
    }

    @Test
    public void languageChangesTheTexts() {
        chooseLanguage("Mine", "Language", "中文", "OK");
        // Chinese labels on the three main tiles show the texts switched, while the fragment
        // layout stays hidden on the main menu.
        assertTrue(app.screenTexts().containsAll(Arrays.asList("参数", "故障", "我的")));
        assertEquals(View.GONE, app.main.findViewById(R.id.frag_layout).getVisibility());
        chooseLanguage("我的", "语言", "English", "确定");
        assertTrue(app.screenTexts().containsAll(Arrays.asList("Parameters", "Faults", "Mine")));
        chooseLanguage("Mine", "Language", "Türkçe", "OK");
        assertTrue(app.screenTexts().containsAll(Arrays.asList("Parametreler", "Arızalar", "Hesabım")));
        // Following the system stores an empty language code, and the texts fall back to English,
        // the locale the test environment reports.
        chooseLanguage("Hesabım", "Dil", "Sistemi takip et", "Tamam");
        assertEquals("", SystemSetMMKV.getLang());
        assertTrue(app.screenTexts().contains("Parameters"));
    }

    @Test
    public void chatCacheIsClearedThenLogOutEndsTheSession() throws Exception {
        // A file written into the chat directory acts as cached media, which clearing the cache
        // must delete.
        File cached = new File(FilePath.buildBaseDirPath(FilePath.SaveDirType.CHAT.getValue()), "photo.png");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        app.tap("Mine");
        app.tap("Clear chat cache");
        app.tap("OK");
        assertEquals("Cache cleared", AppDriver.lastToast());
        assertFalse(cached.exists());

        // Logging out clears the login flag and the token at once; the login layout and an empty
        // fragment list only appear after the rebuild.
        app.tap("Log out");
        app.tap("OK");
        assertFalse(RegInfoMMKV.isLogin());
        assertEquals("", RegInfoMMKV.getToken());
        app.restart();
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.login_layout).getVisibility());
        assertTrue(MainActivity.fragmentList.isEmpty());
    }

    @Test
    public void dataModelIsRefusedWhileLinkedToAnotherPattern() {
        app.tap("Mine");
        app.tap("Data model");
        // With no controller linked, any pattern can be chosen and is saved.
        app.tap("NS01");
        app.tap("OK");
        assertEquals("Setting saved", AppDriver.lastToast());
        assertEquals("NS01", DataPattern.getInstance().getPatternType().getName());

        // Linking a controller sets the pattern from the board, here BMU-V6; while linked,
        // choosing another model is refused by a toast and the pattern stays as it was.
        app.linkBle(new ControllerEngine());
        assertEquals("BMU-V6", DataPattern.getInstance().getPatternType().getName());
        app.tap("Mine");
        app.tap("Data model");
        app.tap("MU-V6");
        app.tap("OK");
        assertEquals("Disconnect the controller before switching to MU-V6 mode", AppDriver.lastToast());
        assertEquals("BMU-V6", DataPattern.getInstance().getPatternType().getName());
    }

    /** Mine, "Debug authorisation": the status dialog, whose first line reads this state. */
    private void authorisationReads(String state) {
        app.tap("Mine");
        // The row label is the title format filled with an empty string, which is the text app.tap
        // has to match.
        app.tap(app.main.getString(R.string.mine_authorize_title, ""));
        // The state arrives from the server, so the test polls; the trailing newline makes the
        // state word match only as the whole first line.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().stream().anyMatch(t -> t.startsWith("Debug authorisation: " + state + "\n")), 20000));
        // Dismissing the dialog lets the next tap reach the screen beneath.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** A manager authorises a person of the customer on the manage screen; that person then reads open and has no manage row. */
    @Test
    public void managerAuthorisesAPerson() {
        authorisationReads("Open");
        app.tap("Manage authorisations");
        // The rows come from the server; the click goes to the state icon inside the item view
        // that holds the second number.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().containsAll(Arrays.asList("13800000001", "13800000002")), 20000));
        RecyclerView list = app.main.findViewById(R.id.authorize_manage_rv);
        list.findContainingItemView(AppDriver.find(list, "13800000002")).findViewById(R.id.authorize_state_iv).performClick();
        app.tap("OK");
        assertTrue(AppDriver.waitFor(() -> "Setting saved".equals(AppDriver.lastToast()), 20000));

        // The authorised person signs in after a full logout and restart, so the state read next
        // belongs to that person's own session.
        app.tap("Mine");
        app.tap("Log out");
        app.tap("OK");
        app.restart();
        app.login("13800000002", "123456");
        assertTrue(AppDriver.waitFor(RegInfoMMKV::isLogin, 20000));
        authorisationReads("Open");
        // This person, unlike the manager, gets no manage row in the dialog.
        assertFalse(app.screenTexts().contains("Manage authorisations"));
    }

    @Test
    public void elevatorMonitorLoadsItsPage() {
        app.tap("Mine");
        app.tap("Elevator monitor");
        WebView web = app.main.findViewById(R.id.webView);
        // The monitor row loads its login route into the in-app WebView.
        assertEquals("https://monitor.example/#/m_login", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void exportedParameterFileIsListedAndOpened() throws Exception {
        // a file as the Params export writes it: one "code,hex value" line per parameter
        File exported = new File(FilePath.buildExportParaFilePath("site-a.fbpb"));
        // Each hex value holds its bytes low byte first: 0C00 is 0x000C, which is 12, the Total
        // floors value asserted below.
        Files.write(exported.toPath(), "F0-00,0C00\nF0-01,0100\n".getBytes(StandardCharsets.UTF_8));
        // Opening the file list needs all-files access on shared storage, so the permission is
        // granted before the row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        app.tap("Mine");
        app.tap("Local parameter files");
        app.tap("site-a.fbpb");
        app.tap("OK");
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains("Total floors"), 20000));
        List<String> texts = app.screenTexts();
        // A parameter's value is the text that comes right after its label in screen order.
        assertEquals("12", texts.get(texts.indexOf("Total floors") + 1));
        assertTrue(texts.contains("Import parameters"));
    }
}
