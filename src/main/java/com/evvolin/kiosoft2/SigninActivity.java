/*
 * Signs in or registers with the entered e-mail and password. onCreate inflates the layout and
 * binds the fields, and the bound click handlers call send. send checks the input, posts it with
 * the saved SRC and device uuid, and stores the returned user through ConfigManager. It then
 * switches to the service-only screen or the main screen. Both replies hide the progress view, and
 * every failure ends in a dialog.
 */
package com.evvolin.kiosoft2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.Utils;
import com.evvolin.kiosoft2.utils.customview.PhoneEditextView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs a user in, or registers one, at the saved SRC. Its views and clicks are bound by
 * SigninActivity_ViewBinding.
 */
public class SigninActivity extends AppCompatActivity {
    /**
     * These views stay null until ButterKnife.bind in onCreate fills them, so no handler can run
     * before then.
     */
    EditText mEmail;
    EditText mPassword;
    TextView mRescan;
    TextView mForgotPwrd;
    Button mSigninBtn;
    Button mRegistrationBtn;
    RelativeLayout progressBar;
    TextView addrText;
    TextView locText;
    LinearLayout ll_thirdparty;
    LinearLayout rl_confirm;
    ImageView btn_back;
    RelativeLayout rl_select_country;
    Spinner sp_area;
    TextView text_countryCode;
    PhoneEditextView reg_phone;
    TextView tv_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        // This must follow setContentView so the views exist, and must precede the use of locText
        // on the next line.
        ButterKnife.bind(this);
        locText.setText(getString(R.string.signin_room, AppConfig.SRC));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup on this screen, getString included, goes through the context that
        // Utils.attachBaseContext returns.
        super.attachBaseContext(Utils.attachBaseContext(newBase));
    }

    void onClickSigninBtn() {
        send(false);
    }

    void onClickRegistrationBtn() {
        send(true);
    }

    void onClickForgetPwrdBtn() {
        startActivity(new Intent(this, ForgetActivity.class));
    }

    void onClickRescanBtn() {
        Utils.changeActivity(this, SrcActivity.class);
    }

    void onClickBack() {
        finish();
    }

    /**
     * register picks the endpoint only. Both endpoints get the same four fields and the same
     * callback.
     */
    private void send(boolean register) {
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        // The e-mail is trimmed before the check, so an address of only spaces counts as empty.
        // The password is sent exactly as typed.
        if (email.isEmpty() || password.isEmpty()) {
            CommonDialog.openSingleDialog(this, getString(R.string.signin_failed), getString(R.string.signin_empty));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("src", AppConfig.SRC);
        params.put("uuid", AppConfig.DEVICE_UUID);
        // The progress view stays visible until either onResponse or onFailure hides it.
        // WbApiModule delivers both on the main thread, so they may touch views.
        progressBar.setVisibility(View.VISIBLE);
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // Any status other than 200, 201 included, is a failure. The error body must
                    // be JSON with a "message" string, or the catch below shows the generic
                    // message.
                    if (response.code() != 200) {
                        String message = new JSONObject(response.errorBody().string()).getString("message");
                        CommonDialog.openSingleDialog(SigninActivity.this, getString(R.string.signin_failed), message);
                        return;
                    }
                    // All eight getString calls run as arguments before saveUserInfo. If any key
                    // is missing, the JSONException is thrown first and nothing is saved.
                    JSONObject user = new JSONObject(response.body().string());
                    ConfigManager.saveUserInfo(user.getString("user_id"), user.getString("token"),
                            user.getString("public_key"), user.getString("name"), user.getString("email"),
                            user.getString("location_code"), user.getString("location_name"), user.getString("service_only"));
                    // SERVICE_ONLY was just set by saveUserInfo. A value of "1" opens
                    // ServiceOnlyActivity, except in the PILIP variant, which always opens
                    // MainActivity.
                    Class<?> next = "1".equals(AppConfig.SERVICE_ONLY) && !AppDict.isPILIP() ? ServiceOnlyActivity.class : MainActivity.class;
                    Utils.changeActivity(SigninActivity.this, next);
                } catch (Exception e) {
                    CommonDialog.openSingleDialog(SigninActivity.this, getString(R.string.signin_failed), getString(R.string.err_msg_try_again_new));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Retrofit calls this when no HTTP reply arrives, for example when the server
                // can't be reached.
                CommonDialog.openSingleDialog(SigninActivity.this, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            }
        };
        if (register) {
            WbApiModule.register(callback, params);
        } else {
            WbApiModule.signin(callback, params);
        }
    }
}
