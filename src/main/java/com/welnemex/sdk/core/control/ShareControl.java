/*
 * Shares a link through the Facebook share dialog and answers the post id.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.facebook.share.ShareDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Passes the link, plus the quote or the description when the quote is null or empty, to
 * ShareDialog.shareLink. The dialog's success hands the post id to the callback, and its failure
 * message becomes an ErrorInfo with code -1. A null callback lets both outcomes pass unreported.
 */
public class ShareControl {

    public static void shareLinkDialogPopUp(Activity act, String link, String imageUrl, String title, String desc,
                                            String hashtag, String quote, final ISDK.Callback<String> callback) {
        BlackLog.showLogD("shareLinkDialogPopUp -> link:" + link + " title:" + title);
        ShareDialog.shareLink(act, link, TextUtils.isEmpty(quote) ? desc : quote, new ShareDialog.Callback() {
            @Override
            public void onSuccess(String postId) {
                if (null != callback) {
                    callback.onSuccess(postId);
                }
            }

            @Override
            public void onError(String message) {
                if (null != callback) {
                    callback.onError(new ErrorInfo(-1, message));
                }
            }
        });
    }
}
