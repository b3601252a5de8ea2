package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;
import stubs.Server;
import stubs.ShadowGoogleApiAvailability;
import stubs.ShadowJsoup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowJsoup.class}, instrumentedPackages = "org.jsoup")
public class UpdatePromptTest {
    Server server;

    @Before
    public void startStore() throws Exception {
        server = Server.start(Server.PORT, Server.DATA_FILE);
        ShadowJsoup.store = WbApiModule.BASE_URL;
    }

    @After
    public void stopStore() {
        // Reset so later Robolectric tests in the same JVM reach the real store address again.
        ShadowJsoup.store = null;
        server.stop();
    }

    AlertDialog launchWithStoreVersion(String version) {
        // Set before launching because the server reads store_version on each store-page request.
        server.data.addProperty("store_version", version);
        Host.launch();
        // This is the newest dialog of the run and may be null, as in sameVersionGoesStraightOn,
        // which ignores it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerStoreVersionPromptsAndNoGoesOn() {
        AlertDialog prompt = launchWithStoreVersion("1.0.10");
        assertTrue(prompt.isShowing());
        assertEquals(Host.current.getString(R.string.splash_newversion_msg),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // After "no", settle() keeps stepping until no new screen has started for 1.5 s, so the
        // screen it returns is where the app ended up.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Host.settle() instanceof SrcActivity);
    }

    @Test
    public void backOnThePromptGoesOn() {
        // Backing out of the prompt must lead on just as "no" does.
        launchWithStoreVersion("1.0.10").onBackPressed();
        assertTrue(Host.settle() instanceof SrcActivity);
    }

    @Test
    public void yesOpensTheStore() {
        AlertDialog prompt = launchWithStoreVersion("2.0");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the store intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(Host.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.evvolin.kiosoft2", store.getDataString());
    }

    @Test
    public void sameVersionGoesStraightOn() {
        launchWithStoreVersion("1.0.0");
        // launch() has already settled, so current is the final screen with no prompt in between.
        assertTrue(Host.current instanceof SrcActivity);
    }

    @Test
    public void versionsCompareAsNumbers() {
        // Parts compare as numbers, not text: in "1.9" against "1.10", 9 < 10, so an update is
        // required.
        assertTrue(Utils.updateRequired("1.9", "1.10"));
        assertFalse(Utils.updateRequired("1.10", "1.9"));
        // A missing part counts as zero, so "1.0" equals "1.0.0" and "1.0" is older than "1.0.1".
        assertFalse(Utils.updateRequired("1.0", "1.0.0"));
        assertTrue(Utils.updateRequired("1.0", "1.0.1"));
    }
}
