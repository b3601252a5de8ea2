package com.evvolin.kiosoft2.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The button of the third-party sign-in row.
 */
public class MyLoginButton extends AppCompatButton {
    public MyLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
