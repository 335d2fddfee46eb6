/*
 * Base of every publisher request and reply. A Request names its URL and builds its form
 * parameters, the base ones being the device UUID and the SDK version. A Response reads
 * {"state":..,"message":..,"data":{..}}: state 1 is success, and only then is data handed to
 * parseDataJSON, from inside the constructor.
 */
package com.welnemex.sdk.frame.data.entity;

import android.content.Context;

import com.welnemex.sdk.BuildConfig;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.frame.IConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseEntity {
    protected static final String _STATE = "state";
    protected static final String _MSG = "message";
    protected static final String _DATA = "data";

    public static class Request {
        protected final Context mCtx;

        public Request(Context ctx) {
            mCtx = ctx;
        }

        public String getRequestUrl() {
            return IConfig.getGamHost();
        }

        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = new RequestParamsMap();
            params.put("uuid", SharedPreferencesControl.getString(mCtx, "Sdk_Real_Uuid", ""));
            params.put("sdk_version", BuildConfig.VERSION_NAME);
            return params;
        }

        public static class RequestParamsMap extends HashMap<String, String> {
        }
    }

    public static class Response {
        private int state;
        private String errorMsg = "";

        public Response(String ret) {
            try {
                JSONObject json = new JSONObject(ret);
                state = json.optInt(_STATE, 0);
                errorMsg = json.optString(_MSG, "");
                if (isSuccess()) {
                    JSONObject data = json.optJSONObject(_DATA);
                    parseDataJSON(null != data ? data : new JSONObject());
                }
            } catch (Exception e) {
                state = 0;
                errorMsg = String.valueOf(e.getMessage());
            }
        }

        public boolean isSuccess() {
            return state == 1;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        protected void parseDataJSON(JSONObject data) {
        }
    }
}
