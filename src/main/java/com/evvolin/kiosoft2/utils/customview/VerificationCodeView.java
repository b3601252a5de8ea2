/*
 * A text input whose content is read through one accessor that trims it.
 */
package com.evvolin.kiosoft2.utils.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The input of a room code.
 */
public class VerificationCodeView extends AppCompatEditText {
    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getInputContent() {
        // Null when the field holds no text, otherwise the text without leading or trailing
        // spaces.
        return getText() == null ? null : getText().toString().trim();
    }
}
