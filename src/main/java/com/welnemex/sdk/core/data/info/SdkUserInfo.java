/*
 * The signed-in publisher account: filled by the login reply, its bindings updated by the binding
 * screen.
 */
package com.welnemex.sdk.core.data.info;

import android.text.TextUtils;

/**
 * A single shared instance, made on the first getInstance call. The login reply fills all four
 * fields at once through setUserInfo, and afterwards only the phone and mail have setters.
 */
public class SdkUserInfo {
    private static SdkUserInfo instance;

    /**
     * Every field starts as an empty string, so the getters return "" rather than null until
     * setUserInfo runs.
     */
    private String userId = "";
    private String userTypeName = "";
    private String bindPhone = "";
    private String bindMail = "";

    public static SdkUserInfo getInstance() {
        if (null == instance) {
            instance = new SdkUserInfo();
        }
        return instance;
    }

    /**
     * Overwrites all four fields with whatever is passed in, bindings included; a null passed here
     * replaces the empty default.
     */
    public void setUserInfo(String userId, String userTypeName, String bindPhone, String bindMail) {
        this.userId = userId;
        this.userTypeName = userTypeName;
        this.bindPhone = bindPhone;
        this.bindMail = bindMail;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getBindMail() {
        return bindMail;
    }

    public void setBindMail(String bindMail) {
        this.bindMail = bindMail;
    }

    public boolean hasBindEitherWay() {
        // TextUtils.isEmpty treats null and "" alike, so a null binding counts as unbound and only
        // a non-empty phone or mail makes this true.
        return !TextUtils.isEmpty(bindPhone) || !TextUtils.isEmpty(bindMail);
    }
}
