/*
 * Runs the Bluetooth LE link to a reader for a bound activity, which gets the service through
 * LocalBinder. The activity calls initialize, scans, then calls connect with an address. The GATT
 * callbacks then go in order: connected, then service discovery, then the notify characteristic's
 * descriptor write. Only after that write succeeds is ACTION_GATT_SERVICES_DISCOVERED broadcast,
 * and sendData has a write target. Every step reports by broadcast, which receivers catch with
 * makeGattUpdateIntentFilter. Unbinding disconnects.
 */
package com.evvolin.kiosoft2.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evvolin.kiosoft2.utils.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Scans for the machines' BLE readers, connects to one and exchanges data with it. What happens
 * is broadcast as the com.evvolin.kiosoft.ACTION_* actions; received bytes go out as a hex string
 * in EXTRA_DATA.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";
    public static final String ACTION_GATT_CONNECTED = "com.evvolin.kiosoft.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.evvolin.kiosoft.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_UNEXPECTED_DISCONNECT = "com.evvolin.kiosoft.ACTION_GATT_UNEXPECTED_DISCONNECT";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.evvolin.kiosoft.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_GATT_SERVICES_ERROR = "com.evvolin.kiosoft.ACTION_GATT_SERVICES_ERROR";
    public static final String ACTION_GATT_CHARACTERISTIC_ERROR = "com.evvolin.kiosoft.ACTION_GATT_CHARACTERISTIC_ERROR";
    public static final String ACTION_DATA_AVAILABLE = "com.evvolin.kiosoft.ACTION_DATA_AVAILABLE";
    public static final String ACTION_DATA_RETURNED = "com.evvolin.kiosoft.ACTION_DATA_RETURNED";
    public static final String EXTRA_DATA = "com.evvolin.kiosoft.EXTRA_DATA";

    /** The reader's serial service: the app writes to one characteristic and is notified on the other. */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * This is the standard client-configuration descriptor (0x2902). Writing
     * ENABLE_NOTIFICATION_VALUE to it asks the reader to send notifications.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mScanner;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set when discovery succeeds and cleared by close. It is the default target of sendData.
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /**
     * True from a call to disconnect until the next disconnected callback, which uses it to tell a
     * requested disconnect from a dropped link.
     */
    private boolean mDisconnecting;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding the last client always tears down any open connection.
        disconnect();
        return super.onUnbind(intent);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // Discovery is started only once connected, and its result arrives in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The flag is cleared after use, so a later drop without a disconnect call is
                // reported as unexpected.
                broadcastUpdate(mDisconnecting ? ACTION_GATT_DISCONNECTED : ACTION_GATT_UNEXPECTED_DISCONNECT);
                mDisconnecting = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery and a reader without the fff0 service both lead to
            // ACTION_GATT_SERVICES_ERROR.
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? gatt.getService(SERVICE_UUID) : null;
            if (service == null) {
                broadcastUpdate(ACTION_GATT_SERVICES_ERROR);
                return;
            }
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
            mWriteCharacteristic = service.getCharacteristic(WRITE_UUID);
            BluetoothGattDescriptor config = notify == null ? null : notify.getDescriptor(CLIENT_CONFIG_UUID);
            // setCharacteristicNotification enables notifications only on this side, so the
            // descriptor write below is still needed. Because of short-circuiting it runs only
            // when both characteristics and the descriptor exist.
            if (mWriteCharacteristic == null || config == null || !gatt.setCharacteristicNotification(notify, true)) {
                broadcastUpdate(ACTION_GATT_CHARACTERISTIC_ERROR);
                return;
            }
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The readiness broadcast is sent here, not in onServicesDiscovered, so receivers hear
            // it only once notifications are on.
            broadcastUpdate(status == BluetoothGatt.GATT_SUCCESS ? ACTION_GATT_SERVICES_DISCOVERED : ACTION_GATT_CHARACTERISTIC_ERROR);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(ACTION_DATA_RETURNED);
            // Bytes {0x01, 0xAB} are sent as "01AB".
            intent.putExtra(EXTRA_DATA, ByteUtils.bytesToHexString(characteristic.getValue()));
            sendBroadcast(intent);
        }
    };

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    /**
     * The activity is used only to reach BLUETOOTH_SERVICE. All methods that use mBluetoothAdapter
     * require this to have returned true first.
     */
    public boolean initialize(Activity activity) {
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "no Bluetooth adapter");
            return false;
        }
        // If Bluetooth is off now, mScanner stays null and startScan falls back to startLeScan
        // until leScanInit runs again.
        leScanInit();
        return true;
    }

    /**
     * True on API level 31 (Android 12) and later.
     */
    public boolean isAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True when Bluetooth is on; otherwise asks the user to turn it on, the answer coming back to
     * the activity with requestCode, and returns false.
     */
    public boolean turnOnBluetooth(Activity activity, int requestCode) {
        // Requires a successful initialize, since mBluetoothAdapter is used without a null check.
        if (mBluetoothAdapter.isEnabled()) {
            return true;
        }
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        return false;
    }

    /**
     * Takes the adapter's LE scanner, which exists only while Bluetooth is on.
     */
    public void leScanInit() {
        mScanner = mBluetoothAdapter.getBluetoothLeScanner();
    }

    /**
     * A non-null ScanCallback with an available scanner uses the newer API; otherwise the legacy
     * leScanCallback is used. Pass stopScan the same pair so the same API stops the scan.
     */
    public void startScan(ScanCallback scanCallback, BluetoothAdapter.LeScanCallback leScanCallback) {
        if (scanCallback != null && mScanner != null) {
            mScanner.startScan(scanCallback);
        } else {
            mBluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    public void stopScan(ScanCallback scanCallback, BluetoothAdapter.LeScanCallback leScanCallback) {
        if (scanCallback != null && mScanner != null) {
            mScanner.stopScan(scanCallback);
        } else if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // Any earlier GATT client is closed first, so at most one connection exists.
        close();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        // True only means the attempt started. The outcome arrives later in
        // onConnectionStateChange.
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // The flag is set before disconnecting so the state callback sees it.
            mDisconnecting = true;
            mBluetoothGatt.disconnect();
            close();
        }
    }

    private void close() {
        if (mBluetoothGatt != null) {
            // Clearing both fields makes sendData return false until the next connection finishes
            // discovery.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            mWriteCharacteristic = null;
        }
    }

    /**
     * Writes the command to the given characteristic, or to the reader's write characteristic
     * when it is null. False when there is nothing connected to write to or the write fails.
     */
    public boolean sendData(BluetoothGattCharacteristic characteristic, String command) {
        BluetoothGattCharacteristic target = characteristic != null ? characteristic : mWriteCharacteristic;
        if (mBluetoothGatt == null || target == null) {
            return false;
        }
        // The command is sent as ASCII, so "A1" becomes {0x41, 0x31}. Characters outside ASCII are
        // replaced with '?'.
        target.setValue(command.getBytes(StandardCharsets.US_ASCII));
        // True means the write was queued. Whether it completed is not reported here.
        return mBluetoothGatt.writeCharacteristic(target);
    }

    public static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GATT_CONNECTED);
        filter.addAction(ACTION_GATT_DISCONNECTED);
        filter.addAction(ACTION_GATT_UNEXPECTED_DISCONNECT);
        filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(ACTION_GATT_SERVICES_ERROR);
        filter.addAction(ACTION_GATT_CHARACTERISTIC_ERROR);
        filter.addAction(ACTION_DATA_AVAILABLE);
        filter.addAction(ACTION_DATA_RETURNED);
        // The adapter's own connection-state broadcast is matched as well as this service's
        // actions.
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        return filter;
    }
}
