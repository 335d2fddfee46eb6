/*
 * Coordinates the activity's server calls with the shared TLCInfo cache and opens the activity
 * dialog. The cache holds config data plus an intact flag and a must-refresh flag. Callers check
 * support or open the popup, and both paths either use the cache or first reload it through
 * getConfigInfo. Server-side failures are mapped to SdkError.ERR_OS_UNKNOWN_ERROR. Every caller
 * callback is optional and is null-checked before use.
 */
package com.welnemex.sdk.activity.truelovechallenge;

import android.app.Activity;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

class TLCControl {
    static final int PROGRESS_GEAR_POSITION_ID_1 = 1;
    static final int PROGRESS_GEAR_POSITION_ID_2 = 2;
    static final int PROGRESS_GEAR_POSITION_ID_3 = 3;
    static final int PROGRESS_GEAR_POSITION_ID_4 = 4;
    static final int PROGRESS_GEAR_POSITION_ID_5 = 5;
    static final int PROGRESS_GEAR_POSITION_ID_6 = 6;
    /**
     * Reports below this threshold are never sent to the server, but the caller is still told they
     * succeeded.
     */
    static final int REPORT_ACTIVE_VALUE_MIN = 100;

    /**
     * Reports true at once, with no request, only when the cache is intact and no refresh is
     * required. In every other case it reloads the config and passes on its intact result or its
     * error.
     */
    static void isSupportShow(final Context context, final ISDK.Callback<Boolean> callback) {
        if (TLCInfo.getInstance().isIntact()) {
            if (!TLCInfo.getInstance().hasRefreshMust()) {
                if (null != callback) {
                    callback.onSuccess(true);
                }
                return;
            }
        }

        getConfigInfo(context, new ISDK.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean entity) {
                if (null != callback) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (null != callback) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }

    static void reportRoleActiveValue(Context context, String server_id, String role_id, int value, final ISDK.Callback<String> callback) {
        // If the server id or role id differs from the current GameRoleInfo, the method returns
        // without calling the callback at all.
        if (!server_id.equals(GameRoleInfo.getInstance().getServerId())) {
            return;
        }
        if (!role_id.equals(GameRoleInfo.getInstance().getRoleId())) {
            return;
        }
        // For example, a value of 99 yields onSuccess(null) with no request. A value of 100 or
        // more is posted.
        if (value < REPORT_ACTIVE_VALUE_MIN) {
            if (null != callback) {
                callback.onSuccess(null);
            }
            return;
        }

        TLCEntity.ReportActiveValueRequest request = new TLCEntity.ReportActiveValueRequest(context, value);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String entity) {
                BaseEntity.Response response = new BaseEntity.Response(entity);
                // A reply that parses but is not marked successful is reported as an unknown
                // error, not passed through.
                if (response.isSuccess()) {
                    if (null != callback) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(SdkError.ERR_OS_UNKNOWN_ERROR);
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (null != callback) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Fetches the activity config and refills the TLCInfo cache. It reports whether the stored
     * data is intact.
     */
    static void getConfigInfo(Context context, final ISDK.Callback<Boolean> callback) {
        TLCEntity.GetConfigRequest request = new TLCEntity.GetConfigRequest(context);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String entity) {
                // The cache is cleared before the reply is checked. An unsuccessful reply
                // therefore leaves the cache empty rather than keeping old data.
                TLCInfo.getInstance().clearInfo();
                TLCEntity.GetConfigResponse response = new TLCEntity.GetConfigResponse(entity);
                if (response.isSuccess()) {
                    TLCInfo.getInstance().setInfo(response.getActivityDate(),
                            response.getActivityTime(),
                            response.getPrizeDate(),
                            response.getPrizeTime(),
                            response.getProgressNum(),
                            response.getProgressEventList(),
                            response.getShareLink(),
                            response.getShareTitle(),
                            response.getShareDesc(),
                            response.getTodayShareState(),
                            response.getTodaySharePrizeState(),
                            response.getTodaySharePrizeCert()
                    );

                    if (null != callback) {
                        // The Boolean comes from TLCInfo's own intact check after storing, not
                        // straight from the response.
                        callback.onSuccess(TLCInfo.getInstance().isIntact());
                    }
                } else {
                    if (null != callback) {
                        callback.onError(SdkError.ERR_OS_UNKNOWN_ERROR);
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (null != callback) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Shows the main activity dialog, reloading the config first if the cache requires it. The
     * callback receives the intact flag after the dialog or the error toast has been handled. A
     * null activity fails at once with an unknown error.
     */
    static void popUpWindow(final Activity act, final ISDK.Callback<Boolean> callback) {
        if (null == act) {
            if (null != callback) {
                callback.onError(SdkError.ERR_OS_UNKNOWN_ERROR);
            }
            return;
        }

        if (TLCInfo.getInstance().hasRefreshMust()) {
            getConfigInfo(act, new ISDK.Callback<Boolean>() {
                @Override
                public void onSuccess(final Boolean entity) {
                    // The network callback may arrive off the main thread. Showing the dialog and
                    // the toast is therefore posted to the activity's UI thread.
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean intact = entity.booleanValue();
                            if (intact) {
                                //显示弹窗
                                TLCDialog.makeDialog(act)
                                        .initTLCMain()
                                        .show();
                            } else {
                                //提示接口数据异常
                                BlackLog.Toast(act, act.getString(R.string.vsdk_gam_abnormal_interface_data));
                            }

                            // This runs after the dialog or toast, so the caller learns the
                            // outcome only after the UI step is done.
                            if (null != callback) {
                                callback.onSuccess(entity);
                            }
                        }
                    });

                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    if (null != callback) {
                        callback.onError(errorInfo);
                    }
                }

                @Override
                public void onCancel() {
                    if (null != callback) {
                        callback.onCancel();
                    }
                }
            });
        } else {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean intact = TLCInfo.getInstance().isIntact();
                    if (intact) {
                        //显示弹窗
                        TLCDialog.makeDialog(act)
                                .initTLCMain()
                                .show();
                    } else {
                        //提示接口数据异常
                        BlackLog.Toast(act, act.getString(R.string.vsdk_gam_abnormal_interface_data));
                    }

                    if (null != callback) {
                        callback.onSuccess(intact);
                    }
                }
            });
        }
    }
}
