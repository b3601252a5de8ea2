package com.evvolin.kiosoft2.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.evvolin.kiosoft2.config.AppConfig;

import java.math.BigDecimal;
import java.util.Locale;

public class Utils {
    /**
     * The request code that comes back when the user was sent to turn on location services.
     */
    public static final int REQUEST_LOCATION_SERVICES = 333;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void SwitchLanguage(Context context, String language) {
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(language));
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * A context that shows the current language, for an activity's attachBaseContext.
     */
    public static Context attachBaseContext(Context context) {
        if (AppConfig.CURRENT_LANGUAGE == null || "".equals(AppConfig.CURRENT_LANGUAGE)) {
            return context;
        }
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(new Locale(AppConfig.CURRENT_LANGUAGE));
        return context.createConfigurationContext(conf);
    }

    public static String getCurrentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when the store version is newer, comparing the dotted parts as numbers: "1.10" is
     * newer than "1.9", and a missing part counts as 0.
     */
    public static boolean updateRequired(String current, String store) {
        String[] mine = current.trim().split("\\.");
        String[] theirs = store.trim().split("\\.");
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            int a = i < mine.length ? versionPart(mine[i]) : 0;
            int b = i < theirs.length ? versionPart(theirs[i]) : 0;
            if (a != b) {
                return b > a;
            }
        }
        return false;
    }

    private static int versionPart(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * The TouchNet balance with two decimals, "12.5" gives "12.50".
     */
    public static String formatTouchBalance(String balance) {
        return new BigDecimal(balance.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * True when the location permission is granted and location services are on. Otherwise asks
     * for the permission with requestCode, or sends the user to turn on location services with
     * REQUEST_LOCATION_SERVICES, and returns false.
     */
    public static boolean checkLocation(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
            return false;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (!LocationManagerCompat.isLocationEnabled(manager)) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SERVICES);
            return false;
        }
        return true;
    }

    public static void changeActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
        activity.finish();
    }

    /**
     * A reader frame: byte 0 the start, byte 1 the command, byte 2 the sequence, bytes 3 and 4 the
     * length of what follows them (big-endian), byte 5 the error code, byte 6 the entry count,
     * then the entries. Returns that length, or a value no frame's length can equal while the five
     * header bytes have not all arrived.
     */
    public static int getLengthFromToken(byte[] frame) {
        if (frame.length < 5) {
            return Integer.MIN_VALUE;
        }
        return ((frame[3] & 0xFF) << 8) | (frame[4] & 0xFF);
    }

    /**
     * True when the frame's error code (byte 5) is 0. The flags name the request that was
     * answered: version, vend or refund; a failure is logged with it.
     */
    public static boolean checkErrorcode(Context context, byte[] frame, boolean isVersion, boolean isVend, boolean isRefund) {
        int code = frame.length > 5 ? frame[5] & 0xFF : -1;
        if (code != 0) {
            String request = isVersion ? "version" : isVend ? "vend" : isRefund ? "refund" : "other";
            Log.e("Utils", "reader error " + code + " on the " + request + " request in " + context.getClass().getSimpleName());
            return false;
        }
        return true;
    }
}
