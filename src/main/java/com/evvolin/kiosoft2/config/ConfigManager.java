/*
 * Keeps each setting in two places, a static AppConfig field for fast reads and the preference
 * file for the next start. Every save updates the field at once and queues the file write with
 * apply. loadConfig copies the file back into AppConfig and needs MyApplication.sharedPref to be
 * open first. saveUserInfo and removeUserInfo write and erase the signed-in user as one group.
 */
package com.evvolin.kiosoft2.config;

import android.content.SharedPreferences;
import android.util.Log;

import com.evvolin.kiosoft2.MyApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Saves values to the preference file and to the matching AppConfig field, and loads them back
 * at start.
 */
public class ConfigManager {
    /**
     * These are exactly the keys that saveUserInfo writes, lastLogin included. A new user key must
     * be added here too, or removeUserInfo will leave it behind.
     */
    private static final String[] USER_KEYS = {"userId", "userToken", "userPublicKey", "userName",
            "userEmail", "locationCode", "locationName", "serviceOnly", "lastLogin"};

    /**
     * Each call makes a fresh editor, so each save method commits only its own keys.
     */
    private static SharedPreferences.Editor editor() {
        return MyApplication.sharedPref.edit();
    }

    /**
     * Keys that are absent load as "" for strings. supportTouchnet loads as false, supportKiosoft
     * as true and walletSelect as "1", so a fresh install starts with the laundry wallet.
     */
    public static void loadConfig() {
        SharedPreferences pref = MyApplication.sharedPref;
        AppConfig.DEVICE_UUID = pref.getString("uuid", "");
        AppConfig.SRC = pref.getString("src", "");
        AppConfig.CURRENT_LANGUAGE = pref.getString("currentLanguage", "");
        AppConfig.APP_SETTING_LANGUAGE = pref.getString("language", "");
        AppConfig.USER_ID = pref.getString("userId", "");
        AppConfig.USER_TOKEN = pref.getString("userToken", "");
        AppConfig.USER_PUBLIC_KEY = pref.getString("userPublicKey", "");
        AppConfig.USER_NAME = pref.getString("userName", "");
        AppConfig.USER_EMAIL = pref.getString("userEmail", "");
        AppConfig.LOCATION_CODE = pref.getString("locationCode", "");
        AppConfig.LOCATION_NAME = pref.getString("locationName", "");
        AppConfig.SERVICE_ONLY = pref.getString("serviceOnly", "");
        AppConfig.SUPPORT_TOUCHNET = pref.getBoolean("supportTouchnet", false);
        AppConfig.SUPPORT_KIOSOFT = pref.getBoolean("supportKiosoft", true);
        AppConfig.APP_SETTING_WALLET = pref.getString("walletSelect", "1");
        // The set is copied into AppConfig's own set with clear and addAll. The set that
        // getStringSet returns must not be modified, so it is never kept.
        AppConfig.APP_SUPPORT_LANGUAGE.clear();
        AppConfig.APP_SUPPORT_LANGUAGE.addAll(pref.getStringSet("supportLanguage", new HashSet<String>()));
    }

    public static void saveUuid(String uuid) {
        AppConfig.DEVICE_UUID = uuid;
        editor().putString("uuid", uuid).apply();
    }

    public static void saveSrc(String src) {
        AppConfig.SRC = src;
        editor().putString("src", src).apply();
    }

    public static void saveLanguage(String language) {
        AppConfig.APP_SETTING_LANGUAGE = language;
        editor().putString("language", language).apply();
    }

    public static void saveCurrentLanguage(String language) {
        AppConfig.CURRENT_LANGUAGE = language;
        editor().putString("currentLanguage", language).apply();
    }

    public static void saveCurrentVersion(String version) {
        editor().putString("currentVersion", version).apply();
    }

    /**
     * This reads the two AppConfig flags, unlike the other save methods, so callers set those
     * fields before calling it.
     */
    public static void saveSupportWallet() {
        editor().putBoolean("supportTouchnet", AppConfig.SUPPORT_TOUCHNET)
                .putBoolean("supportKiosoft", AppConfig.SUPPORT_KIOSOFT).apply();
    }

    /**
     * @param from which step chose the wallet; it is only logged.
     */
    public static void saveWallentSelect(String wallet, int from) {
        Log.d("ConfigManager", "saveWallentSelect: " + wallet + " from " + from);
        AppConfig.APP_SETTING_WALLET = wallet;
        editor().putString("walletSelect", wallet).apply();
    }

    public static void saveSupportLanguage(Set<String> languages) {
        // A copy is stored so later changes to the caller's set don't affect what is saved.
        // AppConfig.APP_SUPPORT_LANGUAGE picks up the set only at the next loadConfig.
        editor().putStringSet("supportLanguage", new HashSet<>(languages)).apply();
    }

    /**
     * Saves the signed-in user, with the time of the sign-in in ms as "lastLogin".
     */
    public static void saveUserInfo(String userId, String token, String publicKey, String name, String email,
                                    String locationCode, String locationName, String serviceOnly) {
        // AppConfig is set before the queued write, so code reading these fields sees the new user
        // immediately.
        AppConfig.USER_ID = userId;
        AppConfig.USER_TOKEN = token;
        AppConfig.USER_PUBLIC_KEY = publicKey;
        AppConfig.USER_NAME = name;
        AppConfig.USER_EMAIL = email;
        AppConfig.LOCATION_CODE = locationCode;
        AppConfig.LOCATION_NAME = locationName;
        AppConfig.SERVICE_ONLY = serviceOnly;
        editor().putString("userId", userId).putString("userToken", token).putString("userPublicKey", publicKey)
                .putString("userName", name).putString("userEmail", email).putString("locationCode", locationCode)
                .putString("locationName", locationName).putString("serviceOnly", serviceOnly)
                .putLong("lastLogin", System.currentTimeMillis()).apply();
    }

    /**
     * Removes the keys from the file, then resets each AppConfig field to "", the same value
     * loadConfig gives for an absent key. Memory therefore matches what a restart would load.
     */
    public static void removeUserInfo() {
        SharedPreferences.Editor editor = editor();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
        AppConfig.USER_ID = "";
        AppConfig.USER_TOKEN = "";
        AppConfig.USER_PUBLIC_KEY = "";
        AppConfig.USER_NAME = "";
        AppConfig.USER_EMAIL = "";
        AppConfig.LOCATION_CODE = "";
        AppConfig.LOCATION_NAME = "";
        AppConfig.SERVICE_ONLY = "";
    }

    /**
     * Reads the file rather than AppConfig.USER_PUBLIC_KEY. The two agree because saveUserInfo and
     * removeUserInfo update both.
     */
    public static String getLocalPublicKey() {
        return MyApplication.sharedPref.getString("userPublicKey", "");
    }
}
