package com.evvolin.kiosoft2;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvolin.kiosoft2.config.AppConfig;

/**
 * The signed-in user's screen at a service-only location: their name and the location.
 */
public class ServiceOnlyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.main_user)).setText(getString(R.string.main_user, AppConfig.USER_NAME));
        ((TextView) findViewById(R.id.main_info)).setText(getString(R.string.service_only_location, AppConfig.LOCATION_NAME));
    }
}
