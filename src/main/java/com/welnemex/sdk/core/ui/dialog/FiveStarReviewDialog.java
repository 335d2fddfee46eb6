/*
 * Asks the player for a five-star review: a small card with a title, a message, a Rate button
 * that opens the game's store page, and a Cancel button. However the dialog goes away, the
 * automatic five-star popup is switched off so it is not offered again.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.control.FloatBallControl;
import com.welnemex.sdk.unlockgame.UnlockGame;

/**
 * Built by newInstance and build, and shown by UnlockGame.gamDialogPopUp on the UI thread. The
 * whole card is built in code in initLayout from the base dialog's helpers, not inflated from XML.
 */
public class FiveStarReviewDialog extends BaseDialog {

    private static final String TAG = "FiveStarReviewDialog";

    /**
     * Guards dismiss so the auto popup is switched off only once, even if dismiss runs again on an
     * already closed dialog.
     */
    private boolean popupClosed = false;

    public static FiveStarReviewDialog newInstance(Activity act) {
        return new FiveStarReviewDialog(act);
    }

    private FiveStarReviewDialog(Activity act) {
        super(act);
        // A touch outside the card does not close it, so the player has to pick a button or press
        // back.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Returns the same dialog unchanged, so a caller can chain newInstance(act).build().show().
     */
    public FiveStarReviewDialog build() {
        return this;
    }

    @Override
    protected void initLayout() {
        LinearLayout card = makeCard();

        TextView titleTv = makeText(superActivity.getString(R.string.vsdk_five_star_title), 17);
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        card.addView(titleTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView messageTv = makeText(superActivity.getString(R.string.vsdk_five_star_message), 14);
        LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgLp.topMargin = dp(12);
        card.addView(messageTv, msgLp);

        Button rateBtn = makeButton(R.string.vsdk_btn_rate, R.drawable.vsdk_bg_main_corners5all, R.color.vsdk_white);
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlackLog.showLogD(TAG, "rate clicked");
                // The store page is opened before the dialog closes. If no app can open the link,
                // openUrl only logs it and the dialog still dismisses.
                UnlockGame.getInstance().openInAppGooglePlayReviews(superActivity);
                dismiss();
            }
        });
        card.addView(rateBtn, buttonParams());

        Button cancelBtn = makeButton(R.string.vsdk_btn_cancel, R.drawable.vsdk_bg_lightgrey_corners5all, R.color.vsdk_text_dark);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlackLog.showLogD(TAG, "cancel clicked");
                dismiss();
            }
        });
        card.addView(cancelBtn, buttonParams());

        // The card is a fixed 300 dp wide and as tall as its title, message and two buttons need.
        setContentView(card, new ViewGroup.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Rate, Cancel, the back key and any other dismissal all end up here.
        if (!popupClosed) {
            // The flag is set before the call below, so a second dismiss skips it.
            popupClosed = true;
            FloatBallControl.closeAutoFiveStarReviewsPopup(superActivity);
        }
    }

    /**
     * Each button spans the card width and is 44 dp tall, with 12 dp above it to separate it from
     * the view before it.
     */
    private LinearLayout.LayoutParams buttonParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        lp.topMargin = dp(12);
        return lp;
    }
}
