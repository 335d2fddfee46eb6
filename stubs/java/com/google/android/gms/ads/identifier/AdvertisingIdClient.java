/*
 * Stand-in for Google Play services' advertising-id client (not the real library). The id is a
 * random UUID created on first use and kept in the SharedPreferences file "advertising_id_standin"
 * under "advertising_id". A stored all-zero id means limited ad tracking.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class AdvertisingIdClient {

    public static final String PREFS_NAME = "advertising_id_standin";
    public static final String KEY_ADVERTISING_ID = "advertising_id";

    private AdvertisingIdClient() {
    }

    /** The stored advertising id, created and stored first if there is none. */
    public static synchronized String getAdvertisingId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ADVERTISING_ID, null);
        if (null == id || id.length() == 0) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ADVERTISING_ID, id).commit();
        }
        return id;
    }
}
