/*
 * A text input that sets the phone input type as it is built, so the keyboard offers a dial pad.
 */
package com.evvolin.kiosoft2.utils.customview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The input of a phone number.
 */
public class PhoneEditextView extends AppCompatEditText {
    public PhoneEditextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
    }
}
