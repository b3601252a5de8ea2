/*
 * Connects the sign-in screen's view fields to the views in its layout by id, and sends taps on
 * five of those views to the matching handler methods of SigninActivity. The constructor does
 * every lookup and attaches every listener in one pass. unbind() undoes both and may run only
 * once. Each click-bound view is also kept in a field of its own so that unbind() can detach its
 * listener after the activity's fields have been cleared.
 */
package com.evvolin.kiosoft2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvolin.kiosoft2.utils.customview.PhoneEditextView;

public class SigninActivity_ViewBinding implements Unbinder {
    /**
     * Doubles as the "still bound" marker: unbind() sets it to null, so a second unbind() call
     * throws instead of running twice.
     */
    private SigninActivity target;

    /**
     * These five fields each hold one click-bound view: view52b5 is rescan, view25a0 is
     * forgot-password, view669b is sign-in, view25b2 is registration and view25b4 is back.
     * unbind() needs them to remove the listeners.
     */
    private View view52b5;
    private View view25a0;
    private View view669b;
    private View view25b2;
    private View view25b4;

    /**
     * Uses the window's decor view as the search root, so it has to be called after
     * setContentView. If it runs earlier, the required lookups find no views and throw.
     */
    public SigninActivity_ViewBinding(SigninActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SigninActivity_ViewBinding(final SigninActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with an exception when the id is missing from the layout or the
        // view has the wrong type; the quoted text names the field in that message.
        target.mEmail = Utils.findRequiredViewAsType(source, R.id.signin_email, "field 'mEmail'", EditText.class);
        target.mPassword = Utils.findRequiredViewAsType(source, R.id.signin_password, "field 'mPassword'", EditText.class);
        // One lookup serves both the field and the click listener; castView then checks that the
        // same view is a TextView.
        view = Utils.findRequiredView(source, R.id.signin_rescan, "field 'mRescan' and method 'onClickRescanBtn'");
        target.mRescan = Utils.castView(view, R.id.signin_rescan, "field 'mRescan'", TextView.class);
        view52b5 = view;
        // The debouncing listener drops a second tap that arrives while a click is still being
        // handled, so a quick double tap calls onClickRescanBtn once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRescanBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.signin_forget, "field 'mForgotPwrd' and method 'onClickForgetPwrdBtn'");
        target.mForgotPwrd = Utils.castView(view, R.id.signin_forget, "field 'mForgotPwrd'", TextView.class);
        view25a0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickForgetPwrdBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.signin_signin_btn, "field 'mSigninBtn' and method 'onClickSigninBtn'");
        target.mSigninBtn = Utils.castView(view, R.id.signin_signin_btn, "field 'mSigninBtn'", Button.class);
        view669b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSigninBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.signin_reg_btn, "field 'mRegistrationBtn' and method 'onClickRegistrationBtn'");
        target.mRegistrationBtn = Utils.castView(view, R.id.signin_reg_btn, "field 'mRegistrationBtn'", Button.class);
        view25b2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRegistrationBtn();
            }
        });
        // From here on the views are bound as fields only, except btn_back, which also gets a
        // click handler.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_signin, "field 'progressBar'", RelativeLayout.class);
        target.addrText = Utils.findRequiredViewAsType(source, R.id.signin_address, "field 'addrText'", TextView.class);
        target.locText = Utils.findRequiredViewAsType(source, R.id.signin_location, "field 'locText'", TextView.class);
        target.ll_thirdparty = Utils.findRequiredViewAsType(source, R.id.ll_thirdparty, "field 'll_thirdparty'", LinearLayout.class);
        target.rl_confirm = Utils.findRequiredViewAsType(source, R.id.rl_confirm, "field 'rl_confirm'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onClickBack'");
        target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", ImageView.class);
        view25b4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
        target.rl_select_country = Utils.findRequiredViewAsType(source, R.id.rl_select_country, "field 'rl_select_country'", RelativeLayout.class);
        target.sp_area = Utils.findRequiredViewAsType(source, R.id.sp_area, "field 'sp_area'", Spinner.class);
        target.text_countryCode = Utils.findRequiredViewAsType(source, R.id.text_countryCode, "field 'text_countryCode'", TextView.class);
        target.reg_phone = Utils.findRequiredViewAsType(source, R.id.reg_phone, "field 'reg_phone'", PhoneEditextView.class);
        target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    }

    @Override
    public void unbind() {
        SigninActivity target = this.target;
        // Reading target into a local and nulling the field first means that a repeated call fails
        // fast with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field stops the activity from holding views after the layout is torn
        // down.
        target.mEmail = null;
        target.mPassword = null;
        target.mRescan = null;
        target.mForgotPwrd = null;
        target.mSigninBtn = null;
        target.mRegistrationBtn = null;
        target.progressBar = null;
        target.addrText = null;
        target.locText = null;
        target.ll_thirdparty = null;
        target.rl_confirm = null;
        target.btn_back = null;
        target.rl_select_country = null;
        target.sp_area = null;
        target.text_countryCode = null;
        target.reg_phone = null;
        target.tv_confirm = null;

        // The anonymous listeners capture target, so each one is removed as well; otherwise the
        // views would keep the activity reachable.
        view52b5.setOnClickListener(null);
        view52b5 = null;
        view25a0.setOnClickListener(null);
        view25a0 = null;
        view669b.setOnClickListener(null);
        view669b = null;
        view25b2.setOnClickListener(null);
        view25b2 = null;
        view25b4.setOnClickListener(null);
        view25b4 = null;
    }
}
