/*
 * Stand-in for the black-tools CustomLog helper (not the real library): shows toasts from a
 * string resource or plain text, short or long.
 */
package com.black.tools.log;

import android.content.Context;

public final class CustomLog {

    private CustomLog() {
    }

    public static void Toast(Context ctx, int resId) {
        Toast(ctx, resId, false);
    }

    public static void Toast(Context ctx, int resId, boolean longDuration) {
        if (null == ctx) {
            BlackLog.showLogW("Toast without context: res " + resId);
            return;
        }
        Toast(ctx, ctx.getString(resId), longDuration);
    }

    public static void Toast(Context ctx, String text) {
        Toast(ctx, text, false);
    }

    public static void Toast(Context ctx, String text, boolean longDuration) {
        if (null == ctx) {
            BlackLog.showLogW("Toast without context: " + text);
            return;
        }
        int duration = longDuration ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT;
        android.widget.Toast.makeText(ctx, null != text ? text : "", duration).show();
    }
}
