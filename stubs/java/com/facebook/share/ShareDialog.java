/*
 * Stand-in for the Facebook share dialog (not the real library): "shares" a link at once and
 * answers with a post id derived from the link.
 */
package com.facebook.share;

import android.app.Activity;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.UUID;

public final class ShareDialog {

    private static final String TAG = "ShareDialogStandIn";

    public interface Callback {
        void onSuccess(String postId);

        void onError(String message);
    }

    private ShareDialog() {
    }

    /** Shares link with an optional quote; the callback is called before this method returns. */
    public static void shareLink(Activity act, String link, String quote, Callback callback) {
        if (null == link || link.length() == 0) {
            Log.w(TAG, "share refused: link is empty");
            if (null != callback) {
                callback.onError("link is empty");
            }
            return;
        }
        String postId = "post_" + UUID.nameUUIDFromBytes(link.getBytes(Charset.forName("UTF-8")))
                .toString().replace("-", "");
        Log.i(TAG, "shared link " + link + " quote=" + quote + " -> " + postId);
        if (null != callback) {
            callback.onSuccess(postId);
        }
    }
}
