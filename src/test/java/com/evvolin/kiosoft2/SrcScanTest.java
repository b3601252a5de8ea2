/*
 * Robolectric tests of finding a room code through a machine: tapping scan asks for location, then
 * Bluetooth permissions, then to turn Bluetooth on, and a QR scan result comes back. A stub reader
 * built from a name, an address and a room code sits in Host.reader; the screen either saves a
 * code and opens sign-in or shows a titled dialog. The last two tests feed reader frames straight
 * into the service's broadcast.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.services.BluetoothLeService;
import com.evvolin.kiosoft2.utils.Utils;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;
import stubs.Reader;
import stubs.ShadowGoogleApiAvailability;

/**
 * The SRC read from a machine: permissions, Bluetooth, the QR scan and the reader's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class SrcScanTest {

    @After
    public void takeReaderAway() {
        // The reader field is static, so clearing it keeps one test's machine out of the next.
        Host.reader = null;
    }

    static BluetoothAdapter adapter() {
        return ((android.bluetooth.BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Taps the scan image; the user allows location, then refuses or allows Bluetooth. */
    static void tapScan(boolean allowBluetooth) {
        assertTrue(Host.launch() instanceof SrcActivity);
        // Bluetooth starts off so the flow has to ask to turn it on, which scan answers after the
        // permissions.
        shadowOf(adapter()).setEnabled(false);
        Host.current.findViewById(R.id.src_scan_img).performClick();
        Host.answerPermissions(true);
        Host.answerPermissions(allowBluetooth);
    }

    /** ... then turns Bluetooth on when asked, and the camera reads the QR text. */
    static void scan(String qr) {
        tapScan(true);
        shadowOf(adapter()).setEnabled(true);
        // The first result answers the enable request, checked by its action; the second carries
        // the QR text.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, Host.answerResult(Activity.RESULT_OK, null).getAction());
        Host.answerResult(Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr));
    }

    static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText() + " / "
                + ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    @Test
    public void qrCodeAndReaderGiveTheSrc() {
        Host.reader = new Reader("Nn1234567ABCDEF041", "00:11:22:33:44:41", "SRC0041");
        // The digits in angle brackets, 041, are expected to match the end of this reader's name;
        // the 999 and 04A readers below do not.
        scan("http://example.com/m?<041>");
        Host.runUntil(() -> Host.current instanceof SigninActivity);
        assertTrue(Host.current instanceof SigninActivity);
        assertEquals("SRC0041", MyApplication.sharedPref.getString("src", ""));
    }

    @Test
    public void sixteenCharacterCodeMatchesProductAndSerial() {
        Host.reader = new Reader("Nn0000000123456777", "00:11:22:33:44:77", "SRC0777");
        scan("<00000000Nn123456>");
        Host.runUntil(() -> Host.current instanceof SigninActivity);
        assertEquals("SRC0777", AppConfig.SRC);
    }

    @Test
    public void qrWithoutAValidGroupIsRefused() {
        // The bracketed group has five characters, unlike the three and sixteen accepted above, so
        // the scan is refused with no reader set.
        scan("<12345> and no machine");
        assertEquals("Invalid QR code / Please scan the QR code on the machine.", dialogText());
    }

    @Test
    public void noMatchingReaderIsNotFoundAfterTheTries() {
        Host.reader = new Reader("Nn1234567ABCDEF999", "00:11:22:33:44:99", "SRC0999");
        scan("<041>");
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("Machine not found / Please scan again.", dialogText());
        assertEquals("", AppConfig.SRC);
    }

    @Test
    public void readerWithLettersInItsCodeIsPassedOver() {
        Host.reader = new Reader("Nn1234567ABCDEF04A", "00:11:22:33:44:4A", "SRC004A");
        scan("<041>");
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("Machine not found / Please scan again.", dialogText());
    }

    @Test
    public void readerErrorIsNotFound() {
        Host.reader = new Reader("Nn1234567ABCDEF041", "00:11:22:33:44:41", "SRC0041");
        Host.reader.errorCode = 3;
        scan("<041>");
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("Machine not found / Please try again.", dialogText());
    }

    @Test
    public void refusalsAreExplained() {
        tapScan(false);
        assertEquals("Unable to use Bluetooth / Please allow the Bluetooth permissions to find the machine.", dialogText());
        // After the Bluetooth refusal, location services are turned off, so the next tap opens the
        // location settings, and cancelling there shows the location dialog.
        shadowOf((LocationManager) Host.current.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Host.current.findViewById(R.id.src_scan_img).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Host.answerResult(Activity.RESULT_CANCELED, null).getAction());
        Host.step();
        assertEquals("Unable to use Bluetooth / Please allow location access and turn on location services to find the machine.", dialogText());
    }

    /** The reader's bytes as the service broadcasts them. */
    static void receive(String hex) {
        // The hex text goes out in the service's data broadcast, and one looper step lets the
        // screen's receiver handle it.
        Host.current.sendBroadcast(new Intent(BluetoothLeService.ACTION_DATA_RETURNED).putExtra(BluetoothLeService.EXTRA_DATA, hex));
        Host.step();
    }

    @Test
    public void framesAreReadEntryByEntry() {
        Host.launch();
        // two entries: type 5 "abc", then type 11 "GVSRC1234041"
        receive("AA4700");
        // Bytes 3 and 4 give 0x0015 = 21, which counts the error code, the entry count 2, 2+3
        // bytes for the first entry and 2+12 for the second.
        receive("0015000205036162630B0C4756535243313233343034 31");
        assertTrue(Host.settle() instanceof SigninActivity);
        assertEquals("SRC1234", AppConfig.SRC);
        // Four bytes are fewer than the five-byte header, so the length reads as the sentinel.
        assertEquals(Integer.MIN_VALUE, Utils.getLengthFromToken(new byte[]{(byte) 0xAA, 0x47, 0, 0}));
    }

    @Test
    public void shortPayloadIsNotFound() {
        Host.launch();
        // The length 0x0B = 11 covers the error code, one entry and its 2+7 bytes, so the frame is
        // complete, but its entry has 7 bytes where the one above had 12, and no code is taken.
        receive("AA4700000B0001" + "0B07" + "47565352433132");
        assertEquals("Machine not found / Please try again.", dialogText());
        assertEquals("", AppConfig.SRC);
    }
}
