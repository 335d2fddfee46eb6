/*
 * Values shared across the SDK: the countries offered by the area-code picker, the first being
 * the default, and the bind-gift states from the login reply (2: received).
 */
package com.welnemex.sdk.core.global;

public class GlobalData {
    public static String[] countryCodes = {"US", "PH", "VN", "TH", "ID", "MY", "SG", "GB", "CN"};

    public static int bindPhoneGiftState = 0;
    public static int bindEmailGiftState = 0;
}
