/*
 * Stand-in for the black-tools BlackLog helper (not the real library): debug/info/warn/error
 * logging through android.util.Log and a short toast.
 */
package com.black.tools.log;

import android.content.Context;
import android.util.Log;

public final class BlackLog {

    public static final String TAG = "BlackLog";

    private BlackLog() {
    }

    public static void showLogD(String msg) {
        showLogD(TAG, msg);
    }

    public static void showLogI(String msg) {
        showLogI(TAG, msg);
    }

    public static void showLogW(String msg) {
        showLogW(TAG, msg);
    }

    public static void showLogE(String msg) {
        showLogE(TAG, msg);
    }

    public static void showLogD(String tag, String msg) {
        Log.d(safeTag(tag), String.valueOf(msg));
    }

    public static void showLogI(String tag, String msg) {
        Log.i(safeTag(tag), String.valueOf(msg));
    }

    public static void showLogW(String tag, String msg) {
        Log.w(safeTag(tag), String.valueOf(msg));
    }

    public static void showLogE(String tag, String msg) {
        Log.e(safeTag(tag), String.valueOf(msg));
    }

    /** Shows text in a short toast. */
    public static void Toast(Context ctx, String text) {
        if (null == ctx) {
            showLogW("Toast without context: " + text);
            return;
        }
        android.widget.Toast.makeText(ctx, null != text ? text : "", android.widget.Toast.LENGTH_SHORT).show();
    }

    private static String safeTag(String tag) {
        return null != tag ? tag : TAG;
    }
}
