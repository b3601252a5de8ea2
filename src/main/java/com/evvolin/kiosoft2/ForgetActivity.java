/*
 * Shows the server's password-reset page in a web view, with a back button that closes this
 * screen.
 */
package com.evvolin.kiosoft2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evvolin.kiosoft2.databinding.ActivityForgetBinding;
import com.evvolin.kiosoft2.modules.WbApiModule;

/**
 * Shows the server's password-reset page.
 */
public class ForgetActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityForgetBinding binding = ActivityForgetBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnBack.setOnClickListener(v -> finish());
        // The address is WbApiModule.BASE_URL followed by "password/reset", so it follows whatever
        // server the app calls.
        binding.webView2.loadUrl(WbApiModule.getResetPasswordUrl());
    }
}
