/*
 * The start: does the host's part for one run of the app under Robolectric. It starts the server
 * stand-in, launches SplashActivity as the launcher would, follows the screens the app opens,
 * prints the one it settles on and writes target/screenshots/start.png.
 * Run: mvn -B test -Dtest=StartApp [-Dstart.src=CODE]   (start.src: an SRC saved before the start)
 */
package stubs;

import android.app.Activity;

import com.evvolin.kiosoft2.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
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
        Activity shown = Host.launch();
        File png = new File("target/screenshots/start.png");
        Host.screenshot(png);
        System.out.println("Screen showing: " + shown.getClass().getSimpleName());
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
