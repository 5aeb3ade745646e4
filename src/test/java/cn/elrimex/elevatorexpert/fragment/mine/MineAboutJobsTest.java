/*
 * Robolectric tests that follow three rows of the Mine tab. The first is the software-about page
 * with its update check, the second the download-address dialog, and the third the privacy page.
 * Each test gets a fresh AppDriver in start and releases it in stop. Expected texts come from the
 * app's own string resources, so they match whatever locale the app shows. The assertions check
 * what leaves the app: the intent started for the download, the QR bitmap, the clipboard contents
 * and the URL a WebView loaded.
 */
package cn.elrimex.elevatorexpert.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.AgreementActivity;
import standin.server.CloudData;

/** Mine's about, download-address and privacy rows. */
@RunWith(RobolectricTestRunner.class)
public class MineAboutJobsTest {
    /**
     * Created anew before each test, so no screen, server or login state carries from one test
     * into the next.
     */
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /**
     * Resolves a string resource through the running main activity, so expected texts follow the
     * locale the app is currently showing.
     */
    private String text(int id) {
        return app.main.getString(id);
    }

    /** The server publishes 1.5.0; the user puts off the offer at start, then checks from About. */
    @Test
    public void aboutChecksForUpdate() {
        // The server's version list gets an entry newer than the installed 1.4.97 asserted below,
        // so both the launch-time offer and the About check find an update.
        CloudData.Version v = new CloudData.Version();
        v.appIndex = 1500;
        v.version = "1.5.0";
        app.server.data().versions.add(v);
        app.launchLoggedIn();
        // Declines the offer made at launch, so the update dialog asserted below can only come
        // from the About page's check.
        app.tap(text(R.string.shared_not_yet));
        app.tap(text(R.string.main_oper_mine));
        app.scrollTo(R.id.mine_recycler, text(R.string.mine_about_soft));
        app.tap(text(R.string.mine_about_soft));
        assertTrue(app.screenTexts().toString().contains("Version: 1.4.97"));
        app.tap(text(R.string.mine_check_update));
        // The check goes through the server, so the test polls for up to 20 seconds for the update
        // tip instead of asserting at once.
        assertTrue(AppDriver.waitFor(() -> app.screenTexts().contains(text(R.string.mine_update_apk_tip)), 20000));
        app.tap(text(R.string.shared_positive));
        // Confirming starts a chooser; the download intent is the chooser's EXTRA_INTENT, and its
        // data must be the APK page URL.
        Intent chooser = shadowOf(app.main).getNextStartedActivity();
        assertEquals(text(R.string.web_url_apk_jsp), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void downloadAddressShowsQrCodeAndCopiesLink() throws Exception {
        app.launchLoggedIn();
        app.tap(text(R.string.main_oper_mine));
        app.scrollTo(R.id.mine_recycler, text(R.string.mine_download_address));
        app.tap(text(R.string.mine_download_address));
        String url = text(R.string.web_url_apk_jsp);
        assertTrue(app.screenTexts().contains(url));
        // The QR image sits in the dialog just opened, so it is found through the latest dialog
        // and not through the activity.
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.download_dialog_content_iv);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Copies the ARGB pixels row by row, with a stride equal to the width, into a ZXing
        // luminance source; PURE_BARCODE tells the reader the image holds only the code, and the
        // decoded text must equal the URL on screen.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());
        app.tap(text(R.string.mine_download_address_copy));
        ClipboardManager clipboard = (ClipboardManager) app.main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(text(R.string.shared_copy_succ), AppDriver.lastToast());
    }

    @Test
    public void privacyPageFromMine() {
        app.launchLoggedIn();
        app.tap(text(R.string.main_oper_mine));
        app.scrollTo(R.id.mine_recycler, text(R.string.login_user_secret));
        app.tap(text(R.string.login_user_secret));
        // The privacy row opens AgreementActivity, whose WebView must have loaded the base web URL
        // followed by the _en privacy page.
        WebView web = app.next(AgreementActivity.class).findViewById(R.id.tv_privacy);
        assertEquals(text(R.string.web_url) + "jsp/privacy_en.html", shadowOf(web).getLastLoadedUrl());
    }
}
