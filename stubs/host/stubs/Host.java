/*
 * The host's part of a run under Robolectric, standing in for the Android launcher and system:
 * starts the launcher activity, then follows each activity the app starts, letting the main
 * looper, the clock and background work run until the app settles.
 */
package stubs;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evvolin.kiosoft2.SplashActivity;
import com.evvolin.kiosoft2.services.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

public class Host {
    /** The activity showing now. */
    public static Activity current;
    private static ActivityController<? extends Activity> controller;
    /** A machine's reader in the phone's reach, if any. */
    public static Reader reader;

    /** Starts the app as the launcher does and follows it until it settles. */
    public static Activity launch() {
        // An installed app is signed; Robolectric's package has no signature until the host gives one.
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("6465627567")};
        // The system hands a bound service's binder to the app; Robolectric needs it given.
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        current = controller.get();
        return settle();
    }

    /** Runs the app, starting each activity it asks for, until nothing changes for a while. */
    public static Activity settle() {
        long quietSince = System.currentTimeMillis();
        long start = quietSince;
        while (System.currentTimeMillis() - quietSince < 1500 && System.currentTimeMillis() - start < 60000) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
        }
        return current;
    }

    /** Runs the app until the condition holds, at most 60 s. */
    public static void runUntil(BooleanSupplier condition) {
        long start = System.currentTimeMillis();
        while (!condition.getAsBoolean() && System.currentTimeMillis() - start < 60000) {
            step();
        }
    }

    /** One round: the main looper's due work and 100 ms of its clock; true when a screen changed. */
    public static boolean step() {
        if (reader != null) {
            reader.serve();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowActivity.IntentForResult forResult = Shadows.shadowOf(current).peekNextStartedActivityForResult();
        if (forResult != null && forResult.requestCode >= 0) {
            return false; // the answer is the harness's: see answerResult
        } else if (forResult != null) {
            Shadows.shadowOf(current).getNextStartedActivityForResult(); // a plain start is recorded as one too
        }
        Intent next = Shadows.shadowOf(current).getNextStartedActivity();
        if (next == null || next.getComponent() == null || !next.getComponent().getPackageName().equals(current.getPackageName())) {
            return false;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> previous = controller;
            previous.pause();
            controller = Robolectric.buildActivity(type, next).setup();
            current = controller.get();
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** The user answers the permission request of the current activity. */
    public static void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(current).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            Shadows.shadowOf(current.getApplication()).grantPermissions(request.requestedPermissions);
        }
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        step();
    }

    /** The activity the current one started for a result answers; returns what was asked. */
    public static Intent answerResult(int resultCode, Intent data) {
        Intent asked = Shadows.shadowOf(current).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(current).getNextStartedActivity();
        Shadows.shadowOf(current).receiveResult(asked, resultCode, data);
        step();
        return asked;
    }

    /** Writes what the window of the current activity shows as a PNG. */
    public static void screenshot(File file) throws Exception {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
