/*
 * The start: does the host's part for one run of the app under Robolectric. It starts the server
 * stand-in, launches SplashActivity as the launcher would, follows the screens the app opens,
 * prints the one it settles on and writes target/screenshots/start.png.
 * Run: mvn -B test -Dtest=StartApp [-Dstart.src=CODE] [-Dstart.store=VERSION]
 * start.src: an SRC saved before the start; start.store: the app's version on the store's page.
 */
package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.evvolin.kiosoft2.MyApplication;
import com.evvolin.kiosoft2.modules.WbApiModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowJsoup.class}, instrumentedPackages = "org.jsoup")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Server server = Server.start(Server.PORT, Server.DATA_FILE);
        String src = System.getProperty("start.src", "");
        if (!src.isEmpty()) {
            MyApplication.sharedPref.edit().putString("src", src).commit();
            com.evvolin.kiosoft2.config.ConfigManager.loadConfig();
        }
        String store = System.getProperty("start.store", "");
        if (!store.isEmpty()) {
            server.data.addProperty("store_version", store);
            ShadowJsoup.store = WbApiModule.BASE_URL;
        }
        Activity shown = Host.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog showing: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
        File png = new File("target/screenshots/start.png");
        Host.screenshot(png);
        System.out.println("Screen showing: " + shown.getClass().getSimpleName());
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
