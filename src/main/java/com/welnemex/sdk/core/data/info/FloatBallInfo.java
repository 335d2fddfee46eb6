/*
 * Float-ball settings from floatball.getInfo, set by FloatBallControl.init. Until then the show
 * state is 0, so no hook shows the ball. The two red-dot methods mark their menu item, and the
 * ball shows a red dot while any item is marked.
 */
package com.welnemex.sdk.core.data.info;

import com.welnemex.sdk.core.data.entity.FloatBallEntity;

/**
 * One instance, made on the first getInstance call. setFloatBallInfo takes the whole reply but
 * stores only the show state, the user-center and five-star menu states and three levels; the
 * other arguments are not stored here. Before it runs, the three levels read -1.
 */
public class FloatBallInfo {
    private static FloatBallInfo instance;

    private int floatBallShowState = FloatBallEntity._STATE_HIDE;
    private int userCenterState = FloatBallEntity._STATE_HIDE;
    private int fiveStarPraiseState = FloatBallEntity._STATE_HIDE;
    private int floatBallRestrictLevel = -1;
    private int fiveStarReviewsRestrictLevel = -1;
    private int userAccountCenterPopupLevel = -1;

    public static FloatBallInfo getInstance() {
        if (null == instance) {
            instance = new FloatBallInfo();
        }
        return instance;
    }

    public void setFloatBallInfo(int floatBallShowState, int userCenterState, int gameWebsiteState, int ugCoinState,
                                 int facebookPageState, int fiveStarPraiseState, int gamGiftState,
                                 int customerServiceState, int hideFloatBallState, String gameWebsiteUrl,
                                 String facebookPageUrl, int floatBallRestrictLevel, int fiveStarReviewsRestrictLevel,
                                 int userAccountCenterPopupLevel, String ugCoinRechargeUrl, String ugCoinOrderListUrl,
                                 String ugCoinCourseUrl, int bulletinState) {
        // Calling this again replaces both menu states, so a red dot added earlier is lost unless
        // the new state is itself the red-dot value.
        this.floatBallShowState = floatBallShowState;
        this.userCenterState = userCenterState;
        this.fiveStarPraiseState = fiveStarPraiseState;
        this.floatBallRestrictLevel = floatBallRestrictLevel;
        this.fiveStarReviewsRestrictLevel = fiveStarReviewsRestrictLevel;
        this.userAccountCenterPopupLevel = userAccountCenterPopupLevel;
    }

    public int getFloatBallShowState() {
        return floatBallShowState;
    }

    public int getFloatBallRestrictLevel() {
        return floatBallRestrictLevel;
    }

    public int getFiveStarReviewsRestrictLevel() {
        return fiveStarReviewsRestrictLevel;
    }

    public int getUserAccountCenterPopupLevel() {
        return userAccountCenterPopupLevel;
    }

    /**
     * Nothing here clears the mark except a later setFloatBallInfo.
     */
    public void addFiveStarPraiseRedDot() {
        fiveStarPraiseState = FloatBallEntity._STATE_SHOW_RED_DOT;
    }

    public void addUserCenterRedDot() {
        userCenterState = FloatBallEntity._STATE_SHOW_RED_DOT;
    }

    /**
     * Only the five-star and user-center items count; no other menu item can give the ball a red
     * dot.
     */
    public boolean hasRedDot() {
        return fiveStarPraiseState == FloatBallEntity._STATE_SHOW_RED_DOT
                || userCenterState == FloatBallEntity._STATE_SHOW_RED_DOT;
    }
}
