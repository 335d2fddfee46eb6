/*
 * Asks the player for a five-star review: a small card with a title, a message, a Rate button
 * that opens the game's store page, and a Cancel button. However the dialog goes away, the
 * automatic five-star popup is switched off so it is not offered again.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.res.DensityUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.control.FloatBallControl;
import com.welnemex.sdk.unlockgame.UnlockGame;

public class FiveStarReviewDialog extends BaseDialog {

    private static final String TAG = "FiveStarReviewDialog";

    private boolean popupClosed = false;

    public static FiveStarReviewDialog newInstance(Activity act) {
        return new FiveStarReviewDialog(act);
    }

    private FiveStarReviewDialog(Activity act) {
        super(act);
        setCanceledOnTouchOutside(false);
    }

    public FiveStarReviewDialog build() {
        return this;
    }

    @Override
    protected void initLayout() {
        int pad = dp(16);
        LinearLayout card = new LinearLayout(superActivity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.color.vsdk_dialog_bg);
        card.setPadding(pad, pad, pad, pad);

        TextView titleTv = new TextView(superActivity);
        titleTv.setText(R.string.vsdk_five_star_title);
        titleTv.setTextColor(superActivity.getColor(R.color.vsdk_text_dark));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        titleTv.setGravity(Gravity.CENTER);
        card.addView(titleTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView messageTv = new TextView(superActivity);
        messageTv.setText(R.string.vsdk_five_star_message);
        messageTv.setTextColor(superActivity.getColor(R.color.vsdk_text_dark));
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgLp.topMargin = dp(12);
        card.addView(messageTv, msgLp);

        Button rateBtn = makeButton(R.string.vsdk_btn_rate, R.drawable.vsdk_bg_main_corners5all, R.color.vsdk_white);
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlackLog.showLogD(TAG, "rate clicked");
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

        setContentView(card, new ViewGroup.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Rate, Cancel, the back key and any other dismissal all end up here.
        if (!popupClosed) {
            popupClosed = true;
            FloatBallControl.closeAutoFiveStarReviewsPopup(superActivity);
        }
    }

    private Button makeButton(int textRes, int bgRes, int colorRes) {
        Button btn = new Button(superActivity);
        btn.setText(textRes);
        btn.setAllCaps(false);
        btn.setBackgroundResource(bgRes);
        btn.setTextColor(superActivity.getColor(colorRes));
        return btn;
    }

    private LinearLayout.LayoutParams buttonParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        lp.topMargin = dp(12);
        return lp;
    }

    private int dp(float value) {
        return DensityUtils.dip2px(superActivity, value);
    }
}
