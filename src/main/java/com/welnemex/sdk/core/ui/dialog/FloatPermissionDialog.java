/*
 * A small dialog with two uses. After setMessage it asks a question (a string resource looked up
 * by name) and answers the callback with onSuccess(resName) on Confirm or onCancel on Cancel or
 * back. After setTargetInput it lists the area codes of GlobalData.countryCodes, and picking one
 * writes "+code" (tagged with the country) into the input's area-code text.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.global.AreaCodeUtil;
import com.welnemex.sdk.core.global.GlobalData;
import com.welnemex.sdk.core.ui.widget.EditInputView;
import com.welnemex.sdk.frame.ISDK;

/**
 * The mode is chosen once, in initLayout, by whether setTargetInput was called. So setTargetInput
 * must be called before the layout is built, and a dialog given both a target and a message shows
 * only the picker.
 */
public class FloatPermissionDialog extends BaseDialog {

    private static final String TAG = "FloatPermissionDialog";

    private String resName;
    private String message;
    private ISDK.Callback<String> callback;
    private EditInputView targetInput;
    /** Set once the callback has been answered, so it is answered only once. */
    private boolean answered = false;

    /**
     * newInstance and create do the same thing: each returns a new dialog.
     */
    public static FloatPermissionDialog newInstance(Activity act) {
        return new FloatPermissionDialog(act);
    }

    public static FloatPermissionDialog create(Activity act) {
        return new FloatPermissionDialog(act);
    }

    private FloatPermissionDialog(Activity act) {
        super(act);
        setCanceledOnTouchOutside(false);
        // The back key counts as a refusal. If Confirm or Cancel has already answered, answer
        // ignores this second call.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(false);
            }
        });
    }

    public FloatPermissionDialog setMessage(String resName, ISDK.Callback<String> callback) {
        this.resName = resName;
        this.callback = callback;
        // Looks resName up as a string resource in the host app's package. getIdentifier returns 0
        // when there is no such resource, and then the name itself is shown as the message text.
        int id = superActivity.getResources().getIdentifier(resName, "string", superActivity.getPackageName());
        message = 0 != id ? superActivity.getString(id) : resName;
        return this;
    }

    public FloatPermissionDialog setTargetInput(EditInputView input) {
        targetInput = input;
        return this;
    }

    @Override
    protected void initLayout() {
        LinearLayout card = makeCard();
        if (null != targetInput) {
            buildAreaCodePicker(card);
        } else {
            buildMessage(card);
        }
        setContentView(card, new ViewGroup.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void buildMessage(LinearLayout card) {
        // If setMessage was never called, the message shows blank rather than failing on null.
        TextView messageTv = makeText(null != message ? message : "", 15);
        card.addView(messageTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(superActivity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelBtn = makeButton(R.string.vsdk_btn_cancel, R.drawable.vsdk_bg_lightgrey_corners5all, R.color.vsdk_text_dark);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is given before dismiss. dismiss does not go through the cancel
                // listener, so this is the only answer on this path.
                answer(false);
                dismiss();
            }
        });
        Button confirmBtn = makeButton(R.string.vsdk_btn_confirm, R.drawable.vsdk_bg_main_corners5all, R.color.vsdk_white);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
                dismiss();
            }
        });
        // Zero width with weight 1 on both buttons splits the row evenly. Each button gets half of
        // the width left after the 12 dp gap before Confirm.
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(0, dp(44), 1f);
        LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(0, dp(44), 1f);
        confirmLp.leftMargin = dp(12);
        buttons.addView(cancelBtn, cancelLp);
        buttons.addView(confirmBtn, confirmLp);
        LinearLayout.LayoutParams buttonsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsLp.topMargin = dp(16);
        card.addView(buttons, buttonsLp);
    }

    private void buildAreaCodePicker(LinearLayout card) {
        TextView titleTv = makeText(superActivity.getString(R.string.vsdk_select_area_code), 16);
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        card.addView(titleTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout rows = new LinearLayout(superActivity);
        rows.setOrientation(LinearLayout.VERTICAL);
        // A null country list gives an empty picker with just the title, instead of failing in the
        // loop.
        String[] countries = null != GlobalData.countryCodes ? GlobalData.countryCodes : new String[0];
        for (final String country : countries) {
            // Example: "PH" gives "+63" and a row reading "PH +63". A country that AreaCodeUtil
            // does not know gives "+0".
            final String code = "+" + AreaCodeUtil.getPhoneCode(country);
            TextView row = makeText(country + " " + code, 15);
            row.setPadding(0, dp(10), 0, dp(10));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlackLog.showLogD(TAG, "area code picked: " + country + " " + code);
                    TextView areaCodeTv = targetInput.getEtAreaCodeTv();
                    areaCodeTv.setText(code);
                    // The tag keeps the country beside the shown code, so code that reads the
                    // input can get the country from the tag rather than from "+63".
                    areaCodeTv.setTag(country);
                    dismiss();
                }
            });
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The rows go inside a ScrollView so the list can scroll when it is taller than the space
        // it is given.
        ScrollView scroll = new ScrollView(superActivity);
        scroll.addView(rows);
        LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollLp.topMargin = dp(8);
        card.addView(scroll, scrollLp);
    }

    private void answer(boolean confirmed) {
        // Answers at most once, and does nothing when no callback was given. So picker mode, which
        // never sets a callback, stays silent even when cancelled with back.
        if (answered || null == callback) return;
        answered = true;
        if (confirmed) {
            // Confirm hands back the resource name given to setMessage, not the text that was
            // shown.
            callback.onSuccess(resName);
        } else {
            callback.onCancel();
        }
    }
}
