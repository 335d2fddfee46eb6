/*
 * Defines the request and response entities for a challenge activity's server calls. Every request
 * subclass extends GetConfigRequest, so each call carries the user id and game-role fields built
 * there, adds its own extras, and targets the same host with a different method query.
 * GetConfigResponse keeps what it parses in its own fields for callers to read.
 * ReportShareInfoResponse and PrizeExchangeResponse instead push what they parse into the shared
 * TLCInfo singleton, and TodaySharePrizeExchangeRequest reads its certificate out of that
 * singleton. The outer constants name the JSON keys and the three prize states that the gift UI
 * also checks.
 */
package com.welnemex.sdk.activity.truelovechallenge;

import android.content.Context;

import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TLCEntity {

    private static final String TCL_DEBUG_HOST = "http://dev.example:8801/";
    private static final String TCL_RELEASE_HOST = "https://api.example/";

    /**
     * Base of every other request here: subclasses override getRequestUrl and call
     * super.buildRequestParams, so the identity and role fields below are always part of their
     * parameters.
     */
    static class GetConfigRequest extends BaseEntity.Request {

        public GetConfigRequest(Context ctx) {
            super(ctx);
        }

        @Override
        public String getRequestUrl() {
            // getHost is the outer class's private static helper, which nested classes may call
            // directly; the requests differ only in the method query appended to it.
            return getHost() + "?method=bigChallenge.getInfo";
        }

        @Override
        public BaseEntity.Request.RequestParamsMap buildRequestParams() {
            // Adds to the map the base class returns rather than building a new one, so whatever
            // the base puts there is sent alongside these fields.
            RequestParamsMap params = super.buildRequestParams();
            params.put("user_id", SdkUserInfo.getInstance().getUserId());
            //游戏
            params.put("game_name", GameRoleInfo.getInstance().getGameName());
            //服务器id
            params.put("server_id", GameRoleInfo.getInstance().getServerId());
            //服务器名称
            params.put("server_name", GameRoleInfo.getInstance().getServerName());
            //角色id
            params.put("role_id", GameRoleInfo.getInstance().getRoleId());
            //角色名称
            params.put("role_name", GameRoleInfo.getInstance().getRoleName());
            //角色等级
            params.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            return params;
        }
    }

    /**
     * Holds one parsed config reply; every field keeps its Java default until parseDataJSON runs.
     */
    public static class GetConfigResponse extends BaseEntity.Response {

        private static final String _ACTIVITY_DATE = "activity_date";
        private static final String _ACTIVITY_TIME = "activity_time";
        private static final String _PRIZE_DATE = "prize_date";
        private static final String _PRIZE_TIME = "prize_time";
        private static final String _PROGRESS_NUM = "progress_num";
        private static final String _PROGRESS_LIST = "progress_list";

        private static final String _SHARE_DATA = "share_data";
        private static final String _SHARE_LINK = "share_link";
        private static final String _SHARE_TITLE = "share_title";
        private static final String _SHARE_DESC = "share_desc";
        private static final String _TODAY_SHARE_STATE = "today_share_state";
        private static final String _TODAY_SHARE_PRIZE_STATE = "today_share_prize_state";
        private static final String _TODAY_SHARE_PRIZE_CERT = "today_share_prize_cert";

        private String activityDate;
        private long activityTime;
        private String prizeDate;
        private long prizeTime;

        private int progressNum;
        /**
         * Stays null, not empty, when progress_list is absent or has no entries, so callers of
         * getProgressEventList must check for null.
         */
        private List<TLCInfo.ProgressEvent> progressEventList;

        private String shareLink;
        private String shareTitle;
        private String shareDesc;
        private int todayShareState;
        private int todaySharePrizeState;
        private String todaySharePrizeCert;

        public GetConfigResponse(String ret) {
            super(ret);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // opt* lookups with defaults mean a missing key, for example activity_time, yields ""
            // or 0 instead of throwing.
            activityDate = dataJSON.optString(_ACTIVITY_DATE, "");
            activityTime = dataJSON.optLong(_ACTIVITY_TIME, 0);
            prizeDate = dataJSON.optString(_PRIZE_DATE, "");
            prizeTime = dataJSON.optLong(_PRIZE_TIME, 0);
            progressNum = dataJSON.optInt(_PROGRESS_NUM, 0);
            try {
                JSONArray progressEventJSONArray = dataJSON.optJSONArray(_PROGRESS_LIST);
                // An absent or empty array skips the loop entirely.
                if (progressEventJSONArray != null && progressEventJSONArray.length() > 0) {
                    for (int i = 0; i < progressEventJSONArray.length(); i++) {
                        // Created lazily inside the loop, so the list exists only once at least
                        // one entry has been reached.
                        if (progressEventList == null) {
                            progressEventList = new ArrayList<>();
                        }
                        // getJSONObject throws JSONException when an element is not an object; the
                        // catch below then keeps the entries already added and still goes on to
                        // parse share_data.
                        JSONObject progressEventJSON = progressEventJSONArray.getJSONObject(i);

                        int gearPositionId = progressEventJSON.optInt(_ITEM_GEAR_POSITION_ID, -1);
                        // An entry whose gear_position_id is missing or not positive is skipped;
                        // the later entries and share_data are still read.
                        if (gearPositionId <= 0) {
                            continue;
                        }
                        // Same skip for a missing or non-positive target; the -1 default makes an
                        // absent key fail this check.
                        int eventTarget = progressEventJSON.optInt(_ITEM_EVENT_TARGET, -1);
                        if (eventTarget <= 0) {
                            continue;
                        }
                        String eventServerPrizeImage = progressEventJSON.optString(_ITEM_EVENT_SERVER_PRIZE_IMAGE, "");
                        // Both prize states default to 0, which equals _STATE_UNCONFORM.
                        int eventServerPrizeState = progressEventJSON.optInt(_ITEM_EVENT_SERVER_PRIZE_STATE, 0);
                        String eventServerPrizeCert = progressEventJSON.optString(_ITEM_EVENT_SERVER_PRIZE_CERT, "");
                        String eventOrderPrizeImage = progressEventJSON.optString(_ITEM_EVENT_ORDER_PRIZE_IMAGE, "");
                        int eventOrderPrizeState = progressEventJSON.optInt(_ITEM_EVENT_ORDER_PRIZE_STATE, 0);
                        String eventOrderPrizeCert = progressEventJSON.optString(_ITEM_EVENT_ORDER_PRIZE_CERT, "");
                        progressEventList.add(new TLCInfo.ProgressEvent(gearPositionId, eventTarget,
                                eventServerPrizeImage, eventServerPrizeState, eventServerPrizeCert,
                                eventOrderPrizeImage, eventOrderPrizeState, eventOrderPrizeCert
                        ));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Share fields are filled only when share_data is an object; otherwise they keep their
            // null or 0 values.
            JSONObject shareDataJSON = dataJSON.optJSONObject(_SHARE_DATA);
            if(shareDataJSON != null){
                shareLink = shareDataJSON.optString(_SHARE_LINK, "");
                shareTitle = shareDataJSON.optString(_SHARE_TITLE, "");
                shareDesc = shareDataJSON.optString(_SHARE_DESC, "");
                todayShareState = shareDataJSON.optInt(_TODAY_SHARE_STATE, 0);
                todaySharePrizeState = shareDataJSON.optInt(_TODAY_SHARE_PRIZE_STATE, 0);
                todaySharePrizeCert = shareDataJSON.optString(_TODAY_SHARE_PRIZE_CERT, "");
            }
        }

        public String getActivityDate() {
            return activityDate;
        }

        public long getActivityTime() {
            return activityTime;
        }

        public String getPrizeDate() {
            return prizeDate;
        }

        public long getPrizeTime() {
            return prizeTime;
        }

        public int getProgressNum() {
            return progressNum;
        }

        public List<TLCInfo.ProgressEvent> getProgressEventList() {
            return progressEventList;
        }

        public String getShareLink() {
            return shareLink;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public int getTodayShareState() {
            return todayShareState;
        }

        public int getTodaySharePrizeState() {
            return todaySharePrizeState;
        }

        public String getTodaySharePrizeCert() {
            return todaySharePrizeCert;
        }
    }

    /**
     * Reports an active-point count and inherits the identity and role parameters from
     * GetConfigRequest.
     */
    public static class ReportActiveValueRequest extends GetConfigRequest {

        private static final String _NUM = "num";

        interface EVENT {
            String ACTIVE_POINT = "active_point";
        }

        private final int activeValueNum;

        public ReportActiveValueRequest(Context ctx, int num) {
            super(ctx);
            activeValueNum = num;
        }

        @Override
        public String getRequestUrl() {
            return getHost() + "?method=bigChallenge.activeUpload";
        }

        @Override
        public BaseEntity.Request.RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // _EVENT is the outer class's "event" key, so this request and its siblings all put
            // their event type under the same name.
            params.put(_EVENT, EVENT.ACTIVE_POINT);
            // String concatenation turns the int into text, for example 15 becomes "15".
            params.put(_NUM, activeValueNum+"");
            return params;
        }
    }

    /**
     * Reports a share; it sends nothing beyond the inherited parameters and the event type.
     */
    public static class ReportShareInfoRequest extends GetConfigRequest {

        interface EVENT {
            String SHARE = "share";
        }

        public ReportShareInfoRequest(Context ctx) {
            super(ctx);
        }

        @Override
        public String getRequestUrl() {
            return getHost() + "?method=bigChallenge.shareUpload";
        }

        @Override
        public BaseEntity.Request.RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put(_EVENT, EVENT.SHARE);
            return params;
        }
    }

    /**
     * Keeps no fields of its own; it hands the parsed share values straight to the TLCInfo
     * singleton.
     */
    public static class ReportShareInfoResponse extends BaseEntity.Response {
        private static final String _SHARE_DATA = "share_data";
        private static final String _SHARE_LINK = "share_link";
        private static final String _SHARE_TITLE = "share_title";
        private static final String _SHARE_DESC = "share_desc";
        private static final String _TODAY_SHARE_STATE = "today_share_state";
        private static final String _TODAY_SHARE_PRIZE_STATE = "today_share_prize_state";
        private static final String _TODAY_SHARE_PRIZE_CERT = "today_share_prize_cert";

        public ReportShareInfoResponse(String ret) {
            super(ret);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            JSONObject shareDataJSON = dataJSON.optJSONObject(_SHARE_DATA);
            // Without share_data, updateShareInfo is never called, so this reply leaves TLCInfo
            // untouched.
            if(shareDataJSON != null) {
                String shareLink = shareDataJSON.optString(_SHARE_LINK, "");
                String shareTitle = shareDataJSON.optString(_SHARE_TITLE, "");
                String shareDesc = shareDataJSON.optString(_SHARE_DESC, "");
                int todayShareState = shareDataJSON.optInt(_TODAY_SHARE_STATE, 0);
                int todaySharePrizeState = shareDataJSON.optInt(_TODAY_SHARE_PRIZE_STATE, 0);
                String todaySharePrizeCert = shareDataJSON.optString(_TODAY_SHARE_PRIZE_CERT, "");
                TLCInfo.getInstance().updateShareInfo(shareLink, shareTitle, shareDesc,
                        todayShareState, todaySharePrizeState, todaySharePrizeCert);
            }
        }
    }

    /**
     * Claims one prize of a progress step; event selects which of the step's two certificates is
     * sent.
     */
    public static class PrizeExchangeRequest extends GetConfigRequest {

        private final String event;

        public interface EVENT {
            String SERVER_PRIZE = "server_prize";
            String ORDER_PRIZE = "order_prize";
        }

        private final TLCInfo.ProgressEvent progressEvent;

        public PrizeExchangeRequest(Context ctx, String event, TLCInfo.ProgressEvent progressEvent) {
            super(ctx);
            this.event = event;
            this.progressEvent = progressEvent;
        }

        @Override
        public String getRequestUrl() {
            return getHost() + "?method=bigChallenge.prizeExchange";
        }

        @Override
        public BaseEntity.Request.RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // Writes the literal "event" key, the same string that _EVENT holds.
            params.put("event", event);
            // With a null progressEvent, or an event other than the two EVENT values, no
            // event_cert is added and only the event type goes out.
            if (progressEvent != null) {
                switch (event) {
                    case EVENT.SERVER_PRIZE:
                        params.put(_EVENT_CERT, progressEvent.eventServerPrizeCert);
                        break;
                    case EVENT.ORDER_PRIZE:
                        params.put(_EVENT_CERT, progressEvent.eventOrderPrizeCert);
                        break;
                }
            }
            return params;
        }
    }

    /**
     * Reads a single progress step from the top level of data, not from a list, and passes it to
     * TLCInfo.refreshProgressEventList.
     */
    public static class PrizeExchangeResponse extends BaseEntity.Response {

        public PrizeExchangeResponse(String ret) {
            super(ret);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            int gearPositionId = dataJSON.optInt(_ITEM_GEAR_POSITION_ID, -1);
            // Same validity rules as GetConfigResponse: a non-positive gear id or target returns
            // before the refresh, so TLCInfo gets no call.
            if (gearPositionId <= 0) {
                return;
            }
            int eventTarget = dataJSON.optInt(_ITEM_EVENT_TARGET, -1);
            if (eventTarget <= 0) {
                return;
            }
            String eventServerPrizeImage = dataJSON.optString(_ITEM_EVENT_SERVER_PRIZE_IMAGE, "");
            int eventServerPrizeState = dataJSON.optInt(_ITEM_EVENT_SERVER_PRIZE_STATE, 0);
            String eventServerPrizeCert = dataJSON.optString(_ITEM_EVENT_SERVER_PRIZE_CERT, "");
            String eventOrderPrizeImage = dataJSON.optString(_ITEM_EVENT_ORDER_PRIZE_IMAGE, "");
            int eventOrderPrizeState = dataJSON.optInt(_ITEM_EVENT_ORDER_PRIZE_STATE, 0);
            String eventOrderPrizeCert = dataJSON.optString(_ITEM_EVENT_ORDER_PRIZE_CERT, "");
            TLCInfo.ProgressEvent progressEvent = new TLCInfo.ProgressEvent(gearPositionId, eventTarget,
                    eventServerPrizeImage, eventServerPrizeState, eventServerPrizeCert,
                    eventOrderPrizeImage, eventOrderPrizeState, eventOrderPrizeCert);
            TLCInfo.getInstance().refreshProgressEventList(progressEvent);
        }
    }

    /**
     * Claims today's share prize using the certificate stored in TLCInfo.
     */
    public static class TodaySharePrizeExchangeRequest extends GetConfigRequest {


        public TodaySharePrizeExchangeRequest(Context ctx) {
            super(ctx);
        }

        @Override
        public String getRequestUrl() {
            return getHost() + "?method=bigChallenge.sharePrizeExchange";
        }

        @Override
        public BaseEntity.Request.RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // The certificate is read from TLCInfo when buildRequestParams runs, not in the
            // constructor, so it reflects whatever the singleton holds at that moment.
            params.put(_EVENT_CERT, TLCInfo.getInstance().getTodaySharePrizeCert());
            return params;
        }
    }

    private static final String _EVENT = "event";
    private static final String _EVENT_CERT = "event_cert";

    /**
     * Public so other classes can use the same step keys; both progress-step parsers in this class
     * look fields up by these names.
     */
    public static final String _ITEM_GEAR_POSITION_ID = "gear_position_id";
    public static final String _ITEM_EVENT_TARGET = "item_event_target";
    public static final String _ITEM_EVENT_SERVER_PRIZE_IMAGE = "item_event_server_prize_image";//游戏礼物图片
    public static final String _ITEM_EVENT_SERVER_PRIZE_STATE = "item_event_server_prize_state";//游戏礼物状态
    public static final String _ITEM_EVENT_SERVER_PRIZE_CERT = "item_event_server_prize_cert";//游戏礼物领取凭证
    public static final String _ITEM_EVENT_ORDER_PRIZE_IMAGE = "item_event_order_prize_image";//充值礼物图片
    public static final String _ITEM_EVENT_ORDER_PRIZE_STATE = "item_event_order_prize_state";//充值礼物状态
    public static final String _ITEM_EVENT_ORDER_PRIZE_CERT = "item_event_order_prize_cert";//充值礼物领取凭证


    /**
     * Prize states as the server sends them; TLCGiftLayout rejects 0 and 2 locally and sends an
     * exchange request for any other value.
     */
    public static final int _STATE_UNCONFORM = 0;//未达成
    public static final int _STATE_RECEIVE = 1;//可领取
    public static final int _STATE_RECEIVED = 2;//已领取

    /**
     * Always returns the release host, so every request URL above is built on it.
     */
    private static String getHost() {
        return TCL_RELEASE_HOST;
    }

}
