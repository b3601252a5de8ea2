/*
 * Keeps process-wide app state in public static fields that any code can read or overwrite
 * directly. The class has no methods, so nothing here validates values, orders updates or locks
 * around them. The values live only in memory for the life of the process and start from the
 * defaults below. Many switches are strings holding "0" or "1" rather than booleans, so readers
 * must compare them as strings.
 */
package com.evvolin.kiosoft2.config;

import com.evvolin.kiosoft2.models.AccountBalance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All global static configuration variables
 */
public class AppConfig {
    /**
     * It has no initializer, so it is null until something assigns it, and code that reads it
     * before then must handle null.
     */
    public static String CURRENT_LANGUAGE;

    /**
     * Both counters start at zero. Plain static ints give no atomicity if several threads change
     * them at once.
     */
    public static int START_SUCC_TIMES = 0;
    public static int START_SUCC_TIMES_NORMAL = 0;
    public static String SERVICE_ONLY = "";
    public static String LOCATION_ID = "";
    public static String SITE_CODE = "";
    public static String LOCATION_NAME = "";
    /**
     * String switches like this one default to "1" or "0", and the plain string fields default to
     * "". An unset value therefore reads as empty, never null.
     */
    public static String SHOW_PIRVACY = "1";
    public static String THIRD_BOARD = "0";
    public static String SRC = "";
    public static String VENDOR_ID = "";
    public static String LOCATION_CODE = "";
    public static String DEVICE_TYPE = "";
    public static String LOCATION_ENCRYPTION = "0";
    public static String BT_CAPABILITY = "";
    public static String MOBIL_CAPABILITY = "";
    public static String SHELL_KEY = "";
    public static String SHELL_KEY_ENCRYPT = "";
    public static String NEW_MESSAGE_UPDATE_DATE = "";
    public static String MACHINE_METHOD = "";


    /**
     * This is one shared mutable set, so every reader sees the same instance. Duplicates collapse
     * and iteration order is not defined.
     */
    public static Set<String> APP_SUPPORT_LANGUAGE = new HashSet<>();
    public static String APP_AES_KEY = "YOUR_APP_AES_KEY";
    public static int APP_TRANSACTION_STATUS = 0;
    /**
     * This is a boxed Long starting at 0L, so unboxing it is safe unless null is assigned later.
     */
    public static Long APP_SENDEATIME =0L;
    /**
     * This shared list starts empty, keeps insertion order and allows duplicates. Clearing or
     * replacing it affects every reader at once.
     */
    public static List<AccountBalance.AccountBalanceBean> APP_SUPPORT_WALLET = new ArrayList<>();
    public static String APP_SETTING_WALLET = "1";
    public static String APP_TOUCHNET_BALANCE = "0";
    public static String APP_TOUCHNET_CARDNUM = "";
    public static boolean APP_TOUCHNET_SUCCESS = false;
    public static boolean IS_GETBALANCE = false;
    public static boolean SUPPORT_TOUCHNET = false;
    public static boolean SUPPORT_KIOSOFT = true;
    /**
     * Like CURRENT_LANGUAGE, it has no initializer and is null until set.
     */
    public static String APP_SETTING_LANGUAGE;
    public static boolean HAVE_TRANS = false;
    /**
     * It defaults to the literal word "empty", not to "", so a check for an empty string does not
     * match it.
     */
    public static String NO_ROOMS = "empty";
    public static boolean IS_REFRESH_BALANCE =false;


    public static int ROOM_NUM = 999;
    public static String IS_GET_BONUS = "0";
    public static String GOOGLE_ABILITY = "0";
    public static String FACEBOOK_ABILITY = "0";
    public static String SMS_Ability = "0";
    public static String VALUE_TOKEN = "";
    public static String VALUE_URL = "";
    public static String VALUE_TOKEN_OLD = "";
    public static String VALUE_TOKEN_NEW = "";
    public static String WASHBOARD_KEY = "";
    public static String WASHBOARD_URL = "";
    public static String LAUNDRY_PORTAL_VERSION = "";
    public static String APP_TOUCHNET_NAME = "";

    public static String REFERAL_Ability = "0";
    public static String REFERRED = "";
    public static String REFERRING = "";
    public static String AMOUNT_REFERRED = "";
    /**
     * These account and session values all start as "", so an unset value cannot be told apart
     * from one deliberately cleared to "".
     */
    public static String USER_TOKEN = "";
    public static String USER_PUBLIC_KEY = "";
    public static String DEVICE_UUID = "";
    public static String USER_NAME = "";
    public static String USER_ID = "";
    public static String USER_PHONE = "";
    public static String USER_EMAIL = "";
    public static String ZIPCODE = "";
    public static String USER_LEVEL = "";
    public static String ACNT_NO = "";
    public static String ACNT_BALANCE = "";
    public static String CARD_NO = "";
    public static String CARD_BALANCE = "";
    public static String BONUS_BALANCE = "";
    public static String PWD = "";
    public static String CREDIT_BALANCE = "";
    public static String USER_ROOM = "";
    public static String TOKEN_LIST = "";
    public static String UPLOADREADER_TOKEN = "";


    public static int APP_GUIDE_STATUS = 0;
    public static String BONUS_Ability = "0";
    public static String AUTO_REFILL = "1";
    public static String OFFLINE = "1";

    public static boolean NEED_SHOW_DIALOG_WHEN_CLICK_REMIND = false;
    public static String HIDE_REFUND = "1";
    public static String API_STATUS = "";

}
