/*
 * Binding a phone or a mail to the signed-in account: a code is sent to it (reply type 2004),
 * then the code binds it (reply type 2005). Phones travel as "areaCode#number".
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

/**
 * Four request types share one private base that posts to the GAM host with the method in the
 * query string. Each adds the signed-in user id and the phone or mail under its own key, and the
 * two bind requests also add the code. AuthAccountResponse keeps only the reply's type.
 */
public class AuthAccountEntity {

    private static class AuthAccountRequest extends BaseEntity.Request {
        private final String method;
        private final String targetKey;
        private final String target;
        private final String code;

        AuthAccountRequest(Context ctx, String method, String targetKey, String target, String code) {
            super(ctx);
            this.method = method;
            this.targetKey = targetKey;
            this.target = target;
            this.code = code;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getGamHost() + "?method=" + method;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // The user id is read when doPost builds the form, so the id current at send time is
            // sent, not the one at construction.
            params.put("user_id", SdkUserInfo.getInstance().getUserId());
            params.put(targetKey, target);
            // The send-code requests pass a null code, so no code field is added; a null target is
            // put but then dropped by RequestControl.
            if (null != code) {
                params.put("code", code);
            }
            return params;
        }
    }

    public static class SendPhoneCodeRequest extends AuthAccountRequest {
        public SendPhoneCodeRequest(Context ctx, String phone) {
            super(ctx, "auth.sendPhoneCode", "phone", phone, null);
        }
    }

    public static class SendSafeMailCodeRequest extends AuthAccountRequest {
        public SendSafeMailCodeRequest(Context ctx, String mail) {
            super(ctx, "auth.sendMailCode", "mail", mail, null);
        }
    }

    public static class BindPhoneRequest extends AuthAccountRequest {
        public BindPhoneRequest(Context ctx, String phone, String code) {
            super(ctx, "auth.bindPhone", "phone", phone, code);
        }
    }

    public static class BindSafeMailRequest extends AuthAccountRequest {
        public BindSafeMailRequest(Context ctx, String mail, String code) {
            super(ctx, "auth.bindMail", "mail", mail, code);
        }
    }

    public static class AuthAccountResponse extends BaseEntity.Response {
        private int type;

        public AuthAccountResponse(String data) {
            super(data);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // A reply without type reads as 0, which matches neither reply type.
            type = data.optInt("type", 0);
        }

        public int getType() {
            return type;
        }
    }
}
