/*
 * The publisher requests UnlockGame makes: the device UUID (game.init), the guest login, the GAM
 * event list, role reports and CDN failure reports. Role and CDN reports only need the reply's
 * state, read with BaseEntity.Response.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.black.tools.data.DeviceUtils;
import com.welnemex.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request class names its method in the query string of the GAM host URL and adds its own
 * fields on top of the base parameters. The two response classes parse the data object into plain
 * fields, with defaults for anything missing. RoleReportRequest reads GameRoleInfo and SdkUserInfo
 * only when buildRequestParams runs, so a report built early still carries the values current when
 * it is sent.
 */
public class GameEntity {

    public static class InitRequest extends BaseEntity.Request {
        public InitRequest(Context ctx) {
            super(ctx);
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getGamHost() + "?method=game.init";
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // Of the requests here, only game.init adds the Android id.
            params.put("android_id", DeviceUtils.getAndroidId(mCtx));
            return params;
        }
    }

    /**
     * The account belongs to the device UUID that the base parameters carry.
     */
    public static class GuestLoginRequest extends BaseEntity.Request {
        public GuestLoginRequest(Context ctx) {
            super(ctx);
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getGamHost() + "?method=user.guestLogin";
        }
    }

    public static class GuestLoginResponse extends BaseEntity.Response {
        /**
         * Keep these fields without initializers: a Java field initializer runs after the
         * superclass constructor, so it would overwrite anything parseDataJSON stored if
         * super(data) calls it.
         */
        private String userId;
        private String userTypeName;
        private String session;
        private String bindPhone;
        private String bindMail;
        private int bindPhoneGiftState;
        private int bindMailGiftState;

        public GuestLoginResponse(String data) {
            super(data);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // Missing keys become empty strings or 0, so once the data is parsed these getters
            // never return null.
            userId = data.optString("user_id", "");
            userTypeName = data.optString("user_type_name", "");
            session = data.optString("session", "");
            bindPhone = data.optString("bind_phone", "");
            bindMail = data.optString("bind_mail", "");
            bindPhoneGiftState = data.optInt("bind_phone_gift_state", 0);
            bindMailGiftState = data.optInt("bind_mail_gift_state", 0);
        }

        public String getUserId() {
            return userId;
        }

        public String getUserTypeName() {
            return userTypeName;
        }

        public String getSession() {
            return session;
        }

        public String getBindPhone() {
            return bindPhone;
        }

        public String getBindMail() {
            return bindMail;
        }

        public int getBindPhoneGiftState() {
            return bindPhoneGiftState;
        }

        public int getBindMailGiftState() {
            return bindMailGiftState;
        }
    }

    public static class GamEventListRequest extends BaseEntity.Request {
        public GamEventListRequest(Context ctx) {
            super(ctx);
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getGamHost() + "?method=gam.getEventList";
        }
    }

    public static class GamEventListResponse extends BaseEntity.Response {
        /**
         * Left without an initializer for the same reason as the guest login fields: one would run
         * after the superclass constructor.
         */
        private List<GamInfo.EventItem> eventList;

        public GamEventListResponse(String data) {
            super(data);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // A new list on every parse; a reply without event_list gives an empty list, not null.
            eventList = new ArrayList<>();
            JSONArray events = data.optJSONArray("event_list");
            for (int i = 0; null != events && i < events.length(); i++) {
                JSONObject event = events.optJSONObject(i);
                // Entries that are not JSON objects are skipped. A missing event_id or event_state
                // reads as 0, and a missing event_type as an empty string, which
                // getFirstFiveStarEvent never matches.
                if (null != event) {
                    eventList.add(new GamInfo.EventItem(event.optInt("event_id"),
                            event.optString("event_type"), event.optInt("event_state")));
                }
            }
        }

        public List<GamInfo.EventItem> getEventList() {
            return eventList;
        }
    }

    /**
     * Reports an event of the role kept in GameRoleInfo, such as role_enter or role_level_up.
     */
    public static class RoleReportRequest extends BaseEntity.Request {
        private final String event;

        public RoleReportRequest(Context ctx, String event) {
            super(ctx);
            this.event = event;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getGamHost() + "?method=role.report";
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // Role and user are read here, at send time, so the report carries whatever
            // setRoleInfo last stored, or empty strings if it has not run.
            GameRoleInfo role = GameRoleInfo.getInstance();
            params.put("event", event);
            params.put("user_id", SdkUserInfo.getInstance().getUserId());
            params.put("game_name", role.getGameName());
            params.put("server_id", role.getServerId());
            params.put("server_name", role.getServerName());
            params.put("role_id", role.getRoleId());
            params.put("role_name", role.getRoleName());
            // The level goes out as the text the game reported, for example 70.
            params.put("role_level", role.getRoleLevel());
            return params;
        }
    }

    public static class CdnErrorRequest extends BaseEntity.Request {
        private final String cdnUrl;
        private final String errorMsg;

        public CdnErrorRequest(Context ctx, String cdnUrl, String errorMsg) {
            super(ctx);
            this.cdnUrl = cdnUrl;
            this.errorMsg = errorMsg;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getGamHost() + "?method=cdn.report";
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // A null URL or message is dropped by RequestControl, so the server then sees the
            // field as missing rather than empty.
            params.put("cdn_url", cdnUrl);
            params.put("error_msg", errorMsg);
            return params;
        }
    }
}
