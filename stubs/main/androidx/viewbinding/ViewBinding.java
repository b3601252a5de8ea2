/*
 * Stand-in for androidx.viewbinding.ViewBinding (the Android Gradle plugin's view-binding
 * runtime), which no registry reachable here serves. Only the one member the bindings use.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
