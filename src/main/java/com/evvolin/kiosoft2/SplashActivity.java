/*
 * Launch screen that decides where the app opens and prepares account state on the way. onCreate
 * pins the language for some app variants, creates a device UUID if none is stored and clears user
 * info after an hour without a login. Each onResume checks Play services and then, after
 * SPLASH_TIME_OUT, scrapes the store page for the newest version on a background task. If an
 * update is needed, the user is asked to update; otherwise getNewBalance sends an encrypted
 * balance query and sets the wallet settings from the reply. toNextActivity then loads the
 * supported languages for a logged-in user before toNextActivityAfterLanguage opens the next
 * screen. Nearly all state is shared through static AppConfig fields and persisted through
 * ConfigManager.
 */
package com.evvolin.kiosoft2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.models.AccountBalance;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.LanguageResponse;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.Encrypt;
import com.evvolin.kiosoft2.utils.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    Context mContext;
    Activity mActivity;
    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
    String currentVersion;
    /**
     * SPLASH_TIME_OUT is the delay before the version check, 1000 ms. SESSION_TIME_OUT is
     * 1*60*60*1000 = 3,600,000 ms, or one hour, and onCreate compares it with the time since the
     * last login.
     */
    static int SPLASH_TIME_OUT = 1000 , SESSION_TIME_OUT = 1*60*60*1000;
    Intent intent;
    private String aesKey = AppConfig.APP_AES_KEY;
    private int tonext = 0 ;
    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread;
     * keeping it in a field lets onPause cancel what onResume posted.
     */
    private final Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor( Color.TRANSPARENT);
        }

        getSupportActionBar().hide();
        setContentView(R.layout.activity_splash);
        this.mContext = this;
        this.mActivity = this;

        if (Utils.isNetworkAvailable(SplashActivity.this)){
            checkForUpdates();
        }

        //SHA1
        try {
            // Logs a Base64 SHA-1 digest of each signing certificate. A missing package or
            // algorithm is ignored and startup goes on.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        
        // These variants are fixed to English: both the runtime AppConfig values and the saved
        // ConfigManager values are set, so later launches start in English as well.
        if (AppDict.isHercules() || AppDict.isALS() || AppDict.isPILIP() || AppDict.isWASHCOPay() || AppDict.isWASHCLEANPay()) {
            Utils.SwitchLanguage(MyApplication.getLanguageContext(), "en");
            AppConfig.APP_SETTING_LANGUAGE = "en";
            AppConfig.CURRENT_LANGUAGE = "en";
            ConfigManager.saveLanguage("en");
            ConfigManager.saveCurrentLanguage("en");
        }

        // Used later both to compare with the store version and to be saved when leaving the
        // splash screen.
        currentVersion=Utils.getCurrentVersion(mContext);

        // A random UUID is saved only when no device UUID is set yet, so one is made on first run
        // and kept after that.
        if ("".equals(AppConfig.DEVICE_UUID)) {
            UUID uuid = UUID.randomUUID();
            ConfigManager.saveUuid(uuid.toString());
        }

        Date nowTime = new Date();
        long nowtime = nowTime.getTime();


        // Example: a last login two hours ago gives 7,200,000 > 3,600,000, so the user info is
        // removed. A missing "lastLogin" reads as 0, so a fresh install always takes this branch.
        if (nowtime - MyApplication.sharedPref.getLong("lastLogin", 0) > SESSION_TIME_OUT) {
            ConfigManager.removeUserInfo();
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res!=null && res.getConfiguration().fontScale != 1) {
            Configuration conf = res.getConfiguration();
            conf.fontScale = 1;
            DisplayMetrics dm = res.getDisplayMetrics();
            res.updateConfiguration(conf, dm);
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume posts a new delayed check; a pause before it runs drops it. When Play
        // services are unavailable, nothing moves the app past this screen.
        if(checkPlayServices()) {
            // After the delay, the version scrape starts on a background thread; its result
            // continues the flow in onPostExecute.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetVersionCode getVersionCode = new GetVersionCode();
                    getVersionCode.execute();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending runnable and message on this handler, which cancels
        // the delayed version check.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true only when Play services report SUCCESS. For an error the user can fix, it also
     * shows the Play services error dialog with request code 1001. Other errors show nothing, and
     * in both cases the method returns false.
     */
    private boolean checkPlayServices() {

        boolean isPlayServicesAvailable = true;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);

        System.out.println(resultCode);

        if (resultCode != ConnectionResult.SUCCESS) {
            int version = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            System.out.println("installed version code: " + version);

            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                final Dialog dialog = googleApiAvailability.getErrorDialog(this, resultCode, REQUEST_CODE_RECOVER_PLAY_SERVICES);
                // The listener returns true, so it consumes every key and no key can dismiss the
                // dialog on its own; BACK closes both the activity and the dialog.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        if (i == KeyEvent.KEYCODE_BACK){
                            finish();
                            dialog.dismiss();
                        }
                        return true;
                    }
                });
                dialog.show();
            }
            isPlayServicesAvailable = false;
        }

        return isPlayServicesAvailable;
    }

    /**
     * Fetches the store listing off the main thread; onPostExecute then receives the version
     * string, or null, on the main thread.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                // Any failure here yields null, which onPostExecute treats as "no update": a
                // timeout after 10 seconds, a network error, or a page without the version
                // element, where first() returns null and the NPE is caught below.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + mContext.getPackageName() + "&hl=it")
                        .timeout(10000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                Elements element = document.select("div[itemprop=softwareVersion]");
                newVersion = element.first().ownText();
                Log.w("NewVersion", newVersion);

            } catch (Exception e) {
                e.printStackTrace();
                newVersion = null;
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String newVersion) {
            super.onPostExecute(newVersion);
            // A null or empty version skips the comparison and goes straight to the balance query.
            // Only when Utils.updateRequired says the store version is newer does the update
            // prompt appear.
            if (newVersion != null && !newVersion.isEmpty()) {
                if (Utils.updateRequired(currentVersion, newVersion)) {
                    openUpdateAppDialog();
                } else {
                    getNewBalance();
                }
            } else {
                getNewBalance();
            }
            Log.d("update", "Current version " + currentVersion + ", playstore version " + newVersion);
        }
    }

    private void checkForUpdates() {


    }


    /**
     * The argument only appears in the log and tells which branch called this method. A logged-in
     * user first fetches the supported languages; both language callbacks then continue to
     * toNextActivityAfterLanguage.
     */
    private void toNextActivity(int i) {
        Log.e("robin", "toNextActivity: "+tonext+"AppConfig.USER_ID=="+AppConfig.USER_ID+"--I=="+i);
        
            if (!"".equals(AppConfig.USER_ID)){
                WbApiModule.checkLanguage(checkLanguagecallback);
            }else{
                toNextActivityAfterLanguage();
            }


    }



    /**
     * Chooses the next screen. With no user and an empty SRC it opens SrcActivity; with no user
     * and SRC set it opens SigninActivity. A logged-in user goes to MainActivity, or to
     * ServiceOnlyActivity when SERVICE_ONLY is "1" outside the PILIP variant. finish() keeps the
     * splash off the back stack.
     */
    private void toNextActivityAfterLanguage() {
        if ("".equals(AppConfig.SRC)) {
            intent = new Intent(this, SrcActivity.class);
        } else {
            intent = new Intent(this, SigninActivity.class);
        }
        if (!"".equals(AppConfig.USER_ID)) {
            if ("1".equals(AppConfig.SERVICE_ONLY) && !AppDict.isPILIP()) {
                intent = new Intent(this, ServiceOnlyActivity.class);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
        }
        ConfigManager.saveCurrentVersion(currentVersion);
        startActivity(intent);
        finish();
    }

    private void openUpdateAppDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getString(R.string.splash_newversion_title));
        builder.setMessage(getString(R.string.splash_newversion_msg));
        builder.setPositiveButton(getString(R.string.popup_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        builder.setNegativeButton(getString(R.string.popup_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getNewBalance();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing the prompt with back or outside it declines the update too.
                getNewBalance();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog buttons exist only once the dialog is shown, so they are coloured after
        // show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mActivity, R.color.color_button_back));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mActivity, R.color.color_button_back));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Utils.attachBaseContext(newBase));
    }



    /**
     * Without a stored local public key, the query is skipped and the flow moves on at once;
     * otherwise an encrypted balance request is built and sent.
     */
    private void getNewBalance() {
        String publickey = ConfigManager.getLocalPublicKey();
        if (publickey.length() <= 0) {
            toNextActivity(1);
        } else {
            String account_number = AppConfig.USER_ID;
            // Left-pads the user id with zeros to 12 characters, for example "123" becomes
            // "000000000123". Longer ids stay as they are.
            while (account_number.length() < 12) {
                account_number = "0" + account_number;
            }
            Calendar now = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String timestr = sdf.format(now.getTime());
            SecureRandom random = new SecureRandom();
            // 14 timestamp digits plus two random digits from 0 to 8 make a 16-character request
            // id, sent under "uuid".
            String decutRandom_number = timestr + random.nextInt(9) + random.nextInt(9);
            Log.e("0099", "decutRandom_number: " + decutRandom_number);
            Map<String, String> account_numberparam = new HashMap<String, String>();
            account_numberparam.put("trans_type", "0");
            account_numberparam.put("account_number", account_number);
            account_numberparam.put("card_number", "");
            account_numberparam.put("uln", AppConfig.LOCATION_CODE);
            account_numberparam.put("uuid", decutRandom_number);
            Log.e("0099", "account_number: " + account_numberparam);
            // The encrypted JSON is split at length minus 24: the head is sent as encryption_data
            // and the tail is kept as rannum.
            String encryString = Encrypt.encryString(JSON.toJSONString(account_numberparam));
            // the last 24 characters are the key used to decode the reply
            final String encryption_data = encryString.substring(0, encryString.length() - 24);
            final String rannum = encryString.substring(encryString.length() - 24, encryString.length());
            // The key is Base64-decoded and its line breaks are removed, then the first 26 and
            // last 24 characters are dropped. A decoded string shorter than 50 characters makes
            // substring throw here.
            String publickey1 = new String(Base64.decode(AppConfig.USER_PUBLIC_KEY, Base64.NO_WRAP));
            String replaceAll = publickey1.replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "");
            String public_key = replaceAll.substring(26, replaceAll.length() - 24);
            String timestamp = System.currentTimeMillis() / 1000 + "";
            String key = "FF";
            // keyString is "FF", then the current epoch seconds, then the same 24-character tail.
            // It is RSA-encrypted into trans_conditions; if that fails, trans_conditions stays
            // empty and the request is still sent.
            String keyString = key + timestamp + encryString.substring(encryString.length() - 24, encryString.length());
            String trans_conditions = "";
            try {
                trans_conditions = Encrypt.RsaEncrypt(keyString, public_key);
            } catch (Exception e) {
                Log.e("robin", "deductmoney: " + e.toString());
                e.printStackTrace();
            }
            Map<String, String> param = new HashMap<String, String>();
            param.put("user_id", AppConfig.USER_ID);
            param.put("encryption_data", encryption_data);
            param.put("trans_conditions", trans_conditions);
            param.put("token", AppConfig.USER_TOKEN);
            Log.e("0099", "getNewBalance: " + param.keySet());
            // Every outcome ends in toNextActivity: 2 for a parsed reply, 3 for a non-200 status,
            // 4 for any exception while reading the reply, and 5 for a transport failure.
            WbApiModule.getNewBalance(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    JSONObject userdate = new JSONObject();
                    try {
                        if (response.code() == 200) {
                            // The wallet list is cleared only for a 200 reply, so that it can be
                            // rebuilt from this reply alone.
                            AppConfig.APP_SUPPORT_WALLET.clear();
                            userdate = new JSONObject(response.body().string());
                            String decodeString = Encrypt.decodeString(userdate.getString("message"), rannum);
                            Log.e("robin", "onResponse userdate: " + decodeString);
                            List<AccountBalance.AccountBalanceBean> account_balance = new ArrayList<>();
                            Gson gson = new Gson();
                            AccountBalance accountBalance = gson.fromJson(decodeString, AccountBalance.class);
                            account_balance = accountBalance.getAccount_balance();
                            Log.e("robin", "onResponseaccount_balance.size(): " + account_balance.size());
                            boolean iskissoft = true;
                            boolean istouchnet = true;
                            // For trans_type "1" and "3" entries, the support flag follows whether
                            // payment is "enable". A later entry of the same type overwrites an
                            // earlier one, and the flags are saved after each entry.
                            for (int i = 0; i < account_balance.size(); i++) {
                                if ("3".equals(account_balance.get(i).getTrans_type()) && "enable".equals(account_balance.get(i).getPayment())) {
                                    AppConfig.SUPPORT_TOUCHNET = true;
                                } else if ("3".equals(account_balance.get(i).getTrans_type())) {
                                    AppConfig.SUPPORT_TOUCHNET = false;
                                } else if ("1".equals(account_balance.get(i).getTrans_type()) && "enable".equals(account_balance.get(i).getPayment())) {
                                    AppConfig.SUPPORT_KIOSOFT = true;
                                } else if ("1".equals(account_balance.get(i).getTrans_type())) {
                                    AppConfig.SUPPORT_KIOSOFT = false;
                                }
                                ConfigManager.saveSupportWallet();
                                // For type "3", the success flag and name are always updated. The
                                // balance and card number change only when the status is success
                                // and payment is enabled; otherwise the previous values stay.
                                if ("3".equals(account_balance.get(i).getTrans_type())) {
                                    AppConfig.APP_TOUCHNET_SUCCESS = "success".equals(account_balance.get(i).getStatus());
                                    AppConfig.APP_TOUCHNET_NAME = account_balance.get(i).getName();
                                    if ("success".equals(account_balance.get(i).getStatus()) && "enable".equals(account_balance.get(i).getPayment())) {
                                        AppConfig.APP_TOUCHNET_BALANCE = Utils.formatTouchBalance(account_balance.get(i).getBalance() + "");
                                        AppConfig.APP_TOUCHNET_CARDNUM = account_balance.get(i).getCard_number();
                                    }
                                }

                                // Enabled entries join APP_SUPPORT_WALLET. A disabled type "1" or
                                // "3" entry clears the matching local flag, and a type missing
                                // from the reply leaves its flag true.
                                if ("enable".equals(account_balance.get(i).getPayment())) {
                                    AppConfig.APP_SUPPORT_WALLET.add(account_balance.get(i));
                                } else {
                                    if ("1".equals(account_balance.get(i).getTrans_type())){
                                        iskissoft = false;
                                    }
                                    if ("3".equals(account_balance.get(i).getTrans_type())){
                                        istouchnet = false;
                                    }
                                }
                            }
                            Log.e("0099", "-----robinaccount_balance: " + AppConfig.APP_SUPPORT_WALLET.size() + "--iskissoft---" + iskissoft + "===istouchnet===" + istouchnet);

                            // Example: type 1 enabled and type 3 disabled gives iskissoft true and
                            // istouchnet false, so the wallet becomes "1". When both flags are
                            // equal, the earlier setting is kept.
                            if (iskissoft && !istouchnet) {
                                AppConfig.APP_SETTING_WALLET = "1";
                            } else if (!iskissoft && istouchnet) {
                                AppConfig.APP_SETTING_WALLET = "3";
                            }

                            // Type "3" is not used when its status was not success and another
                            // enabled wallet exists; the setting falls back to "1".
                            if ("3".equals(AppConfig.APP_SETTING_WALLET) && !AppConfig.APP_TOUCHNET_SUCCESS && AppConfig.APP_SUPPORT_WALLET.size() > 1){
                                AppConfig.APP_SETTING_WALLET = "1";
                            }

                            ConfigManager.saveWallentSelect(AppConfig.APP_SETTING_WALLET, 4);

                            toNextActivity(2);

                        } else {
                            Log.e("robin", "userdate: 00000");
                            // The error body is only parsed; a body that does not parse throws,
                            // and the catch sends the flow on with code 4 instead of 3.
                            JSONObject errorMsg = new JSONObject(response.errorBody().string());
                            toNextActivity(3);
                        }
                    } catch (Exception e) {
                        Log.e("robin", "userdateeee: " + e.toString());
                        toNextActivity(4);
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    toNextActivity(5);
                }
            }, param);
        }
    }

    /**
     * Turns the server's language names into codes and always continues to the screen choice,
     * whether the request succeeds, returns an error status or fails.
     */
    private Callback<LanguageResponse> checkLanguagecallback = new Callback<LanguageResponse>() {
        @Override
        public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
            int networkCode = response.code();

            String showLanguage = "";
            switch (AppConfig.CURRENT_LANGUAGE) {
                case "en":
                    showLanguage = getString(R.string.english);
                    break;
                case "fr":
                    showLanguage = getString(R.string.french);
                    break;
                //add for spanish
                case "es":
                    showLanguage = getString(R.string.spanish);
                    break;
                case "":
                    break;
            }

            if (networkCode == 200) {

                // "english", "french" and "spanish" map to "en", "fr" and "es", and other names
                // are ignored. The codes are appended to the existing list, which is not cleared
                // first, and the list is then saved.
                for (String lang : response.body().getLang()) {
                    if ("english".equals(lang)) {
                        AppConfig.APP_SUPPORT_LANGUAGE.add("en");
                    } else if ("french".equals(lang)) {
                        AppConfig.APP_SUPPORT_LANGUAGE.add("fr");
                    } else if ("spanish".equals(lang)){
                        AppConfig.APP_SUPPORT_LANGUAGE.add("es");
                    }
                }
                ConfigManager.saveSupportLanguage(AppConfig.APP_SUPPORT_LANGUAGE);
            }
            toNextActivityAfterLanguage();
        }

        @Override
        public void onFailure(Call<LanguageResponse> call, Throwable t) {
            toNextActivityAfterLanguage();
            t.printStackTrace();
        }
    };

}
