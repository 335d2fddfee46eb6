/*
 * The publisher SDK's entry point for the game (flavour UnlockGameSDK). onCreate keeps the game's
 * activity, resolves the device UUID and loads the float-ball settings and GAM events. Login signs
 * in as a guest of this device and answers the session string; the report methods keep the role
 * in GameRoleInfo and post it; prices and purchases go to Google Play Billing; sharing goes to the
 * Facebook share dialog. Activity hooks reach FloatBallControl and the SDK's open dialogs; view
 * work runs on the UI thread.
 */
package com.welnemex.sdk.unlockgame;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.android.billingclient.api.BillingClient;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.control.FloatBallControl;
import com.welnemex.sdk.core.control.GameControl;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.control.ShareControl;
import com.welnemex.sdk.core.data.entity.GameEntity;
import com.welnemex.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.global.GlobalData;
import com.welnemex.sdk.core.ui.dialog.FiveStarReviewDialog;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;

/**
 * A singleton made lazily. Network work goes through RequestControl.doPost, and the reply text is
 * then parsed by a GameEntity or BaseEntity response whose state 1 means success.
 */
public class UnlockGame {
    private static final String TAG = "UnlockGame";
    private static UnlockGame instance;

    private UnlockGame() {
    }

    public static synchronized UnlockGame getInstance() {
        if (null == instance) {
            instance = new UnlockGame();
        }
        return instance;
    }

    /**
     * Adds nothing to ISDK.Callback, so any UnlockGame.Callback can be passed wherever the SDK
     * expects an ISDK.Callback.
     */
    public interface Callback<T> extends ISDK.Callback<T> {
    }

    public void onCreate(final Activity act, Bundle savedInstanceState) {
        // The activity is stored in Core before gameInit and FloatBallControl.init run.
        Core.setGameActivity(act);
        // Here gameInit's result is only logged. login calls gameInit again and waits for its
        // answer.
        GameControl.gameInit(act, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String uuid) {
                BlackLog.showLogD(TAG, "gameInit -> uuid:" + uuid);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }

            @Override
            public void onCancel() {
            }
        });
        FloatBallControl.init(act);
        // The GAM event list is requested right away, without waiting for gameInit. An
        // unsuccessful reply or an error leaves GamInfo's list as it was.
        RequestControl.getInstance().doPost(new GameEntity.GamEventListRequest(act), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String content) {
                GameEntity.GamEventListResponse response = new GameEntity.GamEventListResponse(content);
                if (response.isSuccess()) {
                    GamInfo.getInstance().setEventList(response.getEventList());
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void setDebug(boolean debug) {
    }

    /**
     * Signs in once the device UUID is known, since the guest account belongs to it.
     */
    public void login(final Activity act, final Callback<String> callback) {
        // runOnUiThread runs beforeLogin at once only when login is called on the UI thread.
        // Otherwise it is posted, and gameInit below starts without waiting for it.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatBallControl.beforeLogin(act);
            }
        });
        // Errors and cancels from gameInit go straight to the caller. Only success goes on to the
        // guest login.
        GameControl.gameInit(act, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String uuid) {
                guestLogin(act, callback);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    private void guestLogin(final Activity act, final Callback<String> callback) {
        RequestControl.getInstance().doPost(new GameEntity.GuestLoginRequest(act), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String content) {
                GameEntity.GuestLoginResponse response = new GameEntity.GuestLoginResponse(content);
                // Any state other than 1 returns the server's message with code 0, and leaves
                // SdkUserInfo and the gift states untouched.
                if (!response.isSuccess()) {
                    callback.onError(new ErrorInfo(0, response.getErrorMsg()));
                    return;
                }
                // The user info and gift states are stored before the callback, so code reacting
                // to onSuccess already sees them.
                SdkUserInfo.getInstance().setUserInfo(response.getUserId(), response.getUserTypeName(),
                        response.getBindPhone(), response.getBindMail());
                GlobalData.bindPhoneGiftState = response.getBindPhoneGiftState();
                GlobalData.bindEmailGiftState = response.getBindMailGiftState();
                // Unless this reply arrives on the UI thread, afterLogin is only posted and may
                // run after callback.onSuccess below.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FloatBallControl.afterLogin();
                    }
                });
                // The game is answered with the session from the reply, not the user id.
                callback.onSuccess(response.getSession());
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Answers, for each product Google Play knows, its id and its details as JSON text.
     */
    public void getProducts(Activity act, ArrayList<String> productIds, String productType,
                            final Callback<HashMap<String, String>> callback) {
        // Each query uses a new BillingClient. A code other than OK becomes the ErrorInfo state,
        // so the game can see Play's own code.
        BillingClient.newInstance(act).queryProductDetails(productIds, productType, new BillingClient.ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(int responseCode, HashMap<String, String> details) {
                if (responseCode == BillingClient.OK) {
                    callback.onSuccess(details);
                } else {
                    callback.onError(new ErrorInfo(responseCode, "query product details failed"));
                }
            }
        });
    }

    /**
     * Buys productID with the game's order id as the payload; a purchase answers its JSON text.
     */
    public void payInApp(Activity act, double amount, Currency currency, String gameName, String serverId,
                         String serverName, String roleId, String roleName, int roleLevel, String productID,
                         String productName, String productDesc, String productId, String diamonds,
                         String extraInfo, String payType, final Callback<String> callback) {
        BlackLog.showLogD(TAG, "payInApp -> " + productID + " " + amount + " " + currency + " role:" + roleId);
        // extraInfo goes to launchPurchase as the payload. USER_CANCELED becomes onCancel, and any
        // other code that is not OK becomes an error carrying that code.
        BillingClient.newInstance(act).launchPurchase(act, productID, extraInfo, new BillingClient.PurchaseListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, String purchaseJson) {
                if (responseCode == BillingClient.OK) {
                    callback.onSuccess(purchaseJson);
                } else if (responseCode == BillingClient.USER_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new ErrorInfo(responseCode, "purchase failed"));
                }
            }
        });
    }

    public void reportServerEnter(Activity act, String gameName, String serverId, String serverName, Callback<String> callback) {
        // A server entry has no role yet, so the role id and name go as empty strings and the
        // level as 0. These blanks overwrite the role kept in GameRoleInfo.
        report(act, "server_enter", gameName, serverId, serverName, "", "", 0, null, callback);
    }

    public void reportRoleCreate(Activity act, String gameName, String serverId, String serverName, String roleId,
                                 String roleName, int roleLevel, Callback<String> callback) {
        report(act, "role_create", gameName, serverId, serverName, roleId, roleName, roleLevel, null, callback);
    }

    public void reportRoleEnter(Activity act, String gameName, String serverId, String serverName, String roleId,
                                String roleName, int roleLevel, Callback<String> callback) {
        // Only role entry and level-up have follow-up float-ball work. Every other report passes
        // null.
        report(act, "role_enter", gameName, serverId, serverName, roleId, roleName, roleLevel, new Runnable() {
            @Override
            public void run() {
                FloatBallControl.afterEnterGameRole();
            }
        }, callback);
    }

    public void reportRoleLevelUp(Activity act, String gameName, String serverId, String serverName, String roleId,
                                  String roleName, int roleLevel, Callback<String> callback) {
        report(act, "role_level_up", gameName, serverId, serverName, roleId, roleName, roleLevel, new Runnable() {
            @Override
            public void run() {
                FloatBallControl.afterLevelUpRole();
            }
        }, callback);
    }

    public void reportRoleCompleteNewbie(Activity act, String gameName, String serverId, String serverName, String roleId,
                                         String roleName, int roleLevel, Callback<String> callback) {
        report(act, "role_complete_newbie", gameName, serverId, serverName, roleId, roleName, roleLevel, null, callback);
    }

    public void reportRoleCompleteAllDailyTask(Activity act, String gameName, String serverId, String serverName,
                                               String roleId, String roleName, int roleLevel, Callback<String> callback) {
        report(act, "role_complete_daily_task", gameName, serverId, serverName, roleId, roleName, roleLevel, null, callback);
    }

    public void reportRoleJoinGameGuild(Activity act, String gameName, String serverId, String serverName, String roleId,
                                        String roleName, int roleLevel, Callback<String> callback) {
        report(act, "role_join_guild", gameName, serverId, serverName, roleId, roleName, roleLevel, null, callback);
    }

    public void reportRoleQuit(Activity act, String gameName, String serverId, String serverName, String roleId,
                               String roleName, int roleLevel, Callback<String> callback) {
        report(act, "role_quit", gameName, serverId, serverName, roleId, roleName, roleLevel, null, callback);
    }

    /**
     * Keeps the role, posts the report and, once the server has taken it, runs afterReport on the
     * UI thread before answering.
     */
    private void report(final Activity act, final String event, String gameName, String serverId, String serverName,
                        String roleId, String roleName, int roleLevel, final Runnable afterReport,
                        final Callback<String> callback) {
        // The role is stored before the post, so it is kept even when the report fails.
        // openCustomerServicePage reads the server and role id from it.
        GameRoleInfo.getInstance().setRoleInfo(gameName, serverId, serverName, roleId, roleName, String.valueOf(roleLevel));
        RequestControl.getInstance().doPost(new GameEntity.RoleReportRequest(act, event), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String content) {
                // The plain BaseEntity.Response is enough here, because only the state and the
                // message are read.
                BaseEntity.Response response = new BaseEntity.Response(content);
                BlackLog.showLogD(TAG, "report " + event + " -> " + response.isSuccess());
                if (!response.isSuccess()) {
                    // The callback may be null for any report, so every answer is guarded.
                    if (null != callback) callback.onError(new ErrorInfo(0, response.getErrorMsg()));
                    return;
                }
                if (null != afterReport) {
                    // afterReport is handed over before the callback. Off the UI thread it is only
                    // posted, so it may run after onSuccess.
                    act.runOnUiThread(afterReport);
                }
                if (null != callback) callback.onSuccess(content);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (null != callback) callback.onError(errorInfo);
            }

            @Override
            public void onCancel() {
                if (null != callback) callback.onCancel();
            }
        });
    }

    public void cdnResourcesRequestFlowError(Activity act, String cdnUrl, String errorMsg) {
        // The outcome is only logged, and nothing is reported back to the game.
        RequestControl.getInstance().doPost(new GameEntity.CdnErrorRequest(act, cdnUrl, errorMsg), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String content) {
                BlackLog.showLogD(TAG, "cdnResourcesRequestFlowError -> " + new BaseEntity.Response(content).isSuccess());
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                BlackLog.showLogE(TAG, "cdnResourcesRequestFlowError -> " + errorInfo);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void fbShareLink(Activity act, int shareType, String link, String quote, Callback<String> callback) {
        // The link and quote go to ShareControl's share dialog together with the game's callback,
        // which ShareControl answers.
        ShareControl.shareLinkDialogPopUp(act, link, null, "", "", "", quote, callback);
    }

    public String getGameInviteShareLink(Activity act, String serverId, String serverName, String roleId,
                                         String roleName, int roleLevel, String extInfo) {
        // Uri.Builder percent-encodes every value, so a role name "Red Fox" becomes
        // role_name=Red%20Fox. Before login the user id is "", which gives an empty user_id.
        return Uri.parse(IConfig.getGamHost() + "share/invite").buildUpon()
                .appendQueryParameter("user_id", SdkUserInfo.getInstance().getUserId())
                .appendQueryParameter("server_id", serverId)
                .appendQueryParameter("server_name", serverName)
                .appendQueryParameter("role_id", roleId)
                .appendQueryParameter("role_name", roleName)
                .appendQueryParameter("role_level", String.valueOf(roleLevel))
                .appendQueryParameter("ext", extInfo)
                .build().toString();
    }

    public void openCustomerServicePage(Activity act) {
        GameRoleInfo role = GameRoleInfo.getInstance();
        // The server and role come from the last report. Before any report, GameRoleInfo's unset
        // values are sent.
        openUrl(act, Uri.parse(IConfig.getGamHost() + "customer/service").buildUpon()
                .appendQueryParameter("user_id", SdkUserInfo.getInstance().getUserId())
                .appendQueryParameter("server_id", role.getServerId())
                .appendQueryParameter("role_id", role.getRoleId())
                .build());
    }

    public void openInAppGooglePlayReviews(Activity act) {
        // A plain https store link, opened by whichever app handles it. If none does, openUrl only
        // logs it.
        openUrl(act, Uri.parse("https://play.google.com/store/apps/details?id=" + act.getPackageName()));
    }

    private void openUrl(Activity act, Uri uri) {
        try {
            // Only ActivityNotFoundException is caught; any other failure from startActivity
            // reaches the caller.
            act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            BlackLog.showLogE(TAG, "no activity to open " + uri);
        }
    }

    public void gamDialogPopUp(final Activity act) {
        // The dialog is built and shown on the UI thread, so the game may call this from any
        // thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FiveStarReviewDialog.newInstance(act).build().show();
            }
        });
    }

    public void onRestart(Activity act) {
        // Shows again the dialogs that onStop hid with hideAll.
        BaseDialog.reShowAll();
    }

    public void onStart(Activity act) {
    }

    public void onResume(Activity act) {
        // The float ball follows the activity through resume and pause.
        FloatBallControl.onResume();
    }

    public void onPause(Activity act) {
        FloatBallControl.onPause();
    }

    public void onStop(Activity act) {
        // Open SDK dialogs are hidden while the activity is stopped, and onRestart shows them
        // again.
        BaseDialog.hideAll();
    }

    public void onDestroy(Activity act) {
        FloatBallControl.onDestroy();
    }

    public void onNewIntent(Activity act, Intent intent) {
    }

    public void onConfigurationChanged(Activity act, Configuration newConfig) {
        // Of all the configuration changes, only FloatBallControl hears of them from here.
        FloatBallControl.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        FloatBallControl.onActivityResult(act, requestCode);
    }

    public void onBackPressed(Activity act) {
    }

    public void onSaveInstanceState(Activity act, Bundle outState) {
    }

    public void onRestoreInstanceState(Activity act, Bundle savedInstanceState) {
    }

    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Always false here: the SDK never claims this touch event.
     */
    public boolean dispatchTouchEvent(Activity act, MotionEvent ev) {
        return false;
    }

    public boolean onTouchEvent(Activity act, MotionEvent ev) {
        return false;
    }

    public boolean onKeyUp(Activity act, int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onCreateOptionsMenu(Activity act, Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(Activity act, MenuItem item) {
        return false;
    }
}
