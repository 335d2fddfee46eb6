/*
 * One input row of the SDK's forms, usable from XML: an optional area-code text and drop arrow
 * (both hidden until asked for) followed by a single-line EditText. A click on the arrow first
 * tells the OnEtDropListener, then runs the area-code click listener; disabling the view blocks
 * both the typing and the area-code clicks.
 */
package com.welnemex.sdk.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.res.DensityUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseDialog;

/**
 * Both constructors build the same three children in initViews. The AttributeSet goes only to
 * LinearLayout, so XML can style the row itself but not its children. FloatPermissionDialog writes
 * its pick into this row through getEtAreaCodeTv.
 */
public class EditInputView extends LinearLayout {

    /**
     * Called with the whole row as the anchor, and with true, when the drop arrow is tapped.
     */
    public interface OnEtDropListener {
        void onEtDrop(View etDropAnchor, boolean EtDropViewShow);
    }

    private TextView areaCodeTv;
    private ImageView dropIv;
    private EditText inputEt;
    private OnEtDropListener onEtDropListener;
    private View.OnClickListener areaCodeOnClick;
    /** The dialog this view lives in; kept for callers that need it. */
    private BaseDialog baseDialog;

    public EditInputView(Context context) {
        super(context);
        initViews(context);
    }

    public EditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context ctx) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
        // 8 dp of side padding, converted to pixels. The arrow uses half of it on its left and all
        // of it on its right.
        int pad = DensityUtils.dip2px(ctx, 8);
        setPadding(pad, 0, pad, 0);

        areaCodeTv = new TextView(ctx);
        areaCodeTv.setTextColor(ctx.getColor(R.color.vsdk_text_dark));
        areaCodeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        areaCodeTv.setGravity(Gravity.CENTER);
        // The area-code text and the arrow start GONE, so a plain input row leaves no space for
        // them. The two visibility setters below show them.
        areaCodeTv.setVisibility(GONE);
        addView(areaCodeTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        dropIv = new ImageView(ctx);
        dropIv.setImageResource(R.drawable.vsdk_ic_drop_arrow);
        dropIv.setPadding(pad / 2, 0, pad, 0);
        dropIv.setVisibility(GONE);
        addView(dropIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        inputEt = new EditText(ctx);
        inputEt.setSingleLine(true);
        // A null background removes the EditText's own underline, so the row's rounded grey
        // background shows through.
        inputEt.setBackground(null);
        inputEt.setTextColor(ctx.getColor(R.color.vsdk_text_dark));
        inputEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        inputEt.setPadding(0, 0, 0, 0);
        // Zero width with weight 1 lets the input take whatever width the area code and arrow
        // leave.
        addView(inputEt, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        // One listener is shared by the area-code text and the arrow; v tells them apart.
        View.OnClickListener areaClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled row drops the click before either listener runs.
                if (!isEnabled()) return;
                // Only the arrow notifies the drop listener. A tap on the code text goes straight
                // to the area-code listener.
                if (dropIv == v && null != onEtDropListener) {
                    onEtDropListener.onEtDrop(EditInputView.this, true);
                }
                if (null != areaCodeOnClick) {
                    areaCodeOnClick.onClick(v);
                }
            }
        };
        areaCodeTv.setOnClickListener(areaClick);
        dropIv.setOnClickListener(areaClick);
    }

    public void setOnEtDropListener(OnEtDropListener listener) {
        onEtDropListener = listener;
    }

    public void setBaseDialog(BaseDialog dialog) {
        baseDialog = dialog;
    }

    public void setInputHint(String hint) {
        inputEt.setHint(hint);
    }

    public void setEtAreaCodeVisibility(int visibility) {
        areaCodeTv.setVisibility(visibility);
    }

    public void setEtAreaCodeDropIvVisibility(int visibility) {
        dropIv.setVisibility(visibility);
    }

    public void setEtAreaCodeOnClick(View.OnClickListener listener) {
        areaCodeOnClick = listener;
    }

    /**
     * Returns the live TextView, so a caller can set its text and tag directly, as the area-code
     * picker does.
     */
    public TextView getEtAreaCodeTv() {
        return areaCodeTv;
    }

    /**
     * The shown text, such as "+63", not the country. If the picker set it, the country is in this
     * TextView's tag.
     */
    public String getEtAreaCodeValue() {
        return areaCodeTv.getText().toString();
    }

    public String getInputText() {
        return inputEt.getText().toString();
    }

    public void setInputText(String text) {
        inputEt.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The children follow the row's state, so disabling the row also stops typing in the
        // EditText.
        super.setEnabled(enabled);
        // May run before the children exist, from the parent's constructor.
        if (null != inputEt) inputEt.setEnabled(enabled);
        if (null != areaCodeTv) areaCodeTv.setEnabled(enabled);
        if (null != dropIv) dropIv.setEnabled(enabled);
    }
}
