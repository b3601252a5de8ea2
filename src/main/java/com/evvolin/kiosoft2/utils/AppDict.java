/*
 * Records which app variant is running as one of the string constants and offers an equality check
 * for five of them.
 */
package com.evvolin.kiosoft2.utils;

/**
 * The app variant this build is, and the checks for the variants that behave differently.
 */
public class AppDict {
    public static final String KIOSOFT = "KIOSOFT";
    public static final String HERCULES = "HERCULES";
    public static final String ALS = "ALS";
    public static final String PILIP = "PILIP";
    public static final String WASHCO_PAY = "WASHCOPAY";
    public static final String WASHCLEAN_PAY = "WASHCLEANPAY";

    /**
     * Public and not final, and it defaults to KIOSOFT. Until it is reassigned, every is check
     * returns false. SigninActivity uses isPILIP to send PILIP users to MainActivity.
     */
    public static String APP_VARIANT = KIOSOFT;

    public static boolean isHercules() {
        return HERCULES.equals(APP_VARIANT);
    }

    public static boolean isALS() {
        return ALS.equals(APP_VARIANT);
    }

    public static boolean isPILIP() {
        return PILIP.equals(APP_VARIANT);
    }

    public static boolean isWASHCOPay() {
        return WASHCO_PAY.equals(APP_VARIANT);
    }

    public static boolean isWASHCLEANPay() {
        return WASHCLEAN_PAY.equals(APP_VARIANT);
    }
}
