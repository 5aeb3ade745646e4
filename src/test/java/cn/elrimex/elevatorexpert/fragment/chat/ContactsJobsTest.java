/*
 * Logs in through AppDriver, opens the Contacts tile and checks listing, search, adding by phone
 * or e-mail, nickname edits, deletion, address-book sync and dialling, reading each change back
 * from the driver's server by account id. AddressBook serves a fixed address book under the
 * contacts authority for the sync test. One account gets the Faults screen in place of the
 * contacts, so what the tile opens depends on who logs in.
 */
package cn.elrimex.elevatorexpert.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.fragment.fault.FaultFragment;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

/** The contacts of the main screen's chat tile: lists, search, add, nickname, delete, address book, dial. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    /**
     * Role in parentheses before the name; search, long press and dial find the after-sales
     * contact by this label.
     */
    private static final String SAM = "(After-sales engineer)Sam Service";
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private void openContacts(String account) {
        app.launch();
        app.login(account, "123456");
        // Waits for the login flag before tapping the tile, so it opens for a logged-in account.
        assertTrue(AppDriver.waitFor(RegInfoMMKV::isLogin, 20000));
        app.tap("Contacts");
    }

    private boolean shows(String text) {
        return AppDriver.waitFor(() -> app.screenTexts().contains(text), 20000);
    }

    private void type(String text) {
        ((EditText) app.main.findViewById(R.id.contact_top_input)).setText(text);
        // A short idle lets the list filter on the new text before the screen is read.
        AppDriver.idle(50);
    }

    /** Types into the input dialog on top and confirms it. */
    private void answerDialog(String text) {
        // The input dialog shown last, such as the nickname prompt after an add or an edit.
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.center_input_edit_tv);
        input.setText(text);
        app.tap("OK");
    }

    @Test
    public void listsAfterSalesAndNormalContactsAndSearchFilters() {
        openContacts("13800000001");
        assertTrue(shows(SAM));
        assertTrue(shows("Lee"));
        // A number prefix keeps the normal contact whose number matches and hides the after-sales
        // one; clearing the field shows it again.
        type("1380000000");
        assertTrue(app.screenTexts().contains("Lee"));
        assertFalse(app.screenTexts().contains(SAM));
        type("");
        assertTrue(app.screenTexts().contains(SAM));
    }

    @Test
    public void addsByPhoneAndByEmail() {
        openContacts("13800000001");
        assertTrue(shows("Lee"));
        app.main.findViewById(R.id.contact_add_btn).performClick();
        // With an empty field, add stops at a toast and opens no dialog.
        assertEquals("The input may not be empty", AppDriver.lastToast());

        // The same field takes a phone number or an e-mail; each add then asks for a nickname.
        type("13800000005");
        app.main.findViewById(R.id.contact_add_btn).performClick();
        answerDialog("Kim");
        assertTrue(shows("Kim"));
        type("former@example.com");
        app.main.findViewById(R.id.contact_add_btn).performClick();
        answerDialog("Former");
        assertTrue(shows("Former"));
        // The server keeps each account's contacts as contact id to nickname; account 1001 gains
        // 1005 and 1003.
        assertEquals("Kim", app.server.contacts(1001).get(1005));
        assertEquals("Former", app.server.contacts(1001).get(1003));
    }

    @Test
    public void editsNicknameThenDeletes() {
        openContacts("13800000001");
        // A long press opens the contact's action menu.
        app.longPress("Lee");
        app.tap("Edit nickname");
        answerDialog("Lee Wong");
        assertTrue(shows("Lee Wong"));
        assertEquals("Lee Wong", app.server.contacts(1001).get(1002));

        app.longPress("Lee Wong");
        app.tap("Delete");
        // Delete asks for confirmation before the server drops the contact.
        app.tap("OK");
        assertTrue(AppDriver.waitFor(() -> !app.server.contacts(1001).containsKey(1002), 20000));
        assertFalse(app.screenTexts().contains("Lee Wong"));
    }

    /** The phone's address book as the contacts provider serves it. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            cursor.addRow(new Object[]{"+86 138 0000 0005", "Kim at North"});
            cursor.addRow(new Object[]{"13800000002", "Lee from the office"});
            cursor.addRow(new Object[]{"137 0000 0000", "Plumber"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // getType, insert, delete and update do nothing; the sync only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void syncsThePhonesAddressBook() {
        // Registered under the contacts authority before login, so the sync's queries reach
        // AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        openContacts("13800000001");
        assertTrue(shows("Lee"));
        // Reading contacts needs this runtime permission, granted before the sync tap.
        shadowOf(app.main).grantPermissions(Manifest.permission.READ_CONTACTS);
        app.main.findViewById(R.id.contact_sync_btn).performClick();
        assertTrue(shows("Kim at North"));
        // The first row's number, written with a country code and spaces, still ends up as contact
        // 1005 with the address-book name as nickname.
        assertEquals("Kim at North", app.server.contacts(1001).get(1005));
        // A contact already in the list keeps its nickname, and the third row never shows.
        assertEquals("Lee", app.server.contacts(1001).get(1002));
        assertFalse(app.screenTexts().contains("Plumber"));
    }

    @Test
    public void dialsAContact() {
        openContacts("13800000001");
        app.longPress(SAM);
        app.tap("Call");
        // Call starts a dial intent, which fills in the dialler without placing the call.
        Intent dial = shadowOf(app.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    @Test
    public void appStoreDemoAccountOpensFaultsInstead() {
        openContacts("10000000000");
        // Half a second of idle lets the fragment change settle before frag_lay is inspected.
        AppDriver.idle(500);
        assertTrue(app.main.getSupportFragmentManager().findFragmentById(R.id.frag_lay) instanceof FaultFragment);
        assertTrue(app.screenTexts().contains("Fault codes"));
        assertFalse(app.screenTexts().contains("Phone or e-mail"));
    }
}
