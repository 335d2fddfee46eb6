/*
 * Drives the account-binding screen inside a UserAccountCenterDialog, where a user binds a phone
 * number or a mail address with a verification code. initView finds and wires the views, then
 * restoreState opens the mail tab when the layout was created with "bind_mail" and the phone tab
 * otherwise. The inMailMode flag decides which input, countdown and request type every click uses.
 * sendVerifyCode starts a per-channel countdown driven by countdownHandler, and submitBind posts
 * the bind request and, on success, records the bound value in SdkUserInfo. onConfirmClick then
 * uses what SdkUserInfo reports as bound to choose between submitting, switching tabs or going
 * back.
 */
package com.welnemex.sdk.core.bindcenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.black.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.data.entity.AuthAccountEntity;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.global.AreaCodeUtil;
import com.welnemex.sdk.core.global.GlobalData;
import com.welnemex.sdk.core.ui.dialog.FloatPermissionDialog;
import com.welnemex.sdk.core.ui.dialog.UserAccountCenterDialog;
import com.welnemex.sdk.core.ui.widget.EditInputView;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 帐号绑定中心
 */
public class BindCenterLayout extends BaseLayout implements EditInputView.OnEtDropListener {

    private final UserAccountCenterDialog dialog;
    private ImageView backIv;
    private ImageView closeIv;
    private TextView phoneTab;
    private TextView mailTab;
    private EditInputView phoneInput;
    private EditInputView mailInput;
    private LinearLayout vercodeLayout;
    private EditInputView vercodeInput;
    private Button sendCodeButton;
    private Button confirmButton;
    /**
     * Seconds left before a new code may be requested; 120 means idle and enables the send button,
     * and any lower value means a countdown is running. Static, so the value outlives this layout
     * and a layout opened again reads what an earlier one left.
     */
    private static int phoneCountdown = 120;
    private static int mailCountdown = 120;
    /**
     * True while the mail tab is shown; clicks read it to pick the channel, and the countdown
     * handler reads it when it runs to pick which counter's button to refresh.
     */
    private boolean inMailMode;
    private final boolean mailOnly;
    /**
     * The layout opened last; the countdown refreshes its send button, whichever layout's handler
     * is ticking.
     */
    private static BindCenterLayout shownLayout;

    public BindCenterLayout(UserAccountCenterDialog dialog, Activity gameAct, String bindType) {
        super(gameAct);
        this.dialog = dialog;
        // Any other bindType, including null, starts on the phone tab; calling equals on the
        // literal avoids a null check.
        mailOnly = "bind_mail".equals(bindType);
    }

    @Override
    public void onEtDrop(View etDropAnchor, boolean EtDropViewShow) {

    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_user_bindcenter);
        shownLayout = this;

        backIv = dialog.findViewById(R.id.layout_user_bindcenter_back_iv);
        backIv.setOnClickListener(this);
        closeIv = dialog.findViewById(R.id.layout_user_bindcenter_close_iv);
        closeIv.setOnClickListener(this);

        TextView userUidTv = dialog.findViewById(R.id.layout_user_bindcenter_uid_tv);
        userUidTv.setText(SdkUserInfo.getInstance().getUserId());
        TextView userNameTv = dialog.findViewById(R.id.layout_user_bindcenter_usertype_tv);
        userNameTv.setText(SdkUserInfo.getInstance().getUserTypeName());

        phoneTab = dialog.findViewById(R.id.layout_user_bindcenter_label_bindphone_tv);
        phoneTab.setOnClickListener(this);
        mailTab = dialog.findViewById(R.id.layout_user_bindcenter_label_bindemail_tv);
        mailTab.setOnClickListener(this);

        mailInput = dialog.findViewById(R.id.layout_user_bindcenter_bindemail_eiv);
        mailInput.setOnEtDropListener(this);
        mailInput.setBaseDialog(dialog);
        mailInput.setInputHint(mGameAct.getString(R.string.vsdk_security_email_et_hint));
        phoneInput = dialog.findViewById(R.id.layout_user_bindcenter_bindphone_eiv);
        phoneInput.setOnEtDropListener(this);
        phoneInput.setBaseDialog(dialog);
        phoneInput.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        phoneInput.setEtAreaCodeVisibility(View.VISIBLE);
        phoneInput.setEtAreaCodeDropIvVisibility(View.VISIBLE);
        phoneInput.setEtAreaCodeOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatPermissionDialog.create(mGameAct).setTargetInput(phoneInput).show();
            }
        });
        // When country codes are available the first one is the default: its dialling code is
        // shown as "+code" and the country code is kept as the view's tag.
        if (GlobalData.countryCodes != null){
            TextView areaCodeTV = phoneInput.getEtAreaCodeTv();
            areaCodeTV.setText("+"+ AreaCodeUtil.getPhoneCode(GlobalData.countryCodes[0]));
            areaCodeTV.setTag(GlobalData.countryCodes[0]);
        }

        vercodeLayout = dialog.findViewById(R.id.layout_user_bindcenter_vercode_ll);
        vercodeInput = dialog.findViewById(R.id.layout_user_bindcenter_vercode_eiv);
        vercodeInput.setInputHint(mGameAct.getString(R.string.vsdk_vercode_et_hint));
        sendCodeButton = dialog.findViewById(R.id.layout_user_bindcenter_sendcode_btn);
        sendCodeButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        sendCodeButton.setOnClickListener(this);
        sendCodeButton.setOnTouchListener(this);
        sendCodeButton.setText(R.string.vsdk_btn_sendcode);
        confirmButton = dialog.findViewById(R.id.layout_user_bindcenter_confirm_btn);
        confirmButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        confirmButton.setOnClickListener(this);
        confirmButton.setOnTouchListener(this);
        confirmButton.setText(R.string.vsdk_btn_confirm);
        confirmButton.setTextSize(TEXT_SIZE_LARGE);

        // Called last because switching tabs touches the tabs, inputs and buttons found above,
        // which must already be set.
        restoreState();
    }

    @Override
    public void onClick(View v) {
        if (closeIv == v) {
            if (dialog.isShowing()) dialog.dismiss();
        } else if (backIv == v){
            dialog.goBack();
        } else if (phoneTab == v){
            switchToPhoneMode();
        } else if (mailTab == v){
            switchToMailMode();
        } else if (sendCodeButton == v){
            sendVerifyCode();
        } else if (confirmButton == v){
            onConfirmClick();
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onPresentError(int taskId, ErrorInfo errorInfo) {
        // The -1001 case is logged as a null response and shown as a network error; -1002 is
        // logged as a user cancel with no toast; anything else shows the ErrorInfo message.
        if (-1001 == errorInfo.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
        } else if (-1002 == errorInfo.getState()){
            BlackLog.showLogE("user cancel the task");
        } else {
            CustomLog.Toast(mCtx, errorInfo.getMsg());
        }
        // A running countdown with under 10 seconds left is pushed back to 10, so the send button
        // stays disabled at least that long after a failure; an idle counter at 120 is unaffected.
        if (phoneCountdown < 10) phoneCountdown = 10;
        if (mailCountdown < 10) mailCountdown = 10;
    }

    @Override
    public void onPresentSuccess(int taskId, BaseEntity.Response response) {
        BlackLog.showLogD("edit pwd successfully, so dismiss the dialog's content view");
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    protected void restoreState() {
        BlackLog.showLogD("restoreState -> bindPhoneGiftState:"+ GlobalData.bindPhoneGiftState +" bindEmailGiftState:"+ GlobalData.bindEmailGiftState);
        // The code field stays disabled until a send-code request succeeds.
        vercodeInput.setEnabled(false);
        if (mailOnly) {
            switchToMailMode();
        } else {
            switchToPhoneMode();
        }
    }

    @Override
    protected void saveState() {

    }

    private void submitBind(){
        final String vercode = vercodeInput.getInputText();
        if (TextUtils.isEmpty(vercode)) {
            CustomLog.Toast(mCtx, R.string.vsdk_first_get_vercode);
            return;
        }
        // Captured now so the success callback updates the channel that was actually submitted,
        // even if the user switched tabs while the request was in flight.
        final boolean isInBindEmailLayoutTemp = inMailMode;
        BaseEntity.Request request = null;
        if (isInBindEmailLayoutTemp) {
            request = new AuthAccountEntity.BindSafeMailRequest(mCtx, mailInput.getInputText(), vercode);
        } else {
            // Phone identifiers are sent as "areaCode#number", e.g. area 86 and number 12345 give
            // "86#12345"; getAreaCode yields 0 when the code cannot be parsed.
            request = new AuthAccountEntity.BindPhoneRequest(mCtx,getAreaCode()+"#"+phoneInput.getInputText(), vercode);
        }
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                AuthAccountEntity.AuthAccountResponse authAccountResponse = new AuthAccountEntity.AuthAccountResponse(response);
                // Only a successful response whose type is 2005 updates the screen; any other
                // response reaching onSuccess is ignored with no message.
                if (authAccountResponse.isSuccess() && authAccountResponse.getType() == 2005) {
                    //进入绑定流程回调
                    if (isInBindEmailLayoutTemp) {
                        //绑定成功,回调绑定进入结果
                        mailInput.setEnabled(false);
                        // The bound mail is saved even if the user has left the mail tab; only the
                        // on-screen changes after the return below depend on that tab still being
                        // shown.
                        SdkUserInfo.getInstance().setBindMail(mailInput.getInputText());
                        if (!inMailMode) return;

                        vercodeLayout.setVisibility(View.INVISIBLE);
                        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindPhone())){
                            confirmButton.setTextSize(TEXT_SIZE_SMALL);
                            confirmButton.setText(mCtx.getResources().getString(R.string.vsdk_bind_click_to_go, mCtx.getResources().getString(R.string.vsdk_bind_phone)));
                        } else {
                            refreshConfirmButton();
                        }
                    } else {
                        phoneInput.setEnabled(false);
                        phoneInput.setEtAreaCodeDropIvVisibility(View.INVISIBLE);
                        // Stores just the typed number, without the area-code prefix that the
                        // request carried.
                        SdkUserInfo.getInstance().setBindPhone(phoneInput.getInputText());
                        // Same tab check as the mail branch: the view is rewritten only while the
                        // phone tab is still shown.
                        if (inMailMode) return;

                        vercodeLayout.setVisibility(View.INVISIBLE);
                        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindMail())){
                            confirmButton.setTextSize(TEXT_SIZE_SMALL);
                            confirmButton.setText(mCtx.getResources().getString(R.string.vsdk_bind_click_to_go, mCtx.getResources().getString(R.string.vsdk_bind_email)));
                        } else {
                            refreshConfirmButton();
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Transport errors toast the ErrorInfo's toString text; a cancel leaves the screen
                // unchanged.
                if (errorInfo!=null) CustomLog.Toast(mGameAct, errorInfo.toString());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Decision order: with both channels bound it goes back; on the phone tab with only the phone
     * bound it jumps to mail; on the mail tab with only mail bound it jumps to phone; every other
     * case, such as nothing bound yet or the current tab's channel still unbound, submits the
     * typed code.
     */
    private void onConfirmClick(){
        String bindedMail = SdkUserInfo.getInstance().getBindMail();
        String bindedPhone = SdkUserInfo.getInstance().getBindPhone();
        if (!TextUtils.isEmpty(bindedPhone)&&!TextUtils.isEmpty(bindedMail)){
            //都绑定了，返回
            dialog.goBack();
        } else if (!inMailMode&&!TextUtils.isEmpty(bindedPhone)&&TextUtils.isEmpty(bindedMail)){
            //正在绑定手机，跳转到绑定邮箱界面
            switchToMailMode();
        } else if (inMailMode&&!TextUtils.isEmpty(bindedMail)&&TextUtils.isEmpty(bindedPhone)){
            //正在绑定邮箱，跳转到绑定手机界面
            switchToPhoneMode();
        } else {
            submitBind();
        }
    }

    private void refreshSendButton(){
        // Reads the counter of the visible tab; e.g. mailCountdown 87 on the mail tab shows "87S"
        // on a grey disabled button, while 120 restores the enabled send text.
        int count = inMailMode?mailCountdown:phoneCountdown;
        if (sendCodeButton==null) return;
        if (count>=120){
            sendCodeButton.setText(R.string.vsdk_btn_sendcode);
            sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
            sendCodeButton.setEnabled(true);
        } else {
            sendCodeButton.setText(count+"S");
            sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
            sendCodeButton.setEnabled(false);
        }
    }

    private void sendVerifyCode(){
        boolean valid = false;
        // The assignments inside the conditions set valid; the empty branches exist so a
        // well-formed address or number falls through to the request below, while a malformed one
        // toasts and returns.
        if (inMailMode&&(valid=CheckUtil.checkEmail(mailInput.getInputText().trim()))){

        } else if (inMailMode&&!valid){
            CustomLog.Toast(mCtx, R.string.vsdk_login_email_format_error);
            return;
        } else if (!inMailMode&&(valid=CheckUtil.checkGlobalPhone(phoneInput.getInputText().trim()))){

        } else if (!inMailMode&&!valid){
            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
            return;
        }
        if (valid){
            BaseEntity.Request request = null;
            if (inMailMode){
                // A counter below 120 means a code was requested recently, so repeated taps send
                // nothing until the countdown has reset.
                if (mailCountdown < 120) return;
                request = new AuthAccountEntity.SendSafeMailCodeRequest(mCtx, mailInput.getInputText());
            }else {
                if (phoneCountdown < 120) return;
                request = new AuthAccountEntity.SendPhoneCodeRequest(mCtx, getAreaCode()+"#"+ phoneInput.getInputText());
            }
            // Captured now, as in submitBind, so the callbacks start the requested channel's
            // countdown even if the user switched tabs while the request was in flight.
            final boolean isInBindEmailLayoutTemp = inMailMode;
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String response) {
                    AuthAccountEntity.AuthAccountResponse authAccountResponse = new AuthAccountEntity.AuthAccountResponse(response);
                    if (authAccountResponse.isSuccess() && authAccountResponse.getType() == 2004){
                        // The first message is handled at once and moves the counter from 120 to
                        // 119, and each later one re-posts itself a second later, so the button
                        // stays disabled for about 120 seconds.
                        if (isInBindEmailLayoutTemp) {
                            countdownHandler.sendEmptyMessage(MSG_MAIL_COUNTDOWN);
                        } else {
                            countdownHandler.sendEmptyMessage(MSG_PHONE_COUNTDOWN);
                        }
                        vercodeInput.setEnabled(true);
                    } else {
                        CustomLog.Toast(mCtx, authAccountResponse.getErrorMsg(), true);
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    // On a transport failure the counter is set to 10 and started, giving a 10
                    // second wait instead of the full 120 before a retry.
                    if (isInBindEmailLayoutTemp) {
                        mailCountdown=10;
                        countdownHandler.sendEmptyMessage(MSG_MAIL_COUNTDOWN);
                    } else {
                        phoneCountdown=10;
                        countdownHandler.sendEmptyMessage(MSG_PHONE_COUNTDOWN);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private int getAreaCode(){
        try{
            // Removes runs of '/' and parses the rest; Integer.parseInt accepts a leading '+', so
            // a value of "+86" gives 86, while blank, null or non-numeric text falls into the
            // catch and gives 0.
            return Integer.parseInt(phoneInput.getEtAreaCodeValue().trim().replaceAll("/+",""));
        } catch (Exception e){
            return 0;
        }
    }

    /**
     * Shared by tab clicks, restoreState and onConfirmClick: restyles the tabs, shows the mail
     * input, and either prepares an empty code form or, when a mail is already bound, shows it
     * read-only and turns the confirm button into a prompt to bind the phone, or into the gift
     * button when both are bound.
     */
    private void switchToMailMode(){
        inMailMode = true;
        phoneTab.setBackgroundResource(R.color.vsdk_transparent);
        phoneTab.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_theme_main, R.color.vsdk_theme_main_pressed));
        mailTab.setBackgroundResource(R.drawable.vsdk_label_right_selected_bg);
        mailTab.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));

        phoneInput.setVisibility(View.GONE);
        mailInput.setVisibility(View.VISIBLE);
        String bindedMail = SdkUserInfo.getInstance().getBindMail();
        if (TextUtils.isEmpty(bindedMail)){
            confirmButton.setTextSize(TEXT_SIZE_LARGE);
            confirmButton.setText(R.string.vsdk_btn_confirm);
            vercodeLayout.setVisibility(View.VISIBLE);
            // Clears any code typed on the other tab, since both tabs share one code field.
            vercodeInput.setInputText("");
            refreshSendButton();
        } else {
            mailInput.setInputText(bindedMail);
            mailInput.setEnabled(false);
            vercodeLayout.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindPhone())){
                confirmButton.setTextSize(TEXT_SIZE_SMALL);
                confirmButton.setText(mCtx.getResources().getString(R.string.vsdk_bind_click_to_go, mCtx.getResources().getString(R.string.vsdk_bind_phone)));
            } else {
                refreshConfirmButton();
            }
        }
    }

    private void switchToPhoneMode(){
        inMailMode = false;
        phoneTab.setBackgroundResource(R.drawable.vsdk_label_left_selected_bg);
        phoneTab.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        mailTab.setBackgroundResource(R.color.vsdk_transparent);
        mailTab.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_theme_main, R.color.vsdk_theme_main_pressed));

        phoneInput.setVisibility(View.VISIBLE);
        mailInput.setVisibility(View.GONE);
        String bindedPhone = SdkUserInfo.getInstance().getBindPhone();
        if (TextUtils.isEmpty(bindedPhone)){
            confirmButton.setTextSize(TEXT_SIZE_LARGE);
            confirmButton.setText(R.string.vsdk_btn_confirm);
            vercodeLayout.setVisibility(View.VISIBLE);
            vercodeInput.setInputText("");
            refreshSendButton();
        } else {
            try {
                // A stored value such as "86#12345" displays as "(+86) 12345"; a value without '#'
                // makes index 1 throw, and the catch shows the stored text as it is.
                String[] areaCodeAndPhone = bindedPhone.split("#");
                phoneInput.setInputText("(+"+areaCodeAndPhone[0]+") "+areaCodeAndPhone[1]);
            } catch (Exception e) {
                phoneInput.setInputText(bindedPhone);
            } finally {
                phoneInput.setEnabled(false);
                phoneInput.setEtAreaCodeVisibility(View.GONE);
                phoneInput.setEtAreaCodeDropIvVisibility(View.INVISIBLE);
            }
            vercodeLayout.setVisibility(View.INVISIBLE);

            if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindMail())){
                confirmButton.setTextSize(TEXT_SIZE_SMALL);
                confirmButton.setText(mCtx.getResources().getString(R.string.vsdk_bind_click_to_go, mCtx.getResources().getString(R.string.vsdk_bind_email)));
            } else {
                refreshConfirmButton();
            }
        }
    }

    private static final int MSG_PHONE_COUNTDOWN = 111;
    private static final int MSG_MAIL_COUNTDOWN = 222;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs this layout. Phone and mail counters tick independently in the same queue,
     * counting down to 0 and then resetting to 120; only the visible tab's button of the layout
     * opened last is refreshed, and the other tab shows its current count when switched to.
     */
    private final Handler countdownHandler = new Handler(){

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what){
                        case MSG_PHONE_COUNTDOWN:
                            if (phoneCountdown>0){
                                phoneCountdown--;
                                countdownHandler.sendEmptyMessageDelayed(MSG_PHONE_COUNTDOWN, 1000);
                            } else {
                                phoneCountdown=120;
                            }
                            if (!shownLayout.inMailMode){
                                shownLayout.refreshSendButton();
                            }
                            break;
                        case MSG_MAIL_COUNTDOWN:
                            if (mailCountdown>0){
                                mailCountdown--;
                                countdownHandler.sendEmptyMessageDelayed(MSG_MAIL_COUNTDOWN, 1000);
                            } else {
                                mailCountdown=120;
                            }
                            if (shownLayout.inMailMode){
                                shownLayout.refreshSendButton();
                            }
                            break;
                    }

                }
            };

    private void refreshConfirmButton(){
        // The gift-received text appears only when both bindPhoneGiftState and bindEmailGiftState
        // equal 2; any other combination shows the reward-claim text in the large size.
        if (GlobalData.bindPhoneGiftState==2&&GlobalData.bindEmailGiftState==2){
            confirmButton.setText(R.string.vsdk_bind_gift_received);
            confirmButton.setTextSize(TEXT_SIZE_SMALL);
        } else {
            confirmButton.setText(R.string.vsdk_bind_reward_receive);
            confirmButton.setTextSize(TEXT_SIZE_LARGE);
        }
    }

    /**
     * Passed to setTextSize(float), which reads them as scaled pixels.
     */
    private static final int TEXT_SIZE_LARGE = 16;
    private static final int TEXT_SIZE_SMALL = 14;

}
