/*
 * Stand-in for Google Play services on the device: a Robolectric shadow of GoogleApiAvailability
 * that reports the state the device is set to (Robolectric itself has no Play services).
 */
package stubs;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    /** The device's Play services state, a ConnectionResult code; available unless set. */
    public static int state = ConnectionResult.SUCCESS;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return state;
    }
}
