package com.evvolin.kiosoft2.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evvolin.kiosoft2.R;

public class CommonDialog {
    /**
     * Shows a message with a title and a single OK button that closes it.
     */
    public static AlertDialog openSingleDialog(Context context, String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.Ok, null)
                .create();
        dialog.show();
        return dialog;
    }
}
