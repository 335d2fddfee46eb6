/*
 * Shows the two prizes of one progress step inside a TLCDialog and lets the player claim them. The
 * layout stores only the step's gear position id and re-reads the step from the TLCInfo singleton
 * each time it draws or handles a click, so it always works from the latest stored state. initView
 * installs the content view and listeners, then draws. A click on a prize checks its state locally
 * and, if it is claimable, sends a PrizeExchangeRequest whose parsed reply refreshes TLCInfo
 * before the images are redrawn. Destroying the layout reports back through the callback.
 */
package com.welnemex.sdk.activity.truelovechallenge;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.black.tools.log.CustomLog;
import com.black.tools.res.ResIdUtils;
import com.welnemex.sdk.activitylib.truelovechallenge.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

class TLCGiftLayout extends BaseLayout {

    private static final String TAG = "TLCGiftLayout";

    /**
     * Resolves drawables by name in the activity library's package, which is how the
     * state-specific prize images are picked.
     */
    private final ResIdUtils resIdUtils = new ResIdUtils("com.welnemex.sdk.activitylib.truelovechallenge");

    private final TLCDialog mDialog;
    private final int mProgressEventGearPositionId;
    private final ISDK.Callback<Void> mCallback;

    private RelativeLayout mGiftBgRL;
    private ImageView mGiftServerPrizeIv;
    private ImageView mGiftOrderPrizeIv;


    TLCGiftLayout(TLCDialog dialog, Activity ctx, int progressEventGearPositionId, ISDK.Callback<Void> callback) {
        super(ctx);
        this.mDialog = dialog;
        this.mProgressEventGearPositionId = progressEventGearPositionId;
        this.mCallback = callback;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        mDialog.setContentView(R.layout.vsdk_layout_actlib_tlc_gift);

        mGiftBgRL = mDialog.findViewById(R.id.layout_actlib_tlc_gift_rl);
        mGiftBgRL.setOnClickListener(this);

        // This view gets a click listener but matches no branch in onClick, so taps on it do
        // nothing.
        mDialog.findViewById(R.id.layout_actlib_tlc_gift_window_rl).setOnClickListener(this);

        mGiftServerPrizeIv = mDialog.findViewById(R.id.layout_actlib_tlc_gift_server_prize_iv);
        mGiftServerPrizeIv.setOnClickListener(this);
        mGiftServerPrizeIv.setOnTouchListener(this);

        mGiftOrderPrizeIv = mDialog.findViewById(R.id.layout_actlib_tlc_gift_order_prize_iv);
        mGiftOrderPrizeIv.setOnClickListener(this);
        mGiftOrderPrizeIv.setOnTouchListener(this);

        updateUI();
    }

    private void updateUI() {
        // If the step is missing from TLCInfo, the images stay as the layout file set them.
        TLCInfo.ProgressEvent progressEvent = TLCInfo.getInstance().getProgressEventWithGearPositionId(mProgressEventGearPositionId);
        if (progressEvent == null) {
            return;
        }
        int layoutId;
        // Picks the image set: gear 4 or 5 uses set 2, gear 6 uses set 3, and every other gear
        // uses set 1.
        switch (progressEvent.gearPositionId) {
            case TLCControl.PROGRESS_GEAR_POSITION_ID_4:
            case TLCControl.PROGRESS_GEAR_POSITION_ID_5:
                layoutId = 2;
                break;
            case TLCControl.PROGRESS_GEAR_POSITION_ID_6:
                layoutId = 3;
                break;
            default:
                layoutId = 1;
        }
        // The name combines image set and prize state, for example gear 5 with server state 1
        // gives vsdk_actlib_tlc_gift_v2_1; an id of 0 or less means no such drawable, and the
        // current image is kept.
        int serverPrizeImageResId = resIdUtils.getDrawableResIDByResName("vsdk_actlib_tlc_gift_v" + layoutId + "_" + progressEvent.eventServerPrizeState);
        if (serverPrizeImageResId > 0) {
            mGiftServerPrizeIv.setImageResource(serverPrizeImageResId);
        }

        int orderPrizeImageResId = resIdUtils.getDrawableResIDByResName("vsdk_actlib_tlc_gift_v" + layoutId + "_" + progressEvent.eventOrderPrizeState);
        if (orderPrizeImageResId > 0) {
            mGiftOrderPrizeIv.setImageResource(orderPrizeImageResId);
        }
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onClick(View v) {
        if (mGiftBgRL == v) {
            //空白位置
            mDialog.dismissSelf();
        } else if (mGiftServerPrizeIv == v) {
            doClickReceive(TLCEntity.PrizeExchangeRequest.EVENT.SERVER_PRIZE);
        } else if (mGiftOrderPrizeIv == v) {
            doClickReceive(TLCEntity.PrizeExchangeRequest.EVENT.ORDER_PRIZE);
        }
    }

    private void doClickReceive(final String event) {
        // Looked up again rather than cached, so the state check uses what the last exchange
        // stored.
        TLCInfo.ProgressEvent progressEvent = TLCInfo.getInstance().getProgressEventWithGearPositionId(mProgressEventGearPositionId);
        if (progressEvent == null) {
            CustomLog.Toast(mGameAct, com.welnemex.sdk.R.string.vsdk_abnormal_error);
            return;
        }
        switch (event) {
            case TLCEntity.PrizeExchangeRequest.EVENT.SERVER_PRIZE:
                // Only states 0 and 2 are rejected here; 1 and any other value fall through to the
                // server request.
                switch (progressEvent.eventServerPrizeState) {
                    case TLCEntity._STATE_UNCONFORM:
                        CustomLog.Toast(mGameAct, com.welnemex.sdk.R.string.vsdk_gam_undone);
                        return;
                    case TLCEntity._STATE_RECEIVED:
                        CustomLog.Toast(mGameAct, com.welnemex.sdk.R.string.vsdk_bind_gift_received);
                        return;
                }
                break;
            case TLCEntity.PrizeExchangeRequest.EVENT.ORDER_PRIZE:
                switch (progressEvent.eventOrderPrizeState) {
                    case TLCEntity._STATE_UNCONFORM:
                        CustomLog.Toast(mGameAct, com.welnemex.sdk.R.string.vsdk_gam_undone);
                        return;
                    case TLCEntity._STATE_RECEIVED:
                        CustomLog.Toast(mGameAct, com.welnemex.sdk.R.string.vsdk_bind_gift_received);
                        return;
                }
                break;
            default:
                CustomLog.Toast(mGameAct, com.welnemex.sdk.R.string.vsdk_abnormal_error);
                return;
        }
        TLCEntity.PrizeExchangeRequest request = new TLCEntity.PrizeExchangeRequest(mCtx, event, progressEvent);
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // PrizeExchangeResponse.parseDataJSON hands the returned step to
                // TLCInfo.refreshProgressEventList, so updateUI below redraws from the singleton
                // rather than from the local progressEvent.
                TLCEntity.PrizeExchangeResponse response = new TLCEntity.PrizeExchangeResponse(result);
                if (response.isSuccess()) {
                    updateUI();
                    CustomLog.Toast(mGameAct, com.welnemex.sdk.R.string.vsdk_bind_gift_received);
                } else {
                    // The failure text is the library's error prefix followed by the server's
                    // message.
                    CustomLog.Toast(mGameAct, mCtx.getString(R.string.vsdk_error) + response.getErrorMsg());
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // A null errorInfo shows no toast at all.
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
    public void onPresentSuccess(int tag, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int tag, ErrorInfo error) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fires on every destroy with a null result, whether or not a prize was claimed.
        if (mCallback != null) {
            mCallback.onSuccess(null);
        }
    }
}
