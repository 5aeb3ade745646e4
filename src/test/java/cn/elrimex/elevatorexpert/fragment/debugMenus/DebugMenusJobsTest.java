package cn.elrimex.elevatorexpert.fragment.debugMenus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import cn.elrimex.elevatorexpert.AppDriver;
import cn.elrimex.elevatorexpert.R;

/** The user guides of the main screen's "Guides" tile. */
@RunWith(RobolectricTestRunner.class)
public class DebugMenusJobsTest {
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

    /** Each guide row opens its asset PDF in the pdf.js viewer, from a copy in the cache. */
    @Test
    public void guidesOpenInPdfViewer() throws Exception {
        String[][] rows = {{"BL6 user guide", "pdf/BL6_EN.pdf"}, {"Small keypad guide", "pdf/BL6_SMALL_KEYPAD_EN.pdf"}};
        app.tap("Guides");
        for (String[] row : rows) {
            app.tap(row[0]);
            AppDriver.waitFor(() -> app.main.findViewById(R.id.pdf_view) != null, 20000);
            PDFView pdf = app.main.findViewById(R.id.pdf_view);
            // the viewer's scripts read the local copy, but reach no other origin
            assertTrue(pdf.getSettings().getAllowFileAccessFromFileURLs());
            assertFalse(pdf.getSettings().getAllowUniversalAccessFromFileURLs());
            String url = shadowOf(pdf).getLastLoadedUrl();
            String prefix = "file:///android_asset/pdfjs/web/viewer.html?file=file://";
            assertTrue(url, url.startsWith(prefix) && url.contains(row[1]));
            File copy = new File(url.substring(prefix.length()));
            try (InputStream asset = app.main.getAssets().open(row[1])) {
                assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
            }
            app.main.backFrag(null); // back to the list of guides
            AppDriver.idle(500);
        }
    }
}
