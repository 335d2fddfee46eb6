/*
 * Decides when to show the floating ball over the game activity and when to raise the five-star
 * review and account-center popups, driven by the hooks beforeLogin, afterLogin,
 * afterEnterGameRole and afterLevelUpRole. The show state in FloatBallInfo, which init fills from
 * a server request, picks the earliest hook that may show the ball: state 1 from before login,
 * state 2 from after login, state 3 from entering a role. floatDueState records that the ball has
 * been shown, so later hooks skip it. onActivityResult reads the same flag when the overlay
 * settings screen returns. Popup progress persists in SharedPreferences across launches.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.data.entity.FloatBallEntity;
import com.welnemex.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.FiveStarReviewDialog;
import com.welnemex.sdk.core.ui.dialog.FloatPermissionDialog;
import com.welnemex.sdk.core.ui.dialog.UserAccountCenterDialog;
import com.welnemex.sdk.core.ui.widget.FloatBallView;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class FloatBallControl {

    private static final String TAG = "FloatBallControl";

    /**
     * Set by showFloatBall once the view is created and cleared by hideFloatBall. Hooks for states
     * 1 and 2 return early while it is true, and onActivityResult uses it to choose between show
     * and hide.
     */
    private static boolean floatDueState = false;

    /**
     * Persists one UserAccountCenterPopupFlag value; getUserAccountCenterPopupState is the
     * matching reader.
     */
    private static void setUserAccountCenterPopupState(Context context, int state) {
		SharedPreferencesControl.putInt(context, "Auto_User_Account_Center_Popup", state);
    }

    public static void afterEnterGameRole() {
        BlackLog.showLogD(TAG, "afterEnterGameRole called~");
        // State 3 reaches the show step on every role entry; states 1 and 2 reach it only if the
        // ball was not already shown; any other value shows nothing.
        int state = FloatBallInfo.getInstance().getFloatBallShowState();
        switch (state) {
            case FloatBallEntity._STATE_SHOW_BEFORE_LOGIN:
            case FloatBallEntity._STATE_SHOW_AFTER_LOGIN:
                if (floatDueState)
                    return;
                break;
            case FloatBallEntity._STATE_SHOW_AFTER_ENTER_ROLE:
                break;
            default:
                BlackLog.showLogD(TAG, "afterEnterGameRole called~ state:" + FloatBallInfo.getInstance().getFloatBallShowState());
                return;
        }
        if (!hasFloatWindowPermission(Core.getGameActivity())) {
            requestFloatWindowPermission(Core.getGameActivity());
        }
        if (canShowFloatBall()) {
            showFloatBall();
        }
    }

    /**
     * The five-star part runs only while the first five-star event's eventState is below 2 and the
     * role level passes canShowFiveStarReviews. The red dot is then added on every level-up. The
     * dialog needs eventState below 1, the stored flag still true, and a level that is a multiple
     * of 10: level 30 shows it, level 31 does not. The flag is cleared after the first show, so
     * the dialog appears at most once.
     */
    public static void afterLevelUpRole() {
        BlackLog.showLogD(TAG, "afterLevelUpRole called~");
        final Activity act = Core.getGameActivity();
        GamInfo.EventItem item = GamInfo.getInstance().getFirstFiveStarEvent();
        if (null != item && item.eventState < 2 && canShowFiveStarReviews()) {
            if (null != act && item.eventState < 1) {
                String level = GameRoleInfo.getInstance().getRoleLevel();
                try {
                    int intLv = Integer.parseInt(level);
                    if (SharedPreferencesControl.getBoolean(act, "Auto_FiveStar_Reviews_Popup", true) &&
                                    intLv % 10 == 0)
                    {
                        FiveStarReviewDialog.newInstance(act).build().show();
                        SharedPreferencesControl.putBoolean(act, "Auto_FiveStar_Reviews_Popup", false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            FloatBallInfo.getInstance().addFiveStarPraiseRedDot();
        }
        int state = FloatBallInfo.getInstance().getFloatBallShowState();
        switch (state) {
            case FloatBallEntity._STATE_SHOW_BEFORE_LOGIN:
            case FloatBallEntity._STATE_SHOW_AFTER_LOGIN:
                // Breaking here skips only the float-ball step; the account-center check below
                // still runs, unlike the other hooks, which return.
                if (floatDueState)
                    break;
                // fall through
            case FloatBallEntity._STATE_SHOW_AFTER_ENTER_ROLE:
                if (!hasFloatWindowPermission(act)) {
                    requestFloatWindowPermission(act);
                }
                if (canShowFloatBall()) {
                    showFloatBall();
                }
                break;
            default:
                break;
        }
        // With the stored flag at None, the dialog is shown on every qualifying level-up. At
        // NotResponse, a red dot is added and the flag moves to Responded, so that happens once.
        // At Responded, nothing happens.
        if(canShowUserAccountCenterPopup()) {
            int userPopState = getUserAccountCenterPopupState(act);
            switch (userPopState) {
                case UserAccountCenterPopupFlag.NotResponse:
                    FloatBallInfo.getInstance().addUserCenterRedDot();
                    closeAutoUserAccountCenterPopup(act);
                    break;
                case UserAccountCenterPopupFlag.None:
                    UserAccountCenterDialog.newInstance(act).build().show();
                    break;
            }
        }
    }

    /**
     * State 2 shows the ball here every time; state 1 shows it only if beforeLogin did not already
     * do so; other states wait for later hooks or never show.
     */
    public static void afterLogin() {
        BlackLog.showLogD(TAG, "afterLogin called~");
        int state = FloatBallInfo.getInstance().getFloatBallShowState();
        switch (state) {
            case FloatBallEntity._STATE_SHOW_BEFORE_LOGIN:
                if (floatDueState)
                    return;
                break;
            case FloatBallEntity._STATE_SHOW_AFTER_LOGIN:
                break;
            default:
                BlackLog.showLogD(TAG, "afterLogin called~ state:" + FloatBallInfo.getInstance().getFloatBallShowState());
                return;
        }
        if (!hasFloatWindowPermission(Core.getGameActivity())) {
            requestFloatWindowPermission(Core.getGameActivity());
        }
        if (canShowFloatBall()) {
            showFloatBall();
        }
    }

    /**
     * Called from init on every start, so a Responded state left by an earlier run turns back into
     * NotResponse. The next qualifying level-up then adds one more red dot.
     */
    private static void markUserAccountCenterPopupNotResponded(Context context) {
        int popupState = getUserAccountCenterPopupState(context);
        if (popupState == UserAccountCenterPopupFlag.Responded) {
            setUserAccountCenterPopupState(context, UserAccountCenterPopupFlag.NotResponse);
        }
    }

    /**
     * Only state 1 shows the ball before login, and no floatDueState check is made here.
     */
    public static void beforeLogin(Activity act) {

        BlackLog.showLogD(TAG, "beforeLogin called~");
        int state = FloatBallInfo.getInstance().getFloatBallShowState();
        switch (state) {
            case FloatBallEntity._STATE_SHOW_BEFORE_LOGIN:
                if (!hasFloatWindowPermission(act)) {
                    requestFloatWindowPermission(act);
                }
                if (canShowFloatBall()) {
                    showFloatBall();
                }
                break;
            default:
                BlackLog.showLogD(TAG, "beforeLogin called~ state:" + FloatBallInfo.getInstance().getFloatBallShowState());
                return;
        }

    }

    /**
     * True only when the restrict level is positive and the parsed level reaches it. For example,
     * restrict 20 with level "25" gives true. A restrict level of 0 turns the review off, and an
     * unparsable level gives false.
     */
    private static boolean canShowFiveStarReviews() {
        String level = GameRoleInfo.getInstance().getRoleLevel();
        try {
            int intLv = Integer.parseInt(level);
            if (FloatBallInfo.getInstance().getFiveStarReviewsRestrictLevel() > 0 &&
                    intLv >= FloatBallInfo.getInstance().getFiveStarReviewsRestrictLevel()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void closeAutoFiveStarReviewsPopup(Context context) {
        SharedPreferencesControl.putBoolean(context, "Auto_FiveStar_Reviews_Popup", false);
    }

    /**
     * Moves None or NotResponse to Responded, which stops both the dialog and further red dots;
     * Responded is left unchanged.
     */
    public static void closeAutoUserAccountCenterPopup(Context context) {
        int popupState = getUserAccountCenterPopupState(context);
        switch (popupState) {
            case UserAccountCenterPopupFlag.NotResponse:
            case UserAccountCenterPopupFlag.None:
                setUserAccountCenterPopupState(context, UserAccountCenterPopupFlag.Responded);
                break;
        }
    }


    /**
     * Unlike the other level checks, a restrict level of 0 or below lets every role pass,
     * including one whose level cannot be parsed.
     */
    private static boolean canShowFloatBall() {
        String level = GameRoleInfo.getInstance().getRoleLevel();
        // an unparsable level counts as 0
        int intLv = 0;
        try {
            intLv = Integer.parseInt(level);
        } catch (Exception e) {
        }
        return intLv >= FloatBallInfo.getInstance().getFloatBallRestrictLevel();
    }

    /**
     * Same rule as canShowFiveStarReviews: a popup level of 0 or below disables the popup, and an
     * unparsable level gives false.
     */
    private static boolean canShowUserAccountCenterPopup() {
        String level = GameRoleInfo.getInstance().getRoleLevel();
        try {
            int intLv = Integer.parseInt(level);
            if (FloatBallInfo.getInstance().getUserAccountCenterPopupLevel() > 0 &&
                        intLv >= FloatBallInfo.getInstance().getUserAccountCenterPopupLevel()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Below API 23 (M), the overlay permission is granted at install; from M onward it is read
     * through Settings.canDrawOverlays.
     */
    public static boolean hasFloatWindowPermission(Context context) {
        boolean hasFloatPms = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hasFloatPms = true;
        } else {
            hasFloatPms = Settings.canDrawOverlays(context);
        }
        if (!hasFloatPms) {
            BlackLog.showLogE(TAG, "hasFloatWindowPermission -> false ~");
            return false;
        }
        BlackLog.showLogD(TAG, "hasFloatWindowPermission -> true ~");
        return true;
    }

    public static void hideFloatBall() {
        BlackLog.showLogD(TAG, "hideFloatingView called");
        FloatBallView.getInstance().hideFloatView();
        floatDueState = false;
    }

    /**
     * The POST runs asynchronously, so markUserAccountCenterPopupNotResponded runs before the
     * response arrives. Error and cancel leave FloatBallInfo as it was.
     */
    public static void init(final Context context) {
        FloatBallEntity.GetInfoRequest request = new FloatBallEntity.GetInfoRequest(context);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo carryInfo) {

            }

            @Override
            public void onSuccess(String content) {
                FloatBallEntity.GetInfoResponse resp = new FloatBallEntity.GetInfoResponse(content);
                // A response that is not successful leaves the earlier FloatBallInfo values,
                // including the show state the hooks rely on.
                if (resp.isSuccess()) {
                    FloatBallInfo.getInstance().setFloatBallInfo(
                            resp.getFloatBallShowState(),
                            resp.getUserCenterState(),
                            resp.getGameWebsiteState(),
                            resp.getUGCoinState(),
                            resp.getFacebookPageState(),
                            resp.getFiveStarPraiseState(),
                            resp.getGamGiftState(),
                            resp.getCustomerServiceState(),
                            resp.getHideFloatBallState(),
                            resp.getGameWebsiteUrl(),
                            resp.getFacebookPageUrl(),
                            resp.getFloatBallRestrictLevel(),
                            resp.getFiveStarReviewsRestrictLevel(),
                            resp.getUserAccountCenterPopupLevel(),
                            resp.getUGCoinRechargeUrl(),
                            resp.getUGCoinOrderListUrl(),
                            resp.getUGCoinCourseUrl(),
                            resp.getBulletinState());
                }
            }
        });
        markUserAccountCenterPopupNotResponded(context);
    }

    public static boolean isShowFloatBall() {
        BlackLog.showLogD(TAG, "isShowFloatBall called");
        return FloatBallView.getInstance().isShowFloatView();
    }

    public static void onActivityResult(final Activity act, final int requestCode) {
        // 7104 is the request code used by requestFloatWindowPermission when it opens the overlay
        // settings; other results are ignored.
        if (requestCode == 7104) {
            if (floatDueState) {
                showFloatBall();
            } else {
                hideFloatBall();
            }
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        BlackLog.showLogD(TAG, "onConfigurationChanged called1");
        FloatBallView.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onDestroy() {

    }

    public static void onPause() {

    }

    public static void onResume() {

    }

    /**
     * floatDueState is set as soon as the view is created, even if showFloatView then fails, so
     * the hooks treat the ball as shown. The method returns true only when both steps succeed.
     */
    public static boolean showFloatBall() {
        BlackLog.showLogD(TAG, "showFloatingView called");
        if (initFloatBall()) {
            floatDueState = true;
            if (FloatBallView.getInstance().showFloatView()) {
                BlackLog.showLogD(TAG, "showFloatingView called1");
                return true;
            }
        }
        return false;
    }

    /**
     * Defaults to None when nothing is stored. Once the user has a binding of either kind, any
     * non-None state reads as Responded, which ends red dots, while None still reads as None.
     */
    private static int getUserAccountCenterPopupState(Context context) {
		int state = SharedPreferencesControl.getInt(context, "Auto_User_Account_Center_Popup", UserAccountCenterPopupFlag.None);
        if (state != UserAccountCenterPopupFlag.None && SdkUserInfo.getInstance().hasBindEitherWay()) {
            state = UserAccountCenterPopupFlag.Responded;
        }
        return state;
    }

    private static boolean initFloatBall() {
        BlackLog.showLogD(TAG, "initFloatBall called");
        Activity act = Core.getGameActivity();
        // Without a current game activity there is nothing to attach the view to, so showFloatBall
        // fails and leaves floatDueState untouched.
        if (null == act) return false;
        return FloatBallView.getInstance().createFloatView(act);
    }

    /**
     * On confirm, the dialog opens the system overlay-permission screen for a result with code
     * 7104, which onActivityResult handles. Cancel and error do nothing.
     */
    private static void requestFloatWindowPermission(final Activity act) {
        BlackLog.showLogD(TAG, "requestFloatWindowPermission -> called ~");
        if (null == act) return;
        FloatPermissionDialog.newInstance(act)
                .setMessage("ask_authorize_float_ball_permission", new ISDK.Callback<String>() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(ErrorInfo errInfo) {
                    }

                    @Override
                    public void onSuccess(String data) {
                        final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        act.startActivityForResult(intent, 7104);
                    }

                }).show();
    }

    private static void destroyFloatBall() {
        FloatBallView.getInstance().destroyFloatView();
    }

    /**
     * Stored values for the account-center popup: None means the dialog may still appear;
     * NotResponse means the next qualifying level-up adds a red dot; Responded means nothing more
     * happens.
     */
    private interface UserAccountCenterPopupFlag{
        int None = 0;
        int NotResponse = 1;
        int Responded = 2;
    }

}
