/*
 * Provides the description page of the activity dialog. It inflates its layout into the owning
 * TLCDialog, and the close button dismisses that dialog. The presenter, state and loading hooks
 * are empty because the page makes no requests.
 */
package com.welnemex.sdk.activity.truelovechallenge;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.welnemex.sdk.activitylib.truelovechallenge.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

class TLCDescLayout extends BaseLayout {
    private static final String TAG = "TLCDescLayout";

    /**
     * This dialog owns the window. The layout sets the dialog's content and closes it, rather than
     * drawing its own window.
     */
    private final TLCDialog mDialog;

    public TLCDescLayout(TLCDialog dialog, Activity act) {
        super(act);
        mDialog = dialog;
    }

    private ImageView mCloseIv;

    @Override
    protected void initView() {
        mDialog.setContentView(R.layout.vsdk_layout_actlib_tlc_desc);
        mCloseIv = mDialog.findViewById(R.id.layout_actlib_tlc_desc_close_iv);
        mCloseIv.setOnClickListener(this);
        // Registering both click and touch on the base layout lets the base class react to touches
        // while onClick handles the close.
        mCloseIv.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mCloseIv == v) {
            mDialog.dismissSelf();
        }
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void restoreState() {
    }

    @Override
    public void onPresentSuccess(int id, BaseEntity.Response response) {
    }

    @Override
    public void onPresentError(int id, ErrorInfo errorInfo) {
    }

    @Override
    protected void onLoadingDialogCancel() {

    }
}
