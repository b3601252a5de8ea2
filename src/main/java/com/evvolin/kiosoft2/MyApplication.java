package com.evvolin.kiosoft2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.evvolin.kiosoft2.config.ConfigManager;

/**
 * The application: opens the preference file and loads the saved values into AppConfig before
 * any screen starts.
 */
public class MyApplication extends Application {
    public static SharedPreferences sharedPref;
    private static Context languageContext;

    @Override
    public void onCreate() {
        super.onCreate();
        languageContext = this;
        sharedPref = getSharedPreferences("com.evvolin.kiosoft.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        ConfigManager.loadConfig();
    }

    /**
     * The application context, whose resources carry the language the app shows.
     */
    public static Context getLanguageContext() {
        return languageContext;
    }
}
