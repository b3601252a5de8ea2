/*
 * Stand-in for a laundry machine's BLE reader, a device, played under Robolectric: it advertises
 * its 18-character name, accepts the app's connection with the reader's serial service, and
 * answers "GV" with a frame holding its SRC (or with an error code when one is set). The host
 * calls serve() on each step, as the radio would deliver events.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.evvolin.kiosoft2.services.BluetoothLeService;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Reader {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public final String name;
    private final String src;
    /** The error code the reader answers with; 0 answers with the SRC. */
    public int errorCode;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final BluetoothGattService service = new BluetoothGattService(BluetoothLeService.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothLeService.NOTIFY_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BluetoothLeService.WRITE_UUID,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    private boolean advertising;
    private BluetoothGatt gatt;
    private boolean answered;

    public Reader(String name, String address, String src) {
        this.name = name;
        this.src = src;
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
    }

    public void serve() {
        BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (!advertising && scanner != null) {
            shadowOf(scanner).addScanResult(new ScanResult(device, null, -60, 0));
            advertising = true;
        }
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty() || gatts.get(gatts.size() - 1) == gatt) {
            byte[] written = gatt == null ? null : shadowOf(gatt).getLatestWrittenBytes();
            if (!answered && written != null && "GV".equals(new String(written, StandardCharsets.US_ASCII))) {
                answered = true;
                byte[] frame = frame();
                // a frame reaches the app in more than one notification
                send(Arrays.copyOfRange(frame, 0, frame.length / 2));
                send(Arrays.copyOfRange(frame, frame.length / 2, frame.length));
            }
            return;
        }
        gatt = gatts.get(gatts.size() - 1);
        answered = false;
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    private void send(byte[] chunk) {
        notify.setValue(chunk);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
    }

    /**
     * Start 0xAA, command 'G', sequence 0, the length of what follows (2 bytes), the error code,
     * the entry count, then entry type 11 with the payload "GV" + SRC + the name's last three
     * characters.
     */
    private byte[] frame() {
        byte[] payload = errorCode != 0 ? new byte[0] : ("GV" + src + name.substring(15)).getBytes(StandardCharsets.US_ASCII);
        int entries = payload.length == 0 ? 0 : 1;
        byte[] frame = new byte[7 + (entries == 0 ? 0 : 2 + payload.length)];
        frame[0] = (byte) 0xAA;
        frame[1] = 'G';
        frame[3] = (byte) ((frame.length - 5) >> 8);
        frame[4] = (byte) (frame.length - 5);
        frame[5] = (byte) errorCode;
        frame[6] = (byte) entries;
        if (entries == 1) {
            frame[7] = 11;
            frame[8] = (byte) payload.length;
            System.arraycopy(payload, 0, frame, 9, payload.length);
        }
        return frame;
    }
}
