/*
 * Robolectric tests that inflate generated view bindings and check that each field holds the view
 * with the expected id, that an included layout is reached through its own binding, that inflating
 * into a parent attaches the root, and that binding a view lacking a required id fails with that
 * id in the message.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvolin.kiosoft2.databinding.ActivityForgetBinding;
import com.evvolin.kiosoft2.databinding.ActivityRqrcBinding;
import com.evvolin.kiosoft2.databinding.ActivitySigninBinding;
import com.evvolin.kiosoft2.databinding.ActivitySplashBinding;
import com.evvolin.kiosoft2.databinding.ContentAboutBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    /**
     * The application is wrapped in the app theme so that the themed widgets in these layouts can
     * inflate.
     */
    private final ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void eachBindingBindsItsLayout() {
        assertEquals(R.id.webView2, ActivityForgetBinding.inflate(inflater).webView2.getId());
        assertEquals(R.id.src_scan_img, ActivityRqrcBinding.inflate(inflater).srcScanImg.getId());
        ActivitySigninBinding signin = ActivitySigninBinding.inflate(inflater);
        assertEquals(R.id.tv_confirm, signin.tvConfirm.getId());
        // The include's id finds the included layout's root, which must be the very object the
        // nested binding holds.
        assertSame(signin.getRoot().findViewById(R.id.inclde), signin.inclde.getRoot());
        assertEquals(R.id.splash_img, ActivitySplashBinding.inflate(inflater).splashImg.getId());
        RelativeLayout parent = new RelativeLayout(context);
        ContentAboutBinding about = ContentAboutBinding.inflate(inflater, parent, true);
        assertSame(parent, about.getRoot().getParent());
        assertEquals(R.id.terms, about.terms.getId());
    }

    @Test
    public void layoutWithoutAnIdThrowsNamingIt() {
        try {
            ContentAboutBinding.bind(new LinearLayout(context));
            fail();
        } catch (NullPointerException e) {
            // The message is also the failure text, so a mismatch shows what was actually thrown;
            // an empty LinearLayout has none of the layout's ids, so the first required one is
            // reported.
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/about_version"));
        }
    }
}
