/*
 * Resolves a device UUID and caches it in SharedPreferences under "Sdk_Real_Uuid". gameInit
 * returns a cached value immediately. Otherwise, when the Android ID is usable, requestDeviceUuid
 * asks the server while a watchdog thread waits six seconds. A failure, cancel or timeout falls
 * back to resolveRealUuid, which tries the Google Advertising ID and then SoleIdInfo.getUuId.
 * Every path hands a UUID to callback.onSuccess; the shown code never calls onError on it.
 */
package com.welnemex.sdk.core.control;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.data.DeviceUtils;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.entity.GameEntity;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.SoleIdInfo;
import com.welnemex.sdk.frame.util.GoogleAdvertisingIdTask;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

import org.json.JSONObject;

public class GameControl {
    protected static final String _STATE = "state";
    protected static final String _MSG = "message";
    protected static final String _UUID = "uuid";
    protected static final String _DATA = "data";

    /**
     * Milliseconds the watchdog sleeps before cancelling the server request.
     */
    private static final int TIMEOUT = 6000;

    /**
     * Races the server request against the watchdog thread below; each side runs on its own, and
     * either can lead to resolveRealUuid.
     */
    private static void requestDeviceUuid(final Context ctx, final ISDK.Callback<String> callback){
        BlackLog.showLogD("getDeviceUuid start:" + System.currentTimeMillis() / 1000);
        // One flag per request: the first of the three request callbacks and the watchdog to set
        // it false goes on, and the later one returns, so the UUID is answered only once.
        final AtomicBoolean isTimeout = new AtomicBoolean(true);

        GameEntity.InitRequest initRequest = new GameEntity.InitRequest(ctx);

        final Call requestCall = RequestControl.getInstance().doPost(
                initRequest, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String content) {

                        BlackLog.showLogD("getDeviceUuid end:" + System.currentTimeMillis() / 1000);
                        if (!isTimeout.getAndSet(false)) return;
                        BlackLog.showLogD("gameInit->onSuccess:" + content);
                        if (!TextUtils.isEmpty(content)) {
                            try {
                                JSONObject jsonObj = new JSONObject(content);
                                int state = jsonObj.optInt(_STATE);
                                String msg = jsonObj.optString(_MSG);
                                // Only state 1 with a non-empty data.uuid counts as success; that
                                // value is stored and returned. If data is absent, the null
                                // dereference is caught below, and every other case reaches
                                // resolveRealUuid.
                                if (state == 1) {
                                    JSONObject jsonData = jsonObj.optJSONObject(_DATA);
                                    String uuid = jsonData.optString(_UUID);
                                    if (!TextUtils.isEmpty(uuid)) {
                                        SharedPreferencesControl.putString(ctx, "Sdk_Real_Uuid", uuid);
                                        if (null != callback) {
                                            callback.onSuccess(uuid);
                                        }
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        resolveRealUuid(ctx, null, callback);
                    }

                    @Override
                    public void onError(ErrorInfo carryInfo) {
                        BlackLog.showLogD("getDeviceUuid end:" + System.currentTimeMillis() / 1000);
                        if (!isTimeout.getAndSet(false)) return;
                        BlackLog.showLogD("gameInit->onError:" + carryInfo.getMsg());
                        resolveRealUuid(ctx, null, callback);
                    }

                    @Override
                    public void onCancel() {
                        BlackLog.showLogD("getDeviceUuid end:" + System.currentTimeMillis() / 1000);
                        if (!isTimeout.getAndSet(false)) return;
                        BlackLog.showLogD("gameInit->cancel:");
                        resolveRealUuid(ctx, null, callback);
                    }
                }
        );
        // Watchdog: after TIMEOUT ms without a server callback, it cancels the call and resolves
        // the UUID locally.
        Thread curThread=new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(TIMEOUT);
                            if (isTimeout.getAndSet(false)) {
                                BlackLog.showLogD("gameInit->isTimeout:" + true);
                                RequestControl.getInstance().cancelRequest(requestCall);
                                resolveRealUuid(ctx, null, callback);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            RequestControl.getInstance().cancelRequest(requestCall);
                            resolveRealUuid(ctx, null, callback);
                        }
                    }
                }
        );
        curThread.start();
    }

    public static void gameInit(final Context ctx, final ISDK.Callback<String> callback) {
        // A cached UUID from any earlier path short-circuits all network and advertising-ID work.
        String realUuid = SharedPreferencesControl.getString(ctx, "Sdk_Real_Uuid", "") ;
        if (!TextUtils.isEmpty(realUuid)) {
            if (null != callback) {
                callback.onSuccess(realUuid);
            }
            BlackLog.showLogD("gameInit->uuid:" + realUuid);
            return;
        }
        String aid = DeviceUtils.getAndroidId(ctx);
        // An empty Android ID or the literal text "null" skips the server request and goes
        // straight to local resolution.
        if (TextUtils.isEmpty(aid) || aid.equalsIgnoreCase("null")) {
            resolveRealUuid(ctx, null, callback);
            return;
        }
        requestDeviceUuid(ctx, callback);
    }

    /**
     * A non-empty uuid argument is passed straight to the callback. Callers here pass null, so the
     * cache is read again first, and the advertising-ID lookup runs only if it is still empty.
     */
    private static void resolveRealUuid(final Context context, String uuid, final ISDK.Callback<String> callback) {
        if (TextUtils.isEmpty(uuid)) {
            String realUuid = SharedPreferencesControl.getString(context, "Sdk_Real_Uuid", "") ;
            if (TextUtils.isEmpty(realUuid)) {
                GoogleAdvertisingIdTask adTask = new GoogleAdvertisingIdTask(context, new GoogleAdvertisingIdTask.GoogleADIdCallback() {
                    @Override
                    public void onResult(String uuid) {
                        // A valid advertising ID becomes the UUID; otherwise SoleIdInfo.getUuId
                        // supplies one. Either result is cached so later gameInit calls return at
                        // once.
                        if (CheckUtil.checkGoogleAdid(uuid)) {
                            BlackLog.showLogD("gameInit->onResult->uuid:" + uuid);
                            SharedPreferencesControl.putString(context, "Sdk_Real_Uuid", uuid);
                            if (null != callback) {
                                callback.onSuccess(uuid);
                            }
                        } else {
                            String uuid1 = SoleIdInfo.getUuId(context);
                            BlackLog.showLogD("gameInit->onResult->newuuid:" + uuid1);
                            SharedPreferencesControl.putString(context, "Sdk_Real_Uuid", uuid1);
                            if (null != callback) {
                                callback.onSuccess(uuid1);
                            }
                        }
                    }
                });

                // If the task cannot be started on the executor, the fallback UUID is produced
                // synchronously so the callback still fires.
                try {
                    adTask.executeOnExecutor(Executors.newCachedThreadPool());
                } catch (Exception e) {
                    String newuuid1 = SoleIdInfo.getUuId(context);
                    SharedPreferencesControl.putString(context, "Sdk_Real_Uuid", newuuid1);
                    if (null != callback) {
                        callback.onSuccess(newuuid1);
                    }
                }

            } else {
                if (null != callback) {
                    callback.onSuccess(realUuid);
                }
            }
        } else {
            if (null != callback) {
                callback.onSuccess(uuid);
            }
        }
    }

}
