package com.evvolin.kiosoft2;

import android.os.Bundle;
import android.widget.TextView;

import com.evvolin.kiosoft2.config.AppConfig;

/**
 * The signed-in user's screen at a service-only location: their name and the location.
 */
public class ServiceOnlyActivity extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.main_info)).setText(getString(R.string.service_only_location, AppConfig.LOCATION_NAME));
    }
}
