/*
 * Holds one shared, in-memory copy of the challenge state: remaining activity and prize time,
 * progress count, the list of reward tiers, and today's share link with its share and claim
 * states. setInfo merges fresh data over this copy and stamps the refresh time. hasRefreshMust
 * reports when the copy is missing or older than a minute, and clearInfo wipes it back to its
 * defaults. TLCMainLayout reads everything through getInstance when drawing, and
 * refreshProgressEventList swaps single tiers in place without reloading the rest.
 */
package com.welnemex.sdk.activity.truelovechallenge;

import android.text.TextUtils;

import com.black.tools.log.BlackLog;

import java.util.List;

class TLCInfo {

    private static final String TAG = "TLCInfo";
    /**
     * Created lazily by getInstance and shared by every caller; clearInfo resets its fields
     * instead of replacing the object, so references held elsewhere stay valid.
     */
    private static TLCInfo instance;

    static TLCInfo getInstance() {
        if (instance == null) {
            instance = new TLCInfo();
        }
        return instance;
    }

    private TLCInfo() {

    }

    /**
     * Wall-clock milliseconds of the last setInfo; 0 means no data has been loaded since creation
     * or since the last clearInfo.
     */
    private long mInfoRefreshTime;
    private String mActivityDate = "";
    private long mActivityTime = 0;// s
    private String mPrizeDate = "";
    private long mPrizeTime = 0;// s
    private int mProgressNum = 0;

    private List<ProgressEvent> mProgressEventList = null;

    private String mShareLink = "";
    private String mShareTitle = "";
    private String mShareDesc = "";
    private int mTodayShareState = -1;        // 当日分享状态: 0 未完成; 1 已完成
    private int mTodaySharePrizeState = -1;   // 当日分享奖励状态: 0 未完成; 1 可领取; 2 已领取
    private String mTodaySharePrizeCert = ""; // 当日分享奖励凭证/id

    /**
     * Remaining times rounded to whole hours, derived in setInfo from the second counts and read
     * by the layout for its day and hour display.
     */
    private long mActivityLastHourNum;
    private long mPrizeLastHourNum;

    /**
     * Merges new data over the old: empty dates, non-positive times and a null list keep the
     * previous values, while progressNum and the share states and cert are always overwritten.
     */
    void setInfo(String activityDate, long activityTime, String prizeDate, long prizeTime, int progressNum,
                 List<ProgressEvent> progressEventList, String shareLink, String shareTitle, String shareDesc,
                 int todayShareState, int todaySharePrizeState, String todaySharePrizeCert) {
        if (!TextUtils.isEmpty(activityDate)) {
            this.mActivityDate = activityDate;
        }
        if (activityTime > 0) {
            this.mActivityTime = activityTime;
            // round to the nearest hour
            int n = (this.mActivityTime % 3600 > 1800) ? 1 : 0;
            this.mActivityLastHourNum = this.mActivityTime / 3600 + n;
        }
        if (!TextUtils.isEmpty(prizeDate)) {
            this.mPrizeDate = prizeDate;
        }
        if (prizeTime > 0) {
            this.mPrizeTime = prizeTime;
            int n = (this.mPrizeTime % 3600 > 1800) ? 1 : 0;
            this.mPrizeLastHourNum = this.mPrizeTime / 3600 + n;
        }

        this.mProgressNum = progressNum;
        if (progressEventList != null) {
            this.mProgressEventList = progressEventList;
        }

        updateShareInfo(shareLink, shareTitle, shareDesc, todayShareState, todaySharePrizeState, todaySharePrizeCert);

        // Stamped last, so hasRefreshMust counts its minute from the moment the merge finished.
        mInfoRefreshTime = System.currentTimeMillis();
    }

    /**
     * True when nothing has been loaded (stamp 0) or more than 60 000 ms have passed since the
     * last setInfo; a stamp taken at 10 000 ms needs a refresh from 70 001 ms on.
     */
    boolean hasRefreshMust() {
        return mInfoRefreshTime <= 0 || System.currentTimeMillis() > mInfoRefreshTime + 60 * 1000;
    }

    /**
     * Text fields change only when the new value is non-empty, while the two states and the cert
     * are copied as given, so passing -1 puts a state back to unset.
     */
    void updateShareInfo(String shareLink, String shareTitle, String shareDesc, int todayShareState,
                         int todaySharePrizeState, String todaySharePrizeCert) {

        if (!TextUtils.isEmpty(shareLink)) {
            this.mShareLink = shareLink;
        }

        if (!TextUtils.isEmpty(shareTitle)) {
            this.mShareTitle = shareTitle;
        }

        if (!TextUtils.isEmpty(shareDesc)) {
            this.mShareDesc = shareDesc;
        }

        this.mTodayShareState = todayShareState;
        this.mTodaySharePrizeState = todaySharePrizeState;
        this.mTodaySharePrizeCert = todaySharePrizeCert;
    }

    /**
     * Puts every field back to its declared default, including the refresh stamp, so the next
     * hasRefreshMust returns true.
     */
    void clearInfo() {
        mInfoRefreshTime = 0;
        mActivityDate = "";
        mActivityTime = 0;
        mPrizeDate = "";
        mPrizeTime = 0;
        mProgressNum = 0;

        mProgressEventList = null;

        mShareLink = "";
        mShareTitle = "";
        mShareDesc = "";
        mTodayShareState = -1;
        mTodaySharePrizeState = -1;
        mTodaySharePrizeCert = "";

        mActivityLastHourNum = 0;
        mPrizeLastHourNum = 0;

        BlackLog.showLogI("clearTCLInfo success!");
    }

    /**
     * Treats the data as usable only when a positive prize time, a non-empty share link and at
     * least one progress event are all present; activity time and progress count are not checked.
     */
    boolean isIntact() {
        if (mPrizeTime > 0 && !TextUtils.isEmpty(mShareLink) && mProgressEventList != null
                && mProgressEventList.size() > 0) {
            return true;
        }
        return false;
    }

    List<ProgressEvent> getProgressEventList() {
        return mProgressEventList;
    }

    /**
     * Replaces, at the same index, the first stored event whose gearPositionId matches, so list
     * order is kept; returns false for a null event, a missing or empty list, or an unknown id,
     * and in those cases nothing is added.
     */
    boolean refreshProgressEventList(ProgressEvent event) {
        if (event == null) {
            return false;
        }
        if (mProgressEventList != null && mProgressEventList.size() > 0) {
            for (int i = 0; i < mProgressEventList.size(); i++) {
                if (mProgressEventList.get(i).gearPositionId == event.gearPositionId) {
                    mProgressEventList.remove(i);
                    mProgressEventList.add(i, event);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear search returning the first event with a matching gearPositionId, or null when none
     * matches or no list is loaded.
     */
    ProgressEvent getProgressEventWithGearPositionId(int gearPositionId) {
        if (mProgressEventList != null && mProgressEventList.size() > 0) {
            for (ProgressEvent event : mProgressEventList) {
                if (gearPositionId == event.gearPositionId) {
                    return event;
                }
            }
        }
        return null;
    }


    long getActivityTime() {
        return mActivityTime;
    }

    long getActivityLastHourNum() {
        return mActivityLastHourNum;
    }

    long getPrizeTime() {
        return mPrizeTime;
    }

    long getPrizeLastHourNum() {
        return mPrizeLastHourNum;
    }

    int getProgressNum() {
        return mProgressNum;
    }

    String getShareLink() {
        return mShareLink;
    }

    String getShareTitle() {
        return mShareTitle;
    }

    String getShareDesc() {
        return mShareDesc;
    }

    int getTodayShareState() {
        return mTodayShareState;
    }

    int getTodaySharePrizeState() {
        return mTodaySharePrizeState;
    }

    String getTodaySharePrizeCert() {
        return mTodaySharePrizeCert;
    }

    /**
     * One reward tier. gearPositionId identifies it in the lookups above and, in TLCMainLayout,
     * selects star view gearPositionId - 1, so ids 1 to 6 map to the six stars. Each tier carries
     * two prize states with their certs, one for the self prize and one for the other prize.
     */
    static class ProgressEvent {

        public int gearPositionId;
        public int eventTarget;

        public String eventServerPrizeImage;
        public int eventServerPrizeState;// 0 未完成； 1 可领取；2 已领取 //self
        public String eventServerPrizeCert;

        public String eventOrderPrizeImage;
        public int eventOrderPrizeState;// 0 未完成； 1 可领取；2 已领取 //other
        public String eventOrderPrizeCert;

        ProgressEvent(int gearPositionId, int eventTarget, String eventServerPrizeImage, int eventServerPrizeState, String eventServerPrizeCert, String eventOrderPrizeImage, int eventOrderPrizeState, String eventOrderPrizeCert) {
            this.gearPositionId = gearPositionId;
            this.eventTarget = eventTarget;
            this.eventServerPrizeImage = eventServerPrizeImage;
            this.eventServerPrizeState = eventServerPrizeState;
            this.eventServerPrizeCert = eventServerPrizeCert;
            this.eventOrderPrizeImage = eventOrderPrizeImage;
            this.eventOrderPrizeState = eventOrderPrizeState;
            this.eventOrderPrizeCert = eventOrderPrizeCert;
        }

    }

}
