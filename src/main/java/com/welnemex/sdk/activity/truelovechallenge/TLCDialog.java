/*
 * Provides the activity's dialog, which hosts one layout at a time: main page, description or gift
 * claim. Each init method builds its layout, attaches it and returns the dialog, so calls chain as
 * makeDialog(act).initTLCMain().show(). The isFinish flag records whether onHide took down a
 * visible dialog, so that only such a dialog comes back on onReShow.
 */
package com.welnemex.sdk.activity.truelovechallenge;

import android.app.Activity;
import android.os.Looper;

import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.frame.ISDK;

class TLCDialog extends BaseDialog {

    /**
     * True means nothing is waiting to be re-shown. False is set only when onHide hides a dialog
     * that was showing.
     */
    private boolean isFinish = true;

    public static TLCDialog makeDialog(Activity act) {
        return new TLCDialog(act);
    }

    private TLCDialog(Activity act) {
        super(act);
        that = this;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initLayout() {

    }

    @Override
    public void onReShow() {
        super.onReShow();
        if (!isFinish) {
            show();
            isFinish = true;
        }
    }

    @Override
    public void onHide() {
        super.onHide();

        if (isShowing()) {
            isFinish = false;
            // On the main thread the dialog is hidden right away. From any other thread the hide
            // is posted to superActivity's UI thread, and is skipped if no activity is held.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                hide();
            } else {
                if (null != superActivity) {
                    superActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            that.hide();
                        }
                    });
                }
            }
        } else {
            isFinish = true;
        }
    }

    TLCDialog initTLCMain() {
        TLCMainLayout layout = new TLCMainLayout(this, superActivity);
        layout.init(this);
        // Replacing mLayout gives the base dialog the new page. Whichever init call ran last
        // decides what shows.
        mLayout = layout;
        return this;
    }

    TLCDialog initTLCDesc() {
        TLCDescLayout layout = new TLCDescLayout(this, superActivity);
        layout.init(this);
        mLayout = layout;
        return this;
    }

    TLCDialog initTLCGift(int giftId, ISDK.Callback<Void> claimCallback) {
        TLCGiftLayout layout = new TLCGiftLayout(this, superActivity, giftId, claimCallback);
        layout.init(this);
        mLayout = layout;
        return this;
    }

    void dismissSelf() {
        // This guard makes dismissSelf a no-op when the dialog is already closed or hidden.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
