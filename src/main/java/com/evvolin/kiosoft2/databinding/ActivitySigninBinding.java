/*
 * Inflates the activity_signin layout and exposes sixteen views plus a nested LayoutConfirmBinding
 * for an included section. bind looks up each view in a fixed order and throws on the first
 * missing one. The include is found as a plain View and handed to LayoutConfirmBinding.bind, which
 * checks that layout's own children. Every lookup must succeed before the private constructor
 * runs, so each final public field is non-null for the binding's lifetime.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.common.SignInButton;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.utils.MyLoginButton;

public final class ActivitySigninBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final MyLoginButton facebookLoginButton;

  /**
   * This holds the sub-binding built for the included layout, not the included View itself.
   */
  @NonNull
  public final LayoutConfirmBinding inclde;

  @NonNull
  public final LinearLayout llThirdparty;

  @NonNull
  public final RelativeLayout progressBarSignin;

  @NonNull
  public final LinearLayout rlConfirm;

  @NonNull
  public final SignInButton signInButton;

  @NonNull
  public final TextView signinAddress;

  @NonNull
  public final EditText signinEmail;

  @NonNull
  public final TextView signinForget;

  @NonNull
  public final TextView signinLocation;

  @NonNull
  public final EditText signinPassword;

  @NonNull
  public final Button signinRegBtn;

  @NonNull
  public final ImageView signinRequestService;

  @NonNull
  public final TextView signinRescan;

  @NonNull
  public final Button signinSigninBtn;

  @NonNull
  public final TextView tvConfirm;

  /**
   * It is private and only bind calls it, after all views are checked, so its parameter order must
   * stay in step with the argument list bind passes.
   */
  private ActivitySigninBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull MyLoginButton facebookLoginButton, @NonNull LayoutConfirmBinding inclde,
      @NonNull LinearLayout llThirdparty, @NonNull RelativeLayout progressBarSignin,
      @NonNull LinearLayout rlConfirm, @NonNull SignInButton signInButton,
      @NonNull TextView signinAddress, @NonNull EditText signinEmail,
      @NonNull TextView signinForget, @NonNull TextView signinLocation,
      @NonNull EditText signinPassword, @NonNull Button signinRegBtn,
      @NonNull ImageView signinRequestService, @NonNull TextView signinRescan,
      @NonNull Button signinSigninBtn, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.facebookLoginButton = facebookLoginButton;
    this.inclde = inclde;
    this.llThirdparty = llThirdparty;
    this.progressBarSignin = progressBarSignin;
    this.rlConfirm = rlConfirm;
    this.signInButton = signInButton;
    this.signinAddress = signinAddress;
    this.signinEmail = signinEmail;
    this.signinForget = signinForget;
    this.signinLocation = signinLocation;
    this.signinPassword = signinPassword;
    this.signinRegBtn = signinRegBtn;
    this.signinRequestService = signinRequestService;
    this.signinRescan = signinRescan;
    this.signinSigninBtn = signinSigninBtn;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySigninBinding inflate(@NonNull LayoutInflater inflater) {
    // It is equivalent to the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_signin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind on the fresh root throws NullPointerException if the inflated layout lacks any required
    // id, so a failed inflate never returns a partial binding.
    return bind(root);
  }

  @NonNull
  public static ActivitySigninBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.facebook_login_button;
      MyLoginButton facebookLoginButton = rootView.findViewById(id);
      if (facebookLoginButton == null) {
        break missingId;
      }

      // The include is fetched as a plain View because only the nested binding knows its root
      // type. Binding it next can throw for a missing child before any later view here is checked.
      id = R.id.inclde;
      View inclde = rootView.findViewById(id);
      if (inclde == null) {
        break missingId;
      }
      LayoutConfirmBinding binding_inclde = LayoutConfirmBinding.bind(inclde);

      id = R.id.ll_thirdparty;
      LinearLayout llThirdparty = rootView.findViewById(id);
      if (llThirdparty == null) {
        break missingId;
      }

      id = R.id.progress_bar_signin;
      RelativeLayout progressBarSignin = rootView.findViewById(id);
      if (progressBarSignin == null) {
        break missingId;
      }

      id = R.id.rl_confirm;
      LinearLayout rlConfirm = rootView.findViewById(id);
      if (rlConfirm == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      // Each typed assignment casts the found view. A view with this id but another class throws
      // ClassCastException instead of reaching the missing-view report.
      SignInButton signInButton = rootView.findViewById(id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.signin_address;
      TextView signinAddress = rootView.findViewById(id);
      if (signinAddress == null) {
        break missingId;
      }

      id = R.id.signin_email;
      EditText signinEmail = rootView.findViewById(id);
      if (signinEmail == null) {
        break missingId;
      }

      id = R.id.signin_forget;
      TextView signinForget = rootView.findViewById(id);
      if (signinForget == null) {
        break missingId;
      }

      id = R.id.signin_location;
      TextView signinLocation = rootView.findViewById(id);
      if (signinLocation == null) {
        break missingId;
      }

      id = R.id.signin_password;
      EditText signinPassword = rootView.findViewById(id);
      if (signinPassword == null) {
        break missingId;
      }

      id = R.id.signin_reg_btn;
      Button signinRegBtn = rootView.findViewById(id);
      if (signinRegBtn == null) {
        break missingId;
      }

      id = R.id.signin_request_service;
      ImageView signinRequestService = rootView.findViewById(id);
      if (signinRequestService == null) {
        break missingId;
      }

      id = R.id.signin_rescan;
      TextView signinRescan = rootView.findViewById(id);
      if (signinRescan == null) {
        break missingId;
      }

      id = R.id.signin_signin_btn;
      Button signinSigninBtn = rootView.findViewById(id);
      if (signinSigninBtn == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Arguments are positional, and several share a type (TextView, EditText, Button,
      // LinearLayout, ImageView). Swapping two of the same type compiles but wires the wrong view.
      // The cast to RelativeLayout requires the layout root to be of that type.
      return new ActivitySigninBinding((RelativeLayout) rootView, btnBack, facebookLoginButton,
          binding_inclde, llThirdparty, progressBarSignin, rlConfirm, signInButton, signinAddress,
          signinEmail, signinForget, signinLocation, signinPassword, signinRegBtn,
          signinRequestService, signinRescan, signinSigninBtn, tvConfirm);
    }
    // This is reached only through a break, so id still holds the last value assigned, which is
    // the id whose lookup returned null. For example, if signin_email is absent, btn_back through
    // signin_address passed and the message names signin_email.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
