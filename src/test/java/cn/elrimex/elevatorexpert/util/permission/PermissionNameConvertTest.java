/*
 * Checks how PermissionNameConvert.getPermissionNames turns a list of permission strings into a
 * single display text: groups merged, unknown strings dropped, and a fallback text when nothing is
 * known.
 */
package cn.elrimex.elevatorexpert.util.permission;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/**
 * Robolectric builds a plain Application instead of the one the manifest names, so the app's own
 * Application class is not created for this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionNameConvertTest {

    /**
     * The denied-permission toast names each group once, skips unknown permissions, names
     * background location only when asked alone, and falls back to the unknown text.
     */
    @Test
    public void namesEachGroupOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // Five inputs give two names: the three location permissions map to one Location, the
        // unknown string is dropped, Camera follows, and the names are joined by 、 with no spaces.
        assertEquals("Location、Camera", PermissionNameConvert.getPermissionNames(context, Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, "x.UNKNOWN", Manifest.permission.CAMERA)));
        // The same background permission that got no name of its own in the mixed list above.
        assertEquals("Background location", PermissionNameConvert.getPermissionNames(context,
                Collections.singletonList(Manifest.permission.ACCESS_BACKGROUND_LOCATION)));
        // The text expected when the only input is unknown.
        assertEquals("an unknown permission", PermissionNameConvert.getPermissionNames(context,
                Collections.singletonList("x.UNKNOWN")));
    }
}
