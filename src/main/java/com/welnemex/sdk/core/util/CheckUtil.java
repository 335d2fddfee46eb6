/*
 * Format checks for the advertising ID and the binding screen's phone and mail.
 */
package com.welnemex.sdk.core.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class CheckUtil {
    private static final Pattern UUID_PATTERN = Pattern.compile("^[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}$");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE_PATTERN = Pattern.compile("^\\d{5,15}$");

    /**
     * A UUID that is not all zeros, the value a device reports when ad tracking is limited.
     */
    public static boolean checkGoogleAdid(String adid) {
        return !TextUtils.isEmpty(adid) && UUID_PATTERN.matcher(adid).matches()
                && !adid.replace("0", "").equals("----");
    }

    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL_PATTERN.matcher(email).matches();
    }

    public static boolean checkGlobalPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE_PATTERN.matcher(phone).matches();
    }
}
