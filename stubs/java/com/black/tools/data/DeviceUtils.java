/*
 * Stand-in for the black-tools DeviceUtils helper (not the real library): reads the device's
 * Android id.
 */
package com.black.tools.data;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Settings.Secure.ANDROID_ID; may be null or empty (e.g. on emulators or under tests). */
    public static String getAndroidId(Context ctx) {
        if (null == ctx) {
            return null;
        }
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
