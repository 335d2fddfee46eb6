/*
 * Base of the SDK's dialogs. It keeps the dialogs that are open, so that UnlockGame can hide
 * them when the game stops and show them again when it restarts (hideAll / reShowAll call each
 * one's onHide / onReShow, which do nothing unless a dialog overrides them). initLayout runs when
 * the dialog is first shown; dismissing the dialog destroys its layout. Dialogs without a layout
 * file build their card from the view helpers at the end.
 */
package com.welnemex.sdk.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.res.DensityUtils;
import com.welnemex.sdk.R;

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

    protected LinearLayout makeCard() {
        int pad = dp(16);
        LinearLayout card = new LinearLayout(superActivity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.color.vsdk_dialog_bg);
        card.setPadding(pad, pad, pad, pad);
        return card;
    }

    protected TextView makeText(String text, int sizeSp) {
        TextView tv = new TextView(superActivity);
        tv.setText(text);
        tv.setTextColor(superActivity.getColor(R.color.vsdk_text_dark));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    protected Button makeButton(int textRes, int bgRes, int colorRes) {
        Button btn = new Button(superActivity);
        btn.setText(textRes);
        btn.setAllCaps(false);
        btn.setBackgroundResource(bgRes);
        btn.setTextColor(superActivity.getColor(colorRes));
        return btn;
    }

    protected int dp(float value) {
        return DensityUtils.dip2px(superActivity, value);
    }
}
