/*
 * Robolectric tests of a start with a saved sign-in: each test signs in against a local stub
 * server, runs the application's onCreate again and launches once more, then checks the main
 * screen, the saved configuration and how many balances the server served. The server is started
 * before and stopped after every test. The wallet tests expect the saved wallet choice to be kept
 * or changed according to the account's TouchNet and Kiosoft flags.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

import stubs.Host;
import stubs.Server;
import stubs.ShadowGoogleApiAvailability;

/**
 * A signed-in user's start: the balance request, the wallet rules and the languages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class SignedInStartTest {
    static Server server;

    @Before
    public void startServer() throws Exception {
        server = Server.start(Server.PORT, Server.DATA_FILE);
    }

    @After
    public void stopServer() {
        // serverErrorsStillReachMain stops the server itself and clears the field, so this check
        // keeps the stop from running twice.
        if (server != null) {
            server.stop();
        }
    }

    /** Signs in through the sign-in screen, then starts the app again. */
    static void signInAndRestart(String email, String savedWallet) {
        SigninActivityTest.submit(email, "wash123", false);
        assertEquals(MainActivity.class, Host.current.getClass());
        ConfigManager.saveWallentSelect(savedWallet, 0);
        // Running the application's onCreate again makes the next launch start from what was
        // saved, as a new process would.
        RuntimeEnvironment.getApplication().onCreate();
        Host.launch();
    }

    @Test
    public void balanceAndLanguagesReachMain() {
        int served = server.balancesServed;
        signInAndRestart("ann@example.com", "1");
        // The restart must ask the server for exactly one balance, and main must show both
        // balances with two decimals.
        assertEquals(served + 1, server.balancesServed);
        assertEquals(MainActivity.class, Host.current.getClass());
        assertEquals("Laundry wallet: 12.50\nTouchNet: 30.50", SigninActivityTest.shown(R.id.main_info));
        assertTrue(AppConfig.SUPPORT_TOUCHNET && AppConfig.SUPPORT_KIOSOFT && AppConfig.APP_TOUCHNET_SUCCESS);
        assertEquals("6011000011112222", AppConfig.APP_TOUCHNET_CARDNUM);
        assertEquals("1", AppConfig.APP_SETTING_WALLET);
        assertEquals(new HashSet<>(Arrays.asList("en", "fr", "es")),
                MyApplication.sharedPref.getStringSet("supportLanguage", null));
    }

    @Test
    public void walletRules() {
        // Each account has a different pair of flags; the wallet saved before each restart is "1"
        // or "3", and the messages name the rule each case expects.
        signInAndRestart("ann@example.com", "3");
        assertEquals("both enabled keeps the wallet", "3", AppConfig.APP_SETTING_WALLET);
        signInAndRestart("ben@example.com", "3");
        assertEquals("TouchNet disabled", "1", AppConfig.APP_SETTING_WALLET);
        assertTrue(!AppConfig.SUPPORT_TOUCHNET && AppConfig.SUPPORT_KIOSOFT);
        signInAndRestart("cleo@example.com", "1");
        assertEquals("only TouchNet enabled", "3", AppConfig.APP_SETTING_WALLET);
        signInAndRestart("dan@example.com", "3");
        assertEquals("TouchNet not successful", "1", AppConfig.APP_SETTING_WALLET);
        assertEquals("1", MyApplication.sharedPref.getString("walletSelect", ""));
    }

    @Test
    public void serverErrorsStillReachMain() {
        SigninActivityTest.submit("ann@example.com", "wash123", false);
        // With a token the server refuses, the launch still lands on main and the served count
        // does not move; with the server stopped and the field cleared, it still lands on main.
        MyApplication.sharedPref.edit().putString("userToken", "expired").commit();
        RuntimeEnvironment.getApplication().onCreate();
        int served = server.balancesServed;
        assertEquals(MainActivity.class, Host.launch().getClass());
        assertEquals(served, server.balancesServed);
        server.stop();
        server = null;
        assertEquals(MainActivity.class, Host.launch().getClass());
    }

    @Test
    public void signinOlderThanAnHourIsRemoved() {
        SigninActivityTest.submit("ann@example.com", "wash123", false);
        // 61 minutes back is 61 × 60 × 1000 = 3,660,000 ms, just past an hour, so the launch
        // returns to sign-in and the saved user id is cleared.
        MyApplication.sharedPref.edit().putLong("lastLogin", System.currentTimeMillis() - 61 * 60 * 1000).commit();
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(Host.launch() instanceof SigninActivity);
        assertEquals("", MyApplication.sharedPref.getString("userId", ""));
    }
}
