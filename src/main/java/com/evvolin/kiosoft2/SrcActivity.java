/*
 * Lets the user get a seven-character code either by typing it into a dialog or by scanning a QR
 * code and reading the code from a nearby Bluetooth LE machine, then saves it through
 * ConfigManager and opens SigninActivity. A scanned QR result is split into identifier fields,
 * which both scan callbacks compare against the 18-character names of advertising devices; the
 * first match stops the scan and connects to that device's address through the bound
 * BluetoothLeService. Connection progress arrives as broadcasts to mGattUpdateReceiver, which is
 * registered only between onResume and onPause. Once services are discovered it sends a "GV"
 * request, reassembles the hex reply in responseBuf and walks its type-length entries for the
 * code. A Timer repeats the scan, five attempts of 5000 ms in all, while no GATT connection is
 * reported, then shows a dialog; every scan or permission step needs the service to be bound
 * first.
 */
package com.evvolin.kiosoft2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.dialog.AlertDialog;
import com.evvolin.kiosoft2.services.BluetoothLeService;
import com.evvolin.kiosoft2.utils.ByteUtils;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.Utils;
import com.evvolin.kiosoft2.utils.customview.VerificationCodeView;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SrcActivity extends Activity implements View.OnClickListener {

    private static final int GET_SRC_NAME = 0;
    @BindView(R.id.src_enter_img)
    ImageView src_enter_img;
    @BindView(R.id.src_scan_img)
    ImageView src_scan_img;
    @BindView(R.id.reg_text_title)
    TextView mTitle;
    @BindView(R.id.text_or)
    TextView textOr;
    @BindView(R.id.progress_bar_rqrc)
    RelativeLayout progressBar;
    AlertDialog alertDialog;
    ProgressDialog progressDialog;
    /**
     * Created in onCreate on the main thread; scanLeDevice uses it to stop each scan SCAN_PERIOD
     * after it starts.
     */
    private Handler mHandler;
    private String flag;
    private final String TAG = "morgan";

    /**
     * Seven characters, either from the input dialog or from the device reply; it is passed to
     * ConfigManager.saveSrc before SigninActivity opens.
     */
    private String srCode;

    /**
     * Holds the single pending retry check; each scanLeDevice call cancels the previous Timer and
     * schedules a new one, and onDestroy cancels it.
     */
    Timer mTimer;
    /**
     * Reply stage of the device conversation; set to 0 when services are discovered and by
     * disconnectBt, and a complete reply is parsed for the code only while it is 0.
     */
    int currentProcess = 0;
    /**
     * Result for the current legacy scan callback; reset at the start of every onLeScan call and
     * set by whichever matching branch fires.
     */
    boolean deviceFound = false;
    /**
     * True from the GATT connected broadcast until disconnectBt; while it is true the retry timer
     * skips both the rescan and the failure dialog.
     */
    boolean mProgressed = false;
    /**
     * Milliseconds each scan attempt runs before it is stopped; the retry timer checks for a
     * connection after the same delay.
     */
    static final long SCAN_PERIOD = 5000L;
    /**
     * Attempt counter for scanLeDevice retries, from 1 to 5; it goes back to 1 only when the fifth
     * attempt ends without a connection.
     */
    int tryTimes = 1;

    /**
     * Callback for the newer scan API; it stays null when initScanCallback runs on API 21 or
     * lower, yet it is always passed together with mLeScanCallback.
     */
    ScanCallback mScanCallback;
    /**
     * Legacy scan callback that matches an advertised name against the QR fields. Names must be 18
     * characters long: chars 0-1 are compared with mProductCode, chars 9-14 with mDeviceSNO and
     * chars 15-17 with mDeviceName or mOldQrCode. The branches are tried in order and the first
     * one that fits wins, so a suffix match beats a serial match.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @SuppressLint({"MissingPermission", "LongLogTag"})
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Cleared for each result, so a match from an earlier callback cannot make this device
            // connect.
            deviceFound = false;
            if (device != null && mBluetoothLeService != null) {
                String sDeviceName = device.getName();
                // Logging only; the matching happens in the chain below.
                if (sDeviceName != null && sDeviceName.length() == 18 && sDeviceName.substring(9, 15).equals(mDeviceSNO)) {
                    Log.i("1BTSCAN", "onScanResult: sDeviceName==" + sDeviceName);
                    Log.i("3BTSCAN", "onScanResult: mDeviceSNO==" + mDeviceSNO);
                    Log.i("3BTSCAN", "onScanResult: sDeviceName.substring(9, 15)==" + sDeviceName.substring(9, 15));
                }
                // Suffix equals mDeviceName. This is reached when the QR held a three-character
                // code, e.g. a name ending in 041 and a QR group <041>. Serial-only or TTI scans
                // leave mDeviceName 6 or 18 characters long, so they never match here.
                if (sDeviceName != null && sDeviceName.length() == 18 && sDeviceName.substring(15, 18).equals(mDeviceName)) {
                    mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                    deviceFound = true;

                } else if (sDeviceName != null && sDeviceName.length() == 18 && sDeviceName.substring(0, 2).equals(mProductCode) && sDeviceName.substring(9, 15).equals(mDeviceSNO)) {
                    // Product code and serial both match, as set from a 16-character QR group. The
                    // full advertised name replaces mDeviceName, and both fields are blanked so a
                    // later result cannot match them again.
                    Log.e("morgan", "1BTSCAN: 进来了");
                    mDeviceName = sDeviceName;
                    mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                    deviceFound = true;
                    mDeviceSNO = "";
                    mProductCode = "";
                } else if (sDeviceName != null && sDeviceName.length() == 18 && sDeviceName.substring(0, 2).equals("Nn")
                        && !sDeviceName.substring(15, 18).equalsIgnoreCase("xxx") && TextUtils.isDigitsOnly(sDeviceName.substring(15, 18))) {
                    // Suffix plus one, left-padded to three digits: "041" gives 42, then "042".
                    // "999" gives "1000", four characters, which never equals a three-character
                    // code. Only an all-digit suffix reaches here, so it always parses.
                    String oldCode = sDeviceName.substring(15, 18);
                    String addCode = (Integer.parseInt(sDeviceName.substring(15, 18)) + 1) + "";
                    if (addCode.length() == 1) {
                        addCode = "00" + Integer.parseInt(addCode);
                    } else if (addCode.length() == 2) {
                        addCode = "0" + Integer.parseInt(addCode);
                    }

                    // For an "Nn" name with a numeric suffix, the serial is checked first, then
                    // the suffix or suffix+1 against the three-character QR code; if neither fits,
                    // the later branches of the chain are not tried for this name.
                    if (sDeviceName.substring(9, 15).equals(mDeviceSNO)) {
                        mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                        mDeviceName = sDeviceName;
                        mDeviceSNO = "";
                        deviceFound = true;
                    } else if (oldCode.equals(mOldQrCode) || addCode.equals(mOldQrCode)) {
                        // Example: advertised suffix 041 gives addCode 042, so a stored QR code of
                        // either 041 or 042 connects.
                        mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                        mDeviceName = sDeviceName;
                        mOldQrCode = "";
                        deviceFound = true;
                    }
                } else if (sDeviceName != null && sDeviceName.length() == 18 && sDeviceName.substring(15, 18).equals(mOldQrCode)) {
                    // Any other 18-character name whose suffix equals the stored three-character
                    // code; only the code is blanked, and mDeviceName is overwritten below.
                    mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                    deviceFound = true;
                    mOldQrCode = "";
                } else if (sDeviceName != null && sDeviceName.length() == 18 && sDeviceName.substring(9, 15).equals(mDeviceSNO)) {
                    // Serial match alone, e.g. after a TTI group, where mProductCode stays empty
                    // and the product-code branch above cannot match.
                    mDeviceName = sDeviceName;
                    mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                    deviceFound = true;
                    mDeviceSNO = "";
                }

                // Every matching branch ends here: the name and address are recorded, the scan is
                // stopped once more, and connect is called after a 500 ms pause; the
                // GATT_CONNECTED broadcast then sets mProgressed.
                if (deviceFound) {
                    mDeviceName = sDeviceName;
                    deviceAddress = device.getAddress();
                    mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                    Log.e("1BTSCAN", "deviceAddress: " + deviceAddress);
                    try {
                        // The pause runs on the thread that delivered the scan result.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mBluetoothLeService.connect(deviceAddress);
                }

            }
        }
    };
    /**
     * MAC address of the matched device, set just before connect is called.
     */
    String deviceAddress;
    /**
     * Assigned in onServiceConnected and set to null on service disconnect or in onDestroy; every
     * scan, permission and connection step goes through it.
     */
    BluetoothLeService mBluetoothLeService;
    /**
     * Identifier fields filled from the QR content in onActivityResult and read by the scan
     * callbacks, which blank each one once it has matched.
     */
    private String mDeviceSNO = "";
    private String mProductCode = "";
    private String mOldQrCode = "";
    private String mDeviceName = "";
    private String ScanSrc = "";
    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast to the service's LocalBinder; if initialize fails the activity
            // finishes, since the service is needed for every scan and connection step.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize(mActivity)) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Null marks the service as unavailable; onScanQRPressed rebinds when it sees null.
            mBluetoothLeService = null;
        }
    };
    Context mContext;
    Activity mActivity;
    boolean mScanning;
    StringBuffer responseBuf;
    SharedPreferences sharedPref;
    Intent signinIntent;


    /**
     * Setup order: preferences, service binding, progress dialog and handler, views, then the scan
     * callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rqrc);
        mContext = this;
        mActivity = this;

        sharedPref = getSharedPreferences("com.evvolin.kiosoft.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);

        // Bind bluetooth Service
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);

        // Binding is asynchronous, so mBluetoothLeService stays null until onServiceConnected
        // runs.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

        signinIntent = new Intent(this, SigninActivity.class);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        mHandler = new Handler();
        responseBuf = new StringBuffer();

        initViews();

        // Must run before any scan so that mScanCallback exists when scanLeDevice starts.
        initScanCallback();

        flag = getIntent().getStringExtra("flag");

    }


    /**
     * Closes the input dialog, cancels the retry timer, drops the GATT link and unbinds;
     * mBluetoothLeService is set to null so later code sees no service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }

        unbindService(mServiceConnection);

        mBluetoothLeService = null;

        if (Utils.isNetworkAvailable(mContext)) {
            unregisterManagers();
        }
    }

    /**
     * The GATT receiver is registered here and unregistered in onPause, so connection and data
     * broadcasts are handled only while this activity is in the foreground. On API 33 and above it
     * is registered as not exported.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mGattUpdateReceiver, BluetoothLeService.makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, BluetoothLeService.makeGattUpdateIntentFilter());
        }

        if (Utils.isNetworkAvailable(mContext)) {
            checkForCrashes();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mContext.unregisterReceiver(mGattUpdateReceiver);
    }


    /**
     * Routes permission results by request code. 0 belongs to the location check in
     * onScanQRPressed and 6 to its Bluetooth scan and connect request; codes 4 and 5 are not
     * requested in this class.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @SuppressLint("InlinedApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // The scan flow restarts whatever the result, and its own checks decide whether to go
            // on.
            case 0:
                onScanQRPressed();
                break;
            case 4:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    mBluetoothLeService.turnOnBluetooth(this, 3);
                }
                break;
            case 5:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    mBluetoothLeService.leScanInit();
                }
                break;
            // Only the first result, BLUETOOTH_SCAN, is checked. On grant, Bluetooth is turned on,
            // and the QR scanner opens if that succeeds.
            case 6:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (mBluetoothLeService.turnOnBluetooth(this, 1)) {
                        startScan();
                    }
                } else {
                    CommonDialog.openSingleDialog(this, getString(R.string.unable_use_bt), getString(R.string.grant_bt_permission));
                }
                break;
        }
    }

    /**
     * Handles three flows: Bluetooth being turned on (request code 1), location services
     * (Utils.REQUEST_LOCATION_SERVICES) and the QR scanner result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 1 is the one passed to turnOnBluetooth before the QR scanner opens; on
            // success the scanner is started here.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    mBluetoothLeService.leScanInit();
                    startScan();
                } else {
                    CommonDialog.openSingleDialog(this, getString(R.string.unable_use_bt), getString(R.string.turn_on_bt));
                }
                break;
            case Utils.REQUEST_LOCATION_SERVICES:
                // The retry is posted 100 ms later instead of running inside this callback.
                new Handler().postDelayed(() -> {
                    if (resultCode == Activity.RESULT_OK) {
                        onScanQRPressed();
                    } else {
                        CommonDialog.openSingleDialog(mContext, getString(R.string.unable_use_bt), getString(R.string.location_permission));
                    }
                }, 100);
                break;
            case IntentIntegrator.REQUEST_CODE:
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result.getContents() != null) {
                    String session = result.getContents();
                    // Every "<...>" group in the content is examined and later groups overwrite
                    // earlier ones. Groups of other lengths are skipped; fields from earlier
                    // scans are cleared first.
                    mDeviceName = mDeviceSNO = mProductCode = mOldQrCode = "";
                    // Example: "<041>" sets mOldQrCode and mDeviceName to 041. A 16-character
                    // group ABCDEFGH01123456 gives product code 01 and serial 123456, and the
                    // serial also becomes mDeviceName.
                    Pattern pattern = Pattern.compile("<(.*?)>");
                    Matcher matcher = pattern.matcher(session);
                    while (matcher.find()) {
                        String deviceName = matcher.group(1);
                        if (deviceName.length() == 3) {
                            mOldQrCode = deviceName;
                            mDeviceName = deviceName;
                        } else if (deviceName.length() == 18 && deviceName.startsWith("TTI")) {
                            mDeviceSNO = deviceName.substring(12, 18);
                            mDeviceName = deviceName;
                        } else if (deviceName.length() == 16) {
                            mDeviceSNO = deviceName.substring(10, 16);
                            mProductCode = deviceName.substring(8, 10);
                            mDeviceName = mDeviceSNO;
                            Log.e("morgan", "BTSCAN: deviceName：" + deviceName);
                            Log.e("morgan", "BTSCAN: mProductCode：" + mProductCode + "mDeviceSNO:" + mDeviceSNO);
                        }
                    }
                } else {
                    // No content means the scan was cancelled or empty; mDeviceName is blanked so
                    // no Bluetooth scan starts.
                    mDeviceName = "";
                }

                // Stops any scan still running from an earlier attempt before a new one begins.
                if (mScanning) {
                    mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                    mScanning = false;
                }

                // A usable code with a successful result shows the progress dialog and starts an
                // attempt of type 1. A successful result with no usable group reports an invalid
                // code, and a cancelled scan does nothing.
                if (!"".equals(mDeviceName) && resultCode == RESULT_OK && data != null) {
                    openProgressDialog(getString(R.string.washboard_process_popup));
                    scanLeDevice(true, 1);
                } else if ("".equals(mDeviceName) && resultCode == RESULT_OK && data != null) {
                    CommonDialog.openSingleDialog(mContext, getString(R.string.invalid_qr_code), getString(R.string.scan_valid_qr_code));
                }
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens the ZXing capture screen in any orientation without a beep; its result returns to
     * onActivityResult under IntentIntegrator.REQUEST_CODE.
     */
    private void startScan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        integrator.setPrompt(getString(R.string.qr_code_viewfinder));
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);

        integrator.initiateScan();
    }

    /**
     * Binds the annotated views, then makes the two images open the manual-entry dialog or the QR
     * flow.
     */
    private void initViews() {
        ButterKnife.bind(this);

        src_enter_img.setOnClickListener(this);
        src_scan_img.setOnClickListener(this);
    }

    /**
     * Shown after an entry of the wrong length; Retry reopens the input dialog and OK just closes
     * this one.
     */
    private void openInputErrorDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.rqrc_invalid_src_title));
        builder.setMessage(getString(R.string.code_7_digits));

        builder.setNegativeButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                openInputDialog();
            }

        });

        builder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to be shown along with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // The buttons are looked up after show(), because AlertDialog creates them only then.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        positiveButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_button_back));
        negativeButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_button_back));
    }

    /**
     * Manual entry: the code typed into the VerificationCodeView must be exactly seven characters.
     * Anything else, including null, closes this dialog and opens the error dialog.
     */
    private void openInputDialog() {
        alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setContentView(R.layout.dialog_enter_src)
                .create();
        alertDialog.show();

        VerificationCodeView codeview = (VerificationCodeView) alertDialog.getView(R.id.dialog_src_edit);
        TextView okView = (TextView) alertDialog.getView(R.id.dialog_src_ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                srCode = codeview.getInputContent();
                if (srCode == null || srCode.length() != 7) {
                    alertDialog.cancel();
                    openInputErrorDialog();
                } else {
                    // Same save and navigation as the Bluetooth path, so both routes end in
                    // SigninActivity with the code stored.
                    ConfigManager.saveSrc(srCode);

                    Utils.changeActivity(SrcActivity.this, SigninActivity.class);
                }
            }
        });
        TextView cancelView = (TextView) alertDialog.getView(R.id.dialog_src_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Utils.attachBaseContext(newBase));
    }

    /**
     * Routes taps on the two images; other views are ignored.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.src_enter_img:
                openInputDialog();
                break;

            case R.id.src_scan_img:
                onScanQRPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Entry point of the QR flow, also called again after the location and permission callbacks.
     * It needs the service: if the service is not bound yet, binding is started and the user must
     * tap again.
     */
    public void onScanQRPressed() {
        // The offline dialog does not stop the flow; the location and Bluetooth checks still run.
        if (!Utils.isNetworkAvailable(mActivity)) {
            CommonDialog.openSingleDialog(mActivity, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
        }

        // The 0 here matches case 0 in onRequestPermissionsResult, which calls this method again.
        if (!Utils.checkLocation(mActivity, 0)) {
            return;
        }
        if (mBluetoothLeService != null) {
            // On Android 12 and later the scan and connect permissions are requested first, with
            // code 6. Otherwise Bluetooth is turned on with code 1, and the scanner opens only if
            // that call returns true.
            if (mBluetoothLeService.isAndroid12() && !mBluetoothLeService.hasPermission(Manifest.permission.BLUETOOTH_SCAN)) {
                mBluetoothLeService.requestPermission(this, new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 6);
            } else if (mBluetoothLeService.turnOnBluetooth(this, 1)) {
                startScan();
            }
        } else {
            Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
            mContext.bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

        }
    }

    /**
     * Starts one scan attempt; called with false it does nothing. Each attempt schedules a stop
     * after SCAN_PERIOD and a Timer check after the same delay, and that check either retries or
     * gives up.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @SuppressLint("MissingPermission")
    private void scanLeDevice(final boolean enable, final int type) {
        if (enable) {
            // Ends this attempt's scan SCAN_PERIOD after it starts.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                    }
                }
            }, SCAN_PERIOD);
            try {
                // Only one retry check is pending at a time: the previous Timer is cancelled
                // before a new one is made.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();

                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        // The TimerTask runs on the Timer's own thread, so the retry and the
                        // dialogs are posted to the main looper.
                        Handler handler = new Handler(Looper.getMainLooper());
                        // A reported GATT connection stops the retry chain here.
                        if (!mProgressed) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // retry the scan until the fifth attempt
                                    if (tryTimes != 5) {
                                        tryTimes += 1;
                                        scanLeDevice(true, type);
                                    } else {
                                        // Reached after the fifth timed-out attempt: tryTimes goes
                                        // 1, 2, 3, 4, 5 across five scans of 5000 ms, about 25
                                        // seconds, then resets to 1 for the next QR scan.
                                        dismissProgressDialog();
                                        tryTimes = 1;
                                        // Type 1 is the QR path and asks the user to scan again;
                                        // other types ask the user to check the machine number.
                                        if (type == 1) {
                                            Log.e(TAG, "run:type == 1 ");
                                            CommonDialog.openSingleDialog(mContext, getString(R.string.machine_not_found), getString(R.string.please_scan_again));
                                        } else {
                                            CommonDialog.openSingleDialog(mContext, getString(R.string.machine_not_found), getString(R.string.check_machine_number));
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, SCAN_PERIOD);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // mScanning lets onActivityResult stop a scan that is still running when a new QR
            // result arrives.
            mScanning = true;
            if (mBluetoothLeService != null) {

                mBluetoothLeService.startScan(mScanCallback, mLeScanCallback);

            }
        }
    }

    /**
     * Builds the newer-API scan callback on API 22 and above; on older versions mScanCallback
     * stays null.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void initScanCallback() {


        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mScanCallback = new ScanCallback() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @SuppressLint("MissingPermission")
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    BluetoothDevice device = result.getDevice();
                    if (device != null && mBluetoothLeService != null) {
                        String sDeviceName = device.getName();
                        if (sDeviceName != null && sDeviceName.length() == 18) {
                            Log.i("2BTSCAN", "onScanResult: sDeviceName==" + sDeviceName);
                        }
                        if (sDeviceName != null && sDeviceName.length() == 18 && sDeviceName.substring(15, 18).equals(mDeviceName)) {
                            mDeviceName = sDeviceName;
                            mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                            deviceAddress = device.getAddress();
                            mBluetoothLeService.connect(deviceAddress);
                            mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                        } else if (sDeviceName != null && sDeviceName.length() == 18 && sDeviceName.substring(0, 2).equals(mProductCode) && sDeviceName.substring(9, 15).equals(mDeviceSNO)) {
                            Log.i("BTSCAN", "onScanResult: 扫码==" + mDeviceSNO);
                            mDeviceName = sDeviceName;
                            mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                            deviceAddress = device.getAddress();
                            mBluetoothLeService.connect(deviceAddress);
                            mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                            mDeviceSNO = "";
                            mProductCode = "";
                        } else if (sDeviceName != null && sDeviceName.length() == 18 && sDeviceName.substring(0, 2).equals("Nn")) {
                            if (!sDeviceName.substring(15, 18).equalsIgnoreCase("xxx") && TextUtils.isDigitsOnly(sDeviceName.substring(15, 18))) {
                                String oldCode = sDeviceName.substring(15, 18);
                                // Same suffix+1 padding as in mLeScanCallback: 009 gives 010, and
                                // 099 gives 100.
                                String addCode = (Integer.parseInt(sDeviceName.substring(15, 18)) + 1) + "";
                                if (addCode.length() == 1) {
                                    addCode = "00" + Integer.parseInt(addCode);
                                } else if (addCode.length() == 2) {
                                    addCode = "0" + Integer.parseInt(addCode);
                                }

                                if (sDeviceName.substring(9, 15).equals(mDeviceSNO)) {
                                    mDeviceName = sDeviceName;
                                    mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                                    deviceAddress = device.getAddress();
                                    mBluetoothLeService.connect(deviceAddress);
                                    mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                                    mDeviceSNO = "";
                                } else if (oldCode.equals(mOldQrCode) || addCode.equals(mOldQrCode)) {
                                    mDeviceName = sDeviceName;
                                    mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                                    deviceAddress = device.getAddress();
                                    mBluetoothLeService.connect(deviceAddress);
                                    mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                                    mOldQrCode = "";
                                }
                            }
                        } else if (sDeviceName != null && sDeviceName.length() == 18 && sDeviceName.substring(15, 18).equals(mOldQrCode)) {
                            // The suffix matches the stored three-character code for a name
                            // outside the "Nn" rule.
                            mDeviceName = sDeviceName;
                            mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                            deviceAddress = device.getAddress();
                            mBluetoothLeService.connect(deviceAddress);
                            mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                            mOldQrCode = "";
                        } else if (sDeviceName != null && sDeviceName.length() == 18 && sDeviceName.substring(9, 15).equals(mDeviceSNO)) {
                            // Serial-only fallback, e.g. after a TTI group, where mProductCode is
                            // empty.
                            mDeviceName = sDeviceName;
                            mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                            deviceAddress = device.getAddress();
                            mBluetoothLeService.connect(deviceAddress);
                            mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                            mOldQrCode = "";
                        }
                    }
                }
            };

        }
    }


    /**
     * Shared failure and teardown step: resets the reply stage, hides the progress dialog, drops
     * the GATT link and clears mProgressed, so a retry check that is still pending treats the
     * device as not connected.
     */
    private void disconnectBt() {
        currentProcess = 0;
        dismissProgressDialog();
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }
        mProgressed = false;
    }

    /**
     * Handles the service's GATT broadcasts by action name. Errors and disconnects all go to
     * disconnectBt; only SERVICES_DISCOVERED and DATA_RETURNED move the conversation forward.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.evvolin.kiosoft.ACTION_GATT_CONNECTED".equals(action)) {

                // Only marks the connection; the request is sent once services are discovered.
                mProgressed = true;

            } else if ("com.evvolin.kiosoft.ACTION_GATT_UNEXPECTED_DISCONNECT".equals(action)) {

                disconnectBt();

            } else if ("com.evvolin.kiosoft.ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.d(TAG, "Disconnected");
                disconnectBt();

            } else if ("com.evvolin.kiosoft.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Services are ready: the scan is stopped, the stage is reset to 0 and the "GV"
                // request is sent; if the send fails, the link is dropped.
                mBluetoothLeService.stopScan(mScanCallback, mLeScanCallback);
                currentProcess = 0;
                if (!mBluetoothLeService.sendData(null, "GV")) {
                    disconnectBt();
                }
                Log.d(TAG, "Discovered");

            } else if ("com.evvolin.kiosoft.ACTION_GATT_SERVICES_ERROR".equals(action)) {
                disconnectBt();
            } else if ("com.evvolin.kiosoft.ACTION_GATT_CHARACTERISTIC_ERROR".equals(action)) {
                disconnectBt();
            } else if ("com.evvolin.kiosoft.ACTION_DATA_AVAILABLE".equals(action)) {

            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // A missing extra defaults to STATE_DISCONNECTING, so only an explicit connected
                // state is logged.
                int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTING);
                switch (connectionState) {
                    case BluetoothAdapter.STATE_CONNECTED:
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device != null) {
                            Log.e(TAG, "ACTION_CONNECTION_STATE_CHANGED name=" + device.getName());
                        }
                }
            } else if ("com.evvolin.kiosoft.ACTION_DATA_RETURNED".equals(action)) {
                Log.d(TAG, "Returned");
                int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTING);
                switch (connectionState) {
                    case BluetoothAdapter.STATE_CONNECTED:
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device != null) {
                            Log.e(TAG, "ACTION_CONNECTION_STATE_CHANGED name=" + device.getName());
                        }
                }
                // A reply can arrive over several broadcasts. Each hex chunk is appended, and the
                // whole buffer is converted again after spaces are removed.
                responseBuf.append(intent.getStringExtra("com.evvolin.kiosoft.EXTRA_DATA"));

                // 这是收到的蓝牙消息转为字节
                byte[] tmpByte = ByteUtils.hexStringToByteArray(responseBuf.toString().replace(" ", ""));
                Log.i(TAG, "onReceive: 十进制tmpByte==" + Arrays.toString(tmpByte));
                Log.i(TAG, "onReceive: 十六进制tmpByte==" + responseBuf.toString());

                // The frame is complete when the byte count minus 5 equals the length carried in
                // the frame, as read by Utils.getLengthFromToken. Example: a length of 20 needs 25
                // bytes; with 12 bytes buffered the method returns and keeps the buffer for the
                // next chunk.
                int tokenLength = Utils.getLengthFromToken(tmpByte);
                int realLen = tmpByte.length - 5;
                if (realLen != tokenLength) {
                    return;
                } else {
                    // The buffer is cleared only for a complete frame, so the next reply starts
                    // empty.
                    responseBuf.setLength(0);

                    if (currentProcess == 0) { //GET_VERSION
                        // A reply rejected by Utils.checkErrorcode drops the link and asks the
                        // user to try again.
                        if (!Utils.checkErrorcode(mContext, tmpByte, true, false, false)) {
                            Log.d("Disconnect", "in check error code");
                            disconnectBt();
                            CommonDialog.openSingleDialog(mContext, getString(R.string.machine_not_found), getString(R.string.try_again));
                            return;
                        }
                        try {
                            // Byte 6 holds the entry count, and entries start at byte 7 as type,
                            // length, then value. Each pass moves index by 2 plus the previous
                            // value's length. Example: a type at 7 with length 3 puts its value at
                            // 9 to 11 and the next type at 12.
                            int index = 7;
                            byte len = 0;
                            for (int i = 0; i < tmpByte[6]; i++) {

                                index += len;
                                len = tmpByte[index + 1];
                                // Type byte 11 (decimal) carries the string that holds the code;
                                // each value byte becomes one character.
                                if (String.valueOf(tmpByte[index]).equals("11")) {
                                    Log.e(TAG, "onReceive: 有0e" + String.valueOf(tmpByte[index]));
                                    StringBuffer sBuffer = new StringBuffer();
                                    for (int j = 1; j <= len; j++) {
                                        sBuffer.append((char) Integer.parseInt(String.valueOf(tmpByte[index + j + 1])));
                                    }
                                    // The value must be longer than 10 characters; characters 2 to
                                    // 8 form the seven-character code. Example: ABCDEFGHIJKL gives
                                    // CDEFGHI.
                                    if (sBuffer.length() > 10) {
                                        srCode = sBuffer.toString().substring(2, 9);
                                        ConfigManager.saveSrc(srCode);

                                        disconnectBt();
                                        Utils.changeActivity(SrcActivity.this, SigninActivity.class);
                                    } else {
                                        Log.e(TAG, "1onReceive: 有0e" + String.valueOf(tmpByte[index]));
                                        // 没有获取到序列号
                                        disconnectBt();
                                        CommonDialog.openSingleDialog(mContext, getString(R.string.machine_not_found), getString(R.string.try_again));
                                    }
                                }
                                // skip the type and length bytes of this entry
                                index += 2;
                            }
                        } catch (Exception e) {
                            // Entry lengths that run past the end of the array end here, with a
                            // disconnect and the retry dialog.
                            disconnectBt();
                            CommonDialog.openSingleDialog(mContext, getString(R.string.machine_not_found), getString(R.string.try_again));
                        }
                    } else {
                        // A complete reply in any other stage just drops the connection.
                        mBluetoothLeService.disconnect();
                    }
                }
            }

        }
    };

    /**
     * Sets the message only when no dialog is up, so a second call while one is showing keeps the
     * first message.
     */
    private void openProgressDialog(String msg) {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is already hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void checkForCrashes() {
    }

    private void checkForUpdates() {
    }

    private void unregisterManagers() {
    }
}
