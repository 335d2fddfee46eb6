/*
 * Wraps TLCControl behind a lazily created singleton so callers get one boolean result for each
 * activity request: whether the activity may be shown, whether its popup opened, and whether a
 * role's activity value was reported. Each method builds an ISDK.Callback adapter that forwards
 * the Boolean from onSuccess, or true for the report call, and turns every error or cancel into
 * false, so a caller never receives ErrorInfo. A null Callback is allowed and simply drops the
 * result. Debug lines go through a nested logger that appends VersionInfo.
 */
package com.welnemex.sdk.activity.truelovechallenge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.VersionInfo;

/**
 * 真爱挑战赛
 */
public class TrueLoveChallenge {
    private static final String TAG = "TLC";
    private TrueLoveChallenge() {}
    private static TrueLoveChallenge instance;
    private static long requestTime;
    /**
     * Creates the instance on first use; the methods keep no instance fields, and the throttle
     * below uses the static requestTime.
     */
    public static TrueLoveChallenge getInstance() {
        if (instance == null) {
            instance = new TrueLoveChallenge();
        }
        return instance;
    }
    /**
     * 问询是否支持显示活动
     */
    public void isSupportShow(Context ctx, final Callback callback){
        LogCat.d("isSupportShow");
        // nanoTime divided by 1000 gives microseconds, so a call is dropped only when it comes
        // less than 2 microseconds after the previous accepted one; e.g. previous 5000000 and now
        // 5000001 gives a gap of 1, which returns early without ever invoking the callback.
        long currentTime = System.nanoTime() / 1000;
        if (requestTime>0 && currentTime-requestTime<2)return;
        requestTime = currentTime;
        TLCControl.isSupportShow(ctx, new ISDK.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (callback!=null) {
                    callback.onReturn(response);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback!=null) {
                    callback.onReturn(false);
                }
            }

            @Override
            public void onCancel() {
                if (callback!=null) {
                    callback.onReturn(false);
                }
            }
        });
    }

    /**
     * 弹窗
     * @param ctx Activity
     */
    public void popUpWindow(Activity ctx, final Callback callback) {
        LogCat.d("popUpWindow");
        TLCControl.popUpWindow(ctx, new ISDK.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (callback!=null) {
                    callback.onReturn(response);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback!=null) {
                    callback.onReturn(false);
                }
            }

            @Override
            public void onCancel() {
                if (callback!=null) {
                    callback.onReturn(false);
                }
            }
        });
    }

    /**
     * 上报角色信息
     * @param activity              游戏入口Activity
     * @param gameName              游戏名
     * @param serverId              角色区服id
     * @param serverName            角色区服名称
     * @param roleId                角色id
     * @param roleName              角色名称
     * @param roleLevel             角色等级
     * @param activeValue               角色活跃度或积分或选择某属性依次递增
     */
    public void reportRoleActiveValue(Context activity, String gameName, String serverId, String serverName, String roleId, String roleName, int roleLevel, int activeValue, final Callback callback) {
        LogCat.d("reportRoleActiveValue -> gameName:"+gameName+" serverId:"+serverId+" serverName:"+serverName+" roleId:"+roleId+" roleName:"+roleName+" roleLevel:"+roleLevel+" activeValue:"+activeValue);
        // Only serverId, roleId and activeValue reach TLCControl; the other role fields appear
        // only in the log line above. Success maps to true whatever String comes back.
        TLCControl.reportRoleActiveValue(activity, serverId, roleId, activeValue, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onReturn(true);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onReturn(false);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onReturn(false);
                }
            }
        });
    }

    public interface Callback{
        void onReturn(boolean success);
    }

    private static class LogCat{
        /**
         * The tag becomes "SDKCoreInterfaceTLC", and each message repeats it as a prefix before
         * the version suffix.
         */
        private static final String TAG = "SDKCoreInterface"+ TrueLoveChallenge.TAG;
        static void d(String msg){
            Log.d(TAG,TAG+":"+msg+" - "+ VersionInfo.getVersionInfo());
        }
    }

}
