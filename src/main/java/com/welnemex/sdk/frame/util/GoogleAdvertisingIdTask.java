/*
 * Reads the Google advertising ID off the main thread and hands it, or null when the lookup
 * fails, to the callback on the main thread.
 */
package com.welnemex.sdk.frame.util;

import android.content.Context;
import android.os.AsyncTask;

import com.black.tools.log.BlackLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GoogleAdvertisingIdTask extends AsyncTask<Void, Void, String> {

    private final Context mCtx;
    private final GoogleADIdCallback mCallback;

    public GoogleAdvertisingIdTask(Context ctx, GoogleADIdCallback callback) {
        mCtx = ctx.getApplicationContext();
        mCallback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return AdvertisingIdClient.getAdvertisingId(mCtx);
        } catch (Exception e) {
            BlackLog.showLogE("GoogleAdvertisingIdTask -> " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String adId) {
        if (null != mCallback) {
            mCallback.onResult(adId);
        }
    }

    public interface GoogleADIdCallback {
        void onResult(String uuid);
    }
}
