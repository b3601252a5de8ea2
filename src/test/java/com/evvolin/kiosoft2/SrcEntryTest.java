/*
 * Robolectric tests of typing a room code on the SRC screen through the app's own input dialog. A
 * seven-character code is saved and opens sign-in, while a shorter one closes the input and shows
 * a standard alert whose buttons either close it or reopen the input. Two classes named
 * AlertDialog meet here, so the app's one is written with its package.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvolin.kiosoft2.utils.customview.VerificationCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;
import stubs.ShadowGoogleApiAvailability;

/**
 * The SRC typed in on the SRC screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class SrcEntryTest {

    /** Opens the input from the enter image and types the code. */
    static com.evvolin.kiosoft2.dialog.AlertDialog type(String code) {
        Host.current.findViewById(R.id.src_enter_img).performClick();
        com.evvolin.kiosoft2.dialog.AlertDialog input = (com.evvolin.kiosoft2.dialog.AlertDialog) ShadowDialog.getLatestDialog();
        ((VerificationCodeView) input.getView(R.id.dialog_src_edit)).setText(code);
        return input;
    }

    @Test
    public void sevenCharactersAreSavedAndLeadToSignin() {
        assertTrue(Host.launch() instanceof SrcActivity);
        type("XYZ7890").getView(R.id.dialog_src_ok).performClick();
        assertTrue(Host.settle() instanceof SigninActivity);
        // onCreate runs again so the launch below has to find the code in storage and show it on
        // sign-in as the room code.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(Host.launch() instanceof SigninActivity);
        assertEquals("Room code: XYZ7890", ((TextView) Host.current.findViewById(R.id.signin_location)).getText().toString());
    }

    /** Types a 3-character code and presses OK: the invalid-SRC dialog shows. */
    static AlertDialog typeWrongLength() {
        com.evvolin.kiosoft2.dialog.AlertDialog input = type("ABC");
        input.getView(R.id.dialog_src_ok).performClick();
        // "ABC" has three characters, so OK closes the input and the standard alert with the
        // seven-character message takes its place.
        assertFalse(input.isShowing());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(Host.current.getString(R.string.code_7_digits),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        return error;
    }

    @Test
    public void wrongLengthShowsTheErrorAndCancelSavesNothing() {
        Host.launch();
        AlertDialog error = typeWrongLength();
        // The positive button only closes the alert; the negative one reopens the input, whose
        // cancel then leaves the SRC screen with no code saved.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.step();
        assertFalse(error.isShowing());
        typeWrongLength().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.step();
        com.evvolin.kiosoft2.dialog.AlertDialog again = (com.evvolin.kiosoft2.dialog.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.getView(R.id.dialog_src_cancel).performClick();
        assertFalse(again.isShowing());
        assertTrue(Host.settle() instanceof SrcActivity);
        assertEquals("", MyApplication.sharedPref.getString("src", ""));
    }
}
