/*
 * Robolectric tests of the first screen's routing: with no saved room code it goes to the SRC
 * screen and stores a new device id, with one it goes to sign-in, and without Play services it
 * stays put and shows an error dialog.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.evvolin.kiosoft2.config.ConfigManager;
import com.google.android.gms.common.ConnectionResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;
import stubs.ShadowGoogleApiAvailability;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class SplashActivityTest {

    @After
    public void resetDevice() {
        // The shadow's state is static, so it is set back to success to keep the missing-services
        // case out of other tests.
        ShadowGoogleApiAvailability.state = ConnectionResult.SUCCESS;
    }

    @Test
    public void newUserIsSentToSrcWithADeviceIdMade() {
        assertTrue(Host.launch() instanceof SrcActivity);
        // 36 is the length of a UUID in its usual text form, 32 hex digits and four hyphens.
        assertEquals(36, MyApplication.sharedPref.getString("uuid", "").length());
    }

    @Test
    public void savedSrcIsSentToSignin() {
        ConfigManager.saveSrc("ABC1234");
        assertTrue(Host.launch() instanceof SigninActivity);
    }

    @Test
    public void missingPlayServicesShowsErrorDialogAndNoRoute() {
        ShadowGoogleApiAvailability.state = ConnectionResult.SERVICE_MISSING;
        assertTrue(Host.launch() instanceof SplashActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(Host.current).getNextStartedActivity());
    }
}
