/*
 * Robolectric tests of the sign-in screen against a stub server that runs for the whole class.
 * Helpers open the screen for a room code with any saved user removed, fill and submit the form,
 * and read the text of views and dialogs; the signed-in start tests reuse them. Cases cover
 * sign-in, registration, a service-only room, refusals from the server and from the screen, and
 * the links to other screens.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.modules.WbApiModule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;
import stubs.Server;
import stubs.ShadowGoogleApiAvailability;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class SigninActivityTest {
    static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start(Server.PORT, Server.DATA_FILE);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static SigninActivity openSignin(String src) {
        // Clearing the user first makes the launch stop at sign-in instead of going to main; the
        // room code saved next is the one the screen shows.
        ConfigManager.removeUserInfo();
        ConfigManager.saveSrc(src);
        return (SigninActivity) Host.launch();
    }

    static void submit(String email, String password, boolean register) {
        SigninActivity signin = openSignin("ABC1234");
        signin.mEmail.setText(email);
        signin.mPassword.setText(password);
        (register ? signin.mRegistrationBtn : signin.mSigninBtn).performClick();
        // A refusal shows a dialog and a success opens another activity, so waiting for either
        // covers both outcomes.
        Host.runUntil(() -> !(Host.current instanceof SigninActivity) || ShadowDialog.getLatestDialog() != null);
        Host.settle();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String shown(int id) {
        return ((TextView) Host.current.findViewById(id)).getText().toString();
    }

    @Test
    public void signinLandsOnMainAndIsKeptForTheNextStart() {
        submit("ann@example.com", "wash123", false);
        assertEquals(MainActivity.class, Host.current.getClass());
        assertEquals("Hello, Ann Lee", shown(R.id.main_user));
        // After onCreate runs again, the user id and location code come back from storage and the
        // launch goes straight to main.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("1001", AppConfig.USER_ID);
        assertEquals("LOC001", AppConfig.LOCATION_CODE);
        assertEquals(MainActivity.class, Host.launch().getClass());
        assertEquals("Hello, Ann Lee", shown(R.id.main_user));
    }

    @Test
    public void registrationLandsOnMain() {
        submit("new.user@example.com", "secret1", true);
        assertEquals(MainActivity.class, Host.current.getClass());
        // The new account is expected to be greeted by the part of its e-mail before the "@".
        assertEquals("Hello, new.user", shown(R.id.main_user));
    }

    @Test
    public void serviceOnlyLocationLandsOnServiceOnly() {
        // With room code SRV0001 the sign-in is expected to open the service-only screen, so this
        // waits for that screen instead of using submit.
        SigninActivity signin = openSignin("SRV0001");
        signin.mEmail.setText("ben@example.com");
        signin.mPassword.setText("wash123");
        signin.mSigninBtn.performClick();
        Host.runUntil(() -> Host.current instanceof ServiceOnlyActivity);
        assertEquals("Location: Oak Street Service Room", shown(R.id.main_info));
    }

    @Test
    public void refusalsShowTheirMessage() {
        // A wrong password, an unknown e-mail and a taken e-mail get the server's messages; an
        // empty password gets the app's own string, and no user id is kept.
        submit("ann@example.com", "wrong", false);
        assertTrue(Host.current instanceof SigninActivity);
        assertEquals("The password is wrong.", dialogMessage());
        submit("nobody@example.com", "wash123", false);
        assertEquals("No account uses this e-mail.", dialogMessage());
        submit("ben@example.com", "wash123", true);
        assertEquals("This e-mail is already registered.", dialogMessage());
        submit("ann@example.com", "", false);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.signin_empty), dialogMessage());
        assertEquals("", AppConfig.USER_ID);
    }

    @Test
    public void linksOpenTheirScreens() {
        SigninActivity signin = openSignin("ABC1234");
        assertEquals("Room code: ABC1234", signin.locText.getText().toString());
        signin.mForgotPwrd.performClick();
        Host.settle();
        ForgetActivity forget = (ForgetActivity) Host.current;
        // The forgotten-password screen is expected to load the reset page under the API base URL
        // in its web view.
        assertEquals(WbApiModule.BASE_URL + "password/reset",
                shadowOf((android.webkit.WebView) forget.findViewById(R.id.webView2)).getLastLoadedUrl());
        forget.findViewById(R.id.btn_back).performClick();
        assertTrue(forget.isFinishing());
        signin.mRescan.performClick();
        assertTrue(signin.isFinishing());
        // Rescanning finishes sign-in and starts the SRC screen; the back button of a fresh
        // sign-in screen then finishes it too.
        assertEquals(SrcActivity.class.getName(), shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
        openSignin("ABC1234").btn_back.performClick();
        assertTrue(Host.current.isFinishing());
        // lets the click debouncer re-enable clicks, as the looper would after any click
        Host.step();
    }
}
