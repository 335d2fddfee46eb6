/*
 * Posts publisher requests as forms with OkHttp. The reply body goes to onSuccess, a failure to
 * onError with state -1001, a cancelled call to onCancel; doPost answers on OkHttp's thread,
 * doPostAndLoadingView on the UI thread behind a loading dialog. When the system property
 * vsdk.server is set (e.g. http://127.0.0.1:8080/), the scheme, host and port of every request URL
 * are replaced by it.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One instance, made on the first getInstance call, owns a single OkHttpClient, so every request
 * shares its connections and its 15-second connect and read timeouts. doPost turns the request's
 * parameters into a form body, rewrites the URL, enqueues the call and returns the Call. Passing
 * that Call to cancelRequest later makes the outcome onCancel instead of onError.
 * doPostAndLoadingView wraps doPost and forwards each outcome only after it has dismissed its
 * loading dialog.
 */
public class RequestControl {
    private static final String TAG = "RequestControl";
    private static RequestControl instance;

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static synchronized RequestControl getInstance() {
        if (null == instance) {
            instance = new RequestControl();
        }
        return instance;
    }

    public Call doPost(BaseEntity.Request request, final ISDK.Callback<String> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : request.buildRequestParams().entrySet()) {
            // Null values are left out of the form rather than sent, so the server sees such a
            // field as missing.
            if (null != param.getValue()) {
                form.add(param.getKey(), param.getValue());
            }
        }
        String url = resolveUrl(request.getRequestUrl());
        BlackLog.showLogD(TAG, "doPost -> " + url);
        Call call = mClient.newCall(new Request.Builder().url(url).post(form.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null == callback) return;
                // A call stopped through cancelRequest fails here with isCanceled true, which
                // tells it apart from a network error or a timeout.
                if (call.isCanceled()) {
                    callback.onCancel();
                } else {
                    callback.onError(new ErrorInfo(-1001, String.valueOf(e.getMessage())));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String content;
                try {
                    // The HTTP status is never read: any reply body reaches onSuccess, and only a
                    // transport or read failure takes the error path.
                    content = response.body().string();
                } catch (IOException e) {
                    // A failed body read is routed through onFailure so it gets the same
                    // cancel-or-error choice; the return skips onSuccess, and the finally still
                    // closes the response.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (null != callback) {
                    callback.onSuccess(content);
                }
            }
        });
        return call;
    }

    public void doPostAndLoadingView(final Activity act, BaseEntity.Request request, final ISDK.Callback<String> callback) {
        final ProgressDialog loading = new ProgressDialog(act);
        loading.setMessage(act.getString(R.string.vsdk_loading));
        // Not cancelable, so the user cannot dismiss it while the request runs; it closes only
        // when one of the three outcomes arrives.
        loading.setCancelable(false);
        loading.show();
        // The Call that doPost returns is not kept here, so this request cannot be handed to
        // cancelRequest.
        doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(final String content) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        if (null != callback) callback.onSuccess(content);
                    }
                });
            }

            @Override
            public void onError(final ErrorInfo errorInfo) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        if (null != callback) callback.onError(errorInfo);
                    }
                });
            }

            @Override
            public void onCancel() {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        if (null != callback) callback.onCancel();
                    }
                });
            }
        });
    }

    public void cancelRequest(Call call) {
        // A null or already-cancelled call is ignored, so calling this twice does nothing more.
        if (null != call && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * Only scheme, host and port come from vsdk.server; the request's path and query are kept, and
     * any path on the property is ignored. For example, with the property set to http on the local
     * host at port 8080, an https request on port 443 goes out over http to the local host at port
     * 8080, with the same path.
     */
    private static String resolveUrl(String url) {
        String server = System.getProperty("vsdk.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException when the property or the request URL is not
        // a well-formed http or https URL.
        HttpUrl target = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
                .toString();
    }
}
