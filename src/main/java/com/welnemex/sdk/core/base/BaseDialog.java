/*
 * Base of the SDK's dialogs. It keeps the dialogs that are open, so that UnlockGame can hide
 * them when the game stops and show them again when it restarts (hideAll / reShowAll call each
 * one's onHide / onReShow, which do nothing unless a dialog overrides them). initLayout runs when
 * the dialog is first shown; dismissing the dialog destroys its layout.
 */
package com.welnemex.sdk.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog extends Dialog {
    private static final List<BaseDialog> sOpenDialogs = new ArrayList<>();

    protected Activity superActivity;
    protected BaseDialog that;
    protected BaseLayout mLayout;

    public BaseDialog(Activity act) {
        super(act);
        superActivity = act;
        that = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    protected abstract void initLayout();

    @Override
    protected void onStart() {
        super.onStart();
        sOpenDialogs.add(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sOpenDialogs.remove(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != mLayout) {
            mLayout.onDestroy();
        }
    }

    public void onHide() {
    }

    public void onReShow() {
    }

    public static void hideAll() {
        for (BaseDialog dialog : new ArrayList<>(sOpenDialogs)) {
            dialog.onHide();
        }
    }

    public static void reShowAll() {
        for (BaseDialog dialog : new ArrayList<>(sOpenDialogs)) {
            dialog.onReShow();
        }
    }
}
