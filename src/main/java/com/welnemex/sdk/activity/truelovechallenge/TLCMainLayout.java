/*
 * Builds and drives the challenge's main dialog screen from the shared TLCInfo data. initView
 * inflates the layout into the owning TLCDialog and finds the buttons and the six star views.
 * updateView then draws the remaining times as digit images, picks each star's image from its tier
 * states, starts a randomly delayed spring animation on every star and sets the share and claim
 * button images. Clicks open the description or per-tier gift dialogs, launch sharing, or post a
 * claim request, and the callbacks redraw stars or buttons when the server reports success.
 * onDestroy marks the stars to stop springing.
 */
package com.welnemex.sdk.activity.truelovechallenge;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.black.tools.log.CustomLog;
import com.black.tools.res.DensityUtils;
import com.black.tools.res.ResIdUtils;
import com.welnemex.sdk.activitylib.truelovechallenge.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.control.ShareControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.List;

class TLCMainLayout extends BaseLayout {

    private static final String TAG = "TLCMainLayout";
    /**
     * Looks up drawables by name in the activity library package; getNumImageView relies on it to
     * turn a digit character into its image.
     */
    private final ResIdUtils resIdUtils = new ResIdUtils("com.welnemex.sdk.activitylib.truelovechallenge");

    private final TLCDialog mDialog;

    private ImageView mCloseIv;
    private ImageView mDescIv;
    private LinearLayout mActivityTimeLl;
    private LinearLayout mPrizeTimeLl;
    private ImageView mShareBtnIv;
    private ImageView mClaimBtnIv;

    /**
     * Star views in gear order: index i belongs to gearPositionId i + 1, both for drawing in
     * updateStarLight and for the gift dialog opened in onClick.
     */
    private ImageView[] mProgressIvArray;

    TLCMainLayout(TLCDialog dialog, Activity act) {
        super(act);
        this.mDialog = dialog;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        // Must run before the findViewById calls below, since every view is taken from this
        // content.
        mDialog.setContentView(R.layout.vsdk_layout_actlib_tlc_main);

        mCloseIv = mDialog.findViewById(R.id.layout_actlib_tlc_main_close_iv);
        mCloseIv.setOnClickListener(this);
        mCloseIv.setOnTouchListener(this);

        mDescIv = mDialog.findViewById(R.id.layout_actlib_tlc_main_desc_iv);
        mDescIv.setOnClickListener(this);
        mDescIv.setOnTouchListener(this);

        mActivityTimeLl = mDialog.findViewById(R.id.layout_actlib_tlc_main_activity_time_ll);
        mPrizeTimeLl = mDialog.findViewById(R.id.layout_actlib_tlc_main_prize_time_ll);

        mShareBtnIv = mDialog.findViewById(R.id.layout_actlib_tlc_main_share_btn_iv);
        mShareBtnIv.setOnClickListener(this);
        mShareBtnIv.setOnTouchListener(this);

        mClaimBtnIv = mDialog.findViewById(R.id.layout_actlib_tlc_main_claim_btn_iv);
        mClaimBtnIv.setOnClickListener(this);
        mClaimBtnIv.setOnTouchListener(this);

        // The order of this array defines the gear mapping, so moving an entry changes which tier
        // a star shows and which gift dialog it opens.
        mProgressIvArray = new ImageView[]{
                mDialog.findViewById(R.id.layout_actlib_tlc_progress_1_iv),
                mDialog.findViewById(R.id.layout_actlib_tlc_progress_2_iv),
                mDialog.findViewById(R.id.layout_actlib_tlc_progress_3_iv),
                mDialog.findViewById(R.id.layout_actlib_tlc_progress_4_iv),
                mDialog.findViewById(R.id.layout_actlib_tlc_progress_5_iv),
                mDialog.findViewById(R.id.layout_actlib_tlc_progress_6_iv)
        };

        // Called last so every view field above is already set when drawing begins.
        updateView();
    }

    /**
     * Click and touch listeners for the stars are attached here rather than in initView, and each
     * star also gets its own delayed animation start.
     */
    private void updateView() {
        updateActivityLastTimeView();
        updatePrizeLastTimeView();
        updateStarLight();
        for (ImageView iv : mProgressIvArray) {
            iv.setOnClickListener(this);
            iv.setOnTouchListener(this);

            toProgressIvDelaySpring(iv);
        }

        updateShareView();
    }

    /**
     * Maps TLCInfo's share and claim states to button images; -1 means no data and, like any
     * unlisted value, leaves the button's current image.
     */
    private void updateShareView() {
        switch (TLCInfo.getInstance().getTodayShareState()) {
            case -1:
                break;
            case 0:
                mShareBtnIv.setImageResource(R.drawable.vsdk_actlib_tlc_btn_share);
                break;
            case 1:
                mShareBtnIv.setImageResource(R.drawable.vsdk_actlib_tlc_btn_shared);
                break;
        }

        switch (TLCInfo.getInstance().getTodaySharePrizeState()) {
            case -1:
                break;
            case TLCEntity._STATE_UNCONFORM:
                mClaimBtnIv.setImageResource(R.drawable.vsdk_actlib_tlc_btn_undone);
                break;
            case TLCEntity._STATE_RECEIVE:
                mClaimBtnIv.setImageResource(R.drawable.vsdk_actlib_tlc_btn_claim);
                break;
            case TLCEntity._STATE_RECEIVED:
                mClaimBtnIv.setImageResource(R.drawable.vsdk_actlib_tlc_btn_received);
                break;
        }
    }

    /**
     * Chooses a star image from the tier's self state and, once that is claimed (2), from the
     * other state: self 0 gives light_0, self 1 gives light_3, and self 2 with other 0, 1 or 2
     * gives light_2, light_3 or light_1. Null events are skipped, and any exception in the body is
     * caught, so a gearPositionId outside 1 to 6 just leaves no star changed.
     */
    private void updateStarLight() {// 0 未完成； 1 可领取；2 已领取 //self
        List<TLCInfo.ProgressEvent> progressEventList = TLCInfo.getInstance().getProgressEventList();
        for (TLCInfo.ProgressEvent progressEvent : progressEventList) {
            if (progressEvent == null) {
                continue;
            }
            try {
                ImageView iv = mProgressIvArray[progressEvent.gearPositionId - 1];
                if (iv == null) {
                    continue;
                }
                switch (progressEvent.eventServerPrizeState) {// 0 未完成 1 可领取 2 已领取 //self
                    case TLCEntity._STATE_UNCONFORM:
                        iv.setImageResource(R.drawable.vsdk_actlib_tlc_star_light_0);
                        break;
                    case TLCEntity._STATE_RECEIVE:
                        iv.setImageResource(R.drawable.vsdk_actlib_tlc_star_light_3);
                        break;
                    case TLCEntity._STATE_RECEIVED:
                        if (progressEvent.eventOrderPrizeState == TLCEntity._STATE_UNCONFORM) {// 0 未完成 1 可领取 2 已领取 //other
                            iv.setImageResource(R.drawable.vsdk_actlib_tlc_star_light_2);
                        } else if (progressEvent.eventOrderPrizeState == TLCEntity._STATE_RECEIVE) {
                            iv.setImageResource(R.drawable.vsdk_actlib_tlc_star_light_3);
                        } else if (progressEvent.eventOrderPrizeState == TLCEntity._STATE_RECEIVED) {
                            iv.setImageResource(R.drawable.vsdk_actlib_tlc_star_light_1);
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Digits are drawn as images: 26 h gives days "1" and hours "2", shown as 1, day label, 2,
     * hour label, while 5 h gives day "0", which stops at the leading zero so only 5 and the hour
     * label appear. Nothing is redrawn when the value is 0 or less.
     */
    private void updateActivityLastTimeView() {
        long hourNum = TLCInfo.getInstance().getActivityLastHourNum();// 单位：h
        if (hourNum > 0) {
            mActivityTimeLl.removeAllViews();
            String day = hourNum / 24 + "";
            for (int i = 0; i < day.length(); i++) {
                char c = day.charAt(i);
                if (i == 0 && c == '0') {
                    break;
                }
                mActivityTimeLl.addView(getNumImageView(c));
            }
            // The day label is added only if a day digit was added, since the row was emptied just
            // above.
            if (mActivityTimeLl.getChildCount() > 0) {
                mActivityTimeLl.addView(getDayImageView());
            }
            String hour = hourNum % 24 + "";
            for (int i = 0; i < hour.length(); i++) {
                char c = hour.charAt(i);
                if (i == 0 && c == '0') {
                    break;
                }
                mActivityTimeLl.addView(getNumImageView(c));
            }
            // The count includes the day views, so with 48 h (days "2", hours "0") the hour digits
            // are skipped but the hour label still follows the day label.
            if (mActivityTimeLl.getChildCount() > 0) {
                mActivityTimeLl.addView(getHourImageView());
            }
        }
    }

    /**
     * Same digit-image layout as the activity row, applied to the prize countdown from
     * getPrizeLastHourNum.
     */
    private void updatePrizeLastTimeView() {
        long hourNum = TLCInfo.getInstance().getPrizeLastHourNum();// 单位：h
        if (hourNum > 0) {
            mPrizeTimeLl.removeAllViews();
            String day = hourNum / 24 + "";
            for (int i = 0; i < day.length(); i++) {
                char c = day.charAt(i);
                if (i == 0 && c == '0') {
                    break;
                }
                mPrizeTimeLl.addView(getNumImageView(c));
            }
            if (mPrizeTimeLl.getChildCount() > 0) {
                mPrizeTimeLl.addView(getDayImageView());
            }
            String hour = hourNum % 24 + "";
            for (int i = 0; i < hour.length(); i++) {
                char c = hour.charAt(i);
                if (i == 0 && c == '0') {
                    break;
                }
                mPrizeTimeLl.addView(getNumImageView(c));
            }
            if (mPrizeTimeLl.getChildCount() > 0) {
                mPrizeTimeLl.addView(getHourImageView());
            }
        }
    }

    /**
     * Builds one 12x20 dp digit image with 2 dp top and bottom padding; the drawable name is
     * formed from the character, so '7' looks up vsdk_actlib_tlc_num7, and a lookup result of 0 or
     * less falls back to the num0 drawable.
     */
    private ImageView getNumImageView(char num) {
        ImageView numIv = new ImageView(mCtx);
        numIv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(mCtx, 12), DensityUtils.dip2px(mCtx, 20)));
        numIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int impaddingdp = DensityUtils.dip2px(mCtx, 2);
        numIv.setPadding(0, impaddingdp, 0, impaddingdp);

        int resID = resIdUtils.getDrawableResIDByResName("vsdk_actlib_tlc_num" + num);
        if (resID > 0) {
            numIv.setImageResource(resID);
        } else {
            numIv.setImageResource(R.drawable.vsdk_actlib_tlc_num0);
        }
        return numIv;
    }

    /**
     * Day label image, 25x20 dp, with 2 dp left and 8 dp right padding to separate it from the
     * hour digits that follow.
     */
    private ImageView getDayImageView() {
        ImageView dayIv = new ImageView(mCtx);
        dayIv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(mCtx, 25), DensityUtils.dip2px(mCtx, 20)));
        dayIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int impaddingdp = DensityUtils.dip2px(mCtx, 2);
        dayIv.setPadding(impaddingdp, 0, impaddingdp * 4, 0);

        dayIv.setImageResource(R.drawable.vsdk_actlib_tlc_text_day);
        return dayIv;
    }

    /**
     * Hour label image, 34x20 dp, with 2 dp left padding only, since it ends the row.
     */
    private ImageView getHourImageView() {
        ImageView hourIv = new ImageView(mCtx);
        hourIv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(mCtx, 34), DensityUtils.dip2px(mCtx, 20)));
        hourIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int impaddingdp = DensityUtils.dip2px(mCtx, 2);
        hourIv.setPadding(impaddingdp, 0, 0, 0);

        hourIv.setImageResource(R.drawable.vsdk_actlib_tlc_text_hour);
        return hourIv;
    }

    /**
     * Starts TCLSpring.cycleSpring on the star after a random delay so the six stars do not move
     * in step; a null view is ignored.
     */
    private void toProgressIvDelaySpring(final ImageView progressIv) {
        if (progressIv == null) {
            return;
        }
        progressIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                TCLSpring.cycleSpring(progressIv);
            }
        }, getRandomMillis());
    }

    /**
     * Math.random returns a value in [0, 1), so after truncation to long the delay ranges from 0
     * to 4999 ms.
     */
    private long getRandomMillis() {
        return Double.valueOf(Math.random() * 5000).longValue();
    }

    /**
     * Compares the clicked view by identity against each stored view; star i opens a new gift
     * dialog for gear i + 1 with giftCallback, and the close button dismisses the owning dialog.
     */
    @Override
    public void onClick(View v) {
        if (mCloseIv == v) {
            mDialog.dismissSelf();

        } else if (mDescIv == v) {
            TLCDialog.makeDialog(mGameAct)
                    .initTLCDesc()
                    .show();

        } else if (mProgressIvArray[0] == v) {
            TLCDialog.makeDialog(mGameAct)
                    .initTLCGift(TLCControl.PROGRESS_GEAR_POSITION_ID_1, giftCallback)
                    .show();

        } else if (mProgressIvArray[1] == v) {
            TLCDialog.makeDialog(mGameAct)
                    .initTLCGift(TLCControl.PROGRESS_GEAR_POSITION_ID_2, giftCallback)
                    .show();

        } else if (mProgressIvArray[2] == v) {
            TLCDialog.makeDialog(mGameAct)
                    .initTLCGift(TLCControl.PROGRESS_GEAR_POSITION_ID_3, giftCallback)
                    .show();

        } else if (mProgressIvArray[3] == v) {
            TLCDialog.makeDialog(mGameAct)
                    .initTLCGift(TLCControl.PROGRESS_GEAR_POSITION_ID_4, giftCallback)
                    .show();

        } else if (mProgressIvArray[4] == v) {
            TLCDialog.makeDialog(mGameAct)
                    .initTLCGift(TLCControl.PROGRESS_GEAR_POSITION_ID_5, giftCallback)
                    .show();

        } else if (mProgressIvArray[5] == v) {
            TLCDialog.makeDialog(mGameAct)
                    .initTLCGift(TLCControl.PROGRESS_GEAR_POSITION_ID_6, giftCallback)
                    .show();

        } else if (mShareBtnIv == v) {
            // Shares the cached link, title and description from TLCInfo; shareCallback then
            // reports the share to the server.
            ShareControl.shareLinkDialogPopUp(mGameAct,
                    TLCInfo.getInstance().getShareLink(), null,
                    TLCInfo.getInstance().getShareTitle(),
                    TLCInfo.getInstance().getShareDesc(), "", "",
                    shareCallback);

        } else if (mClaimBtnIv == v) {
            doClickReceiveShare();

        }
    }

    /**
     * Shared by all six gift dialogs; on success it only redraws the stars from TLCInfo, and an
     * error or cancel changes nothing here.
     */
    private final ISDK.Callback<Void> giftCallback = new ISDK.Callback<Void>() {
        @Override
        public void onSuccess(Void entity) {
            updateStarLight();
        }

        @Override
        public void onError(ErrorInfo errorInfo) {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Acts on the cached share-prize state: 0 shows the undone image and a toast, 2 shows the
     * received image and toast, and only 1 posts a TodaySharePrizeExchangeRequest with a loading
     * view, whose success moves the state to 2; -1 and any other value do nothing.
     */
    private void doClickReceiveShare() {
        switch (TLCInfo.getInstance().getTodaySharePrizeState()) {// 分享后可领取分享礼包
            case TLCEntity._STATE_UNCONFORM:
                mClaimBtnIv.setImageResource(R.drawable.vsdk_actlib_tlc_btn_undone);
                CustomLog.Toast(mGameAct, com.welnemex.sdk.R.string.vsdk_gam_undone);
                break;

            case TLCEntity._STATE_RECEIVE:// ready
                mClaimBtnIv.setImageResource(R.drawable.vsdk_actlib_tlc_btn_claim);

                TLCEntity.TodaySharePrizeExchangeRequest request = new TLCEntity.TodaySharePrizeExchangeRequest(mCtx);
                RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Success is decided by the parsed response body, not just by the request
                        // completing; a failed body shows the server's error message after the
                        // generic error text.
                        BaseEntity.Response response = new BaseEntity.Response(data);
                        if (response.isSuccess()) {
                            TLCInfo info = TLCInfo.getInstance();
                            info.updateShareInfo("", "", "", info.getTodayShareState(), TLCEntity._STATE_RECEIVED, info.getTodaySharePrizeCert());
                            mClaimBtnIv.setImageResource(R.drawable.vsdk_actlib_tlc_btn_received);
                            CustomLog.Toast(mGameAct, com.welnemex.sdk.R.string.vsdk_bind_gift_received);
                        } else {
                            CustomLog.Toast(mGameAct, mCtx.getString(R.string.vsdk_error) + response.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // A null error shows no toast.
                        if (errorInfo != null) {
                            CustomLog.Toast(mGameAct, errorInfo.toString());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                break;
            case TLCEntity._STATE_RECEIVED:
                mClaimBtnIv.setImageResource(R.drawable.vsdk_actlib_tlc_btn_received);
                CustomLog.Toast(mGameAct, com.welnemex.sdk.R.string.vsdk_bind_gift_received);
                break;
        }
    }

    /**
     * Runs after the share flow reports success: it posts a ReportShareInfoRequest and, only when
     * that response is successful, redraws the share and claim buttons from TLCInfo's current
     * values. A failed or cancelled share sends nothing.
     */
    private final ISDK.Callback<String> shareCallback = new ISDK.Callback<String>() {
        @Override
        public void onSuccess(String data) {
            TLCEntity.ReportShareInfoRequest request = new TLCEntity.ReportShareInfoRequest(mCtx);
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (new TLCEntity.ReportShareInfoResponse(data).isSuccess()) {
                        updateShareView();
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    if (errorInfo != null) {
                        CustomLog.Toast(mGameAct, errorInfo.toString());
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
        }

        @Override
        public void onCancel() {
        }

    };

    /**
     * Runs the base teardown first, then tags every star with STOP_SPRING under the spring-state
     * tag key used for the star animation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (ImageView iv : mProgressIvArray) {
            if (iv != null) {
                iv.setTag(R.id.vsdk_actlib_tlc_iv_tag_spring_state, TCLSpring.SPRING_STATE_VALUE_STOP);
            }
        }
    }

    /****************************** 以下默认 ******************************/
    @Override
    protected void restoreState() {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentSuccess(int what, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int what, ErrorInfo errorInfo) {

    }
}
