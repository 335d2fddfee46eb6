/*
 * Describes one server call that fetches configuration for a floating ball menu and reads the
 * reply. GetInfoRequest supplies the request URL and passes the context to BaseEntity.Request.
 * GetInfoResponse hands the raw reply string to BaseEntity.Response. Its parseDataJSON override
 * copies flat keys from the data object into private fields, which read-only getters expose. The
 * private key constants are shared by both classes and are read only in parseDataJSON.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

public class FloatBallEntity
{
    /**
     * JSON key names read by parseDataJSON. The Java name and the key need not match:
     * _BULLETIN_STATE reads "notice_state".
     */
    private static final String _FLOATBALL_SHOW_STATE = "floatball_show_state";
    private static final String _USER_CENTER_STATE = "user_center_state";
    private static final String _GAME_WEBSITE_STATE = "game_website_state";
    private static final String _UG_COIN_STATE = "ug_coin_state";
    private static final String _FACEBOOK_PAGE_STATE = "facebook_page_state";
    private static final String _FIVESTAR_PRAISE_STATE = "fivestar_praise_state";
    private static final String _GAM_GIFT_STATE = "gam_gift_state";
    private static final String _CUSTOMER_SERVICE_STATE = "customer_service_state";
    private static final String _HIDE_FLOATBALL_STATE = "hide_floatball_state";
    private static final String _BULLETIN_STATE = "notice_state";
    /**
     * Two overlapping value sets share these ints: _STATE_SHOW and _STATE_SHOW_BEFORE_LOGIN are
     * both 1, and _STATE_SHOW_RED_DOT and _STATE_SHOW_AFTER_LOGIN are both 2. A stored state
     * therefore does not say which set it belongs to. Nothing in this file compares against these
     * constants.
     */
    public static final int _STATE_HIDE = 0;
    public static final int _STATE_SHOW = 1;
    public static final int _STATE_SHOW_RED_DOT = 2;
    public static final int _STATE_SHOW_BEFORE_LOGIN = 1;
    public static final int _STATE_SHOW_AFTER_LOGIN = 2;
    public static final int _STATE_SHOW_AFTER_ENTER_ROLE = 3;
    /**
     * URL keys. When a key is absent, parseDataJSON stores an empty string, never null.
     */
    private static final String _GAME_WEBSITE_URL = "game_website_url";
    private static final String _FACEBOOK_PAGE_URL = "facebook_page_url";
    /**
     * Level keys. When a key is absent, parseDataJSON stores -1 rather than 0, so a real zero from
     * the server stays distinguishable from a missing value.
     */
    private static final String _FLOATBALL_RESTRICT_LEVEL = "floatball_restrict_level";
    private static final String _FIVESTAR_REVIEWS_RESTRICT_LEVEL = "fivestar_reviews_restrict_level";
    private static final String _USER_ACCOUNT_CENTER_POPUP_LEVEL = "user_account_center_popup_level";
    private static final String _UG_COIN_RECHARGE_URL = "ug_coin_recharge_url";
    private static final String _UG_COIN_ORDER_LIST_URL = "ug_coin_order_list_url";
    private static final String _UG_COIN_COURSE_URL = "ug_coin_course_url";

    /**
     * Overrides only the URL and inherits everything else from BaseEntity.Request.
     */
    public static class GetInfoRequest extends BaseEntity.Request
    {
        public GetInfoRequest(Context context)
        {
            super(context);
        }

        @Override
        public String getRequestUrl()
        {
            // The method query is appended straight after the host with no separator or encoding.
            // The value from getGamHost must therefore end exactly where the query string begins.
            return IConfig.getGamHost() + "?method=floatball.getInfo";
        }
    }

    public static class GetInfoResponse extends BaseEntity.Response
    {
        /**
         * These fields have no initializers, and that matters. Java runs field initializers after
         * super(data) returns, so an initializer here would overwrite any value stored if the base
         * constructor calls parseDataJSON.
         */
        private int floatBallShowState;
        private int userCenterState;
        private int gameWebsiteState;
        private int ugCoinState;
        private int facebookPageState;
        private int fiveStarPraiseState;
        private int gamGiftState;
        private int customerServiceState;
        private int hideFloatBallState;
        private int bulletinState;
        private String gameWebsiteUrl;
        private String facebookPageUrl;
        private int floatBallRestrictLevel;
        private int fiveStarReviewsRestrictLevel;
        private int userAccountCenterPopupLevel;
        private String ugCoinRechargeUrl;
        private String ugCoinOrderListUrl;
        private String ugCoinCourseUrl;

        /**
         * The raw reply text is passed unchanged to BaseEntity.Response. This constructor does no
         * parsing of its own.
         */
        public GetInfoResponse(String data)
        {
            super(data);
        }

        public int getFloatBallShowState()
        {
            return floatBallShowState;
        }

        public int getUserCenterState()
        {
            return userCenterState;
        }

        public int getGameWebsiteState()
        {
            return gameWebsiteState;
        }

        public int getUGCoinState()
        {
            return ugCoinState;
        }

        public int getFacebookPageState()
        {
            return facebookPageState;
        }

        public int getFiveStarPraiseState()
        {
            return fiveStarPraiseState;
        }

        public int getGamGiftState()
        {
            return gamGiftState;
        }

        public int getCustomerServiceState()
        {
            return customerServiceState;
        }

        public int getHideFloatBallState()
        {
            return hideFloatBallState;
        }

        public int getBulletinState()
        {
            return bulletinState;
        }

        public String getGameWebsiteUrl()
        {
            return gameWebsiteUrl;
        }

        public String getFacebookPageUrl()
        {
            return facebookPageUrl;
        }

        public int getFloatBallRestrictLevel()
        {
            return floatBallRestrictLevel;
        }

        public int getFiveStarReviewsRestrictLevel()
        {
            return fiveStarReviewsRestrictLevel;
        }

        public int getUserAccountCenterPopupLevel()
        {
            return userAccountCenterPopupLevel;
        }

        public String getUGCoinRechargeUrl()
        {
            return ugCoinRechargeUrl;
        }

        public String getUGCoinOrderListUrl()
        {
            return ugCoinOrderListUrl;
        }

        public String getUGCoinCourseUrl()
        {
            return ugCoinCourseUrl;
        }

        /**
         * Every key is optional. optInt returns the given default when a key is missing or its
         * value cannot be read as a number. It also coerces numeric values, so the string "2"
         * yields 2 and 1.9 yields 1. All ten state fields default to 0, which equals _STATE_HIDE,
         * so a missing state key reads as hidden.
         */
        @Override
        protected void parseDataJSON(JSONObject data)
        {
            floatBallShowState = data.optInt(FloatBallEntity._FLOATBALL_SHOW_STATE, 0);
            userCenterState = data.optInt(FloatBallEntity._USER_CENTER_STATE, 0);
            gameWebsiteState = data.optInt(FloatBallEntity._GAME_WEBSITE_STATE, 0);
            ugCoinState = data.optInt(FloatBallEntity._UG_COIN_STATE, 0);
            facebookPageState = data.optInt(FloatBallEntity._FACEBOOK_PAGE_STATE, 0);
            fiveStarPraiseState = data.optInt(FloatBallEntity._FIVESTAR_PRAISE_STATE, 0);
            gamGiftState = data.optInt(FloatBallEntity._GAM_GIFT_STATE, 0);
            customerServiceState = data.optInt(FloatBallEntity._CUSTOMER_SERVICE_STATE, 0);
            hideFloatBallState = data.optInt(FloatBallEntity._HIDE_FLOATBALL_STATE, 0);
            bulletinState = data.optInt(FloatBallEntity._BULLETIN_STATE, 0);
            // optString falls back to "" when the key is missing. Callers should test isEmpty()
            // rather than check for null before opening these URLs.
            gameWebsiteUrl = data.optString(FloatBallEntity._GAME_WEBSITE_URL, "");
            facebookPageUrl = data.optString(FloatBallEntity._FACEBOOK_PAGE_URL, "");
            // The -1 defaults keep "not configured" apart from level 0. A caller comparing a
            // player level against these values must treat -1 specially.
            floatBallRestrictLevel = data.optInt(FloatBallEntity._FLOATBALL_RESTRICT_LEVEL, -1);
            fiveStarReviewsRestrictLevel = data.optInt(FloatBallEntity._FIVESTAR_REVIEWS_RESTRICT_LEVEL, -1);
            userAccountCenterPopupLevel = data.optInt(FloatBallEntity._USER_ACCOUNT_CENTER_POPUP_LEVEL, -1);
            // These three URLs follow the same empty-string rule as the two website URLs above.
            ugCoinRechargeUrl = data.optString(FloatBallEntity._UG_COIN_RECHARGE_URL, "");
            ugCoinOrderListUrl = data.optString(FloatBallEntity._UG_COIN_ORDER_LIST_URL, "");
            ugCoinCourseUrl = data.optString(FloatBallEntity._UG_COIN_COURSE_URL, "");
        }
    }
}
