/*
 * Holds the app credentials and callback URL for one share platform, identified by the platform's
 * id. The constructors chain down to the four-argument one, which rejects a null platform and
 * keeps a built-in default callback URL unless a non-empty one is given. checkInfo then reports
 * whether the app id, secret and callback URL are all filled in.
 */
package com.elnenor.sharelib.info;

import android.text.TextUtils;

import com.elnenor.sharelib.platform.Platform;

import java.io.Serializable;

/**
 * 平台信息
 */

public class PlatformInfo implements Serializable {

    private static final long serialVersionUID = -7850027566402503840L;

    /** 平台 */
    private final int platformId;
    /** 应用 appId */
    private String appId;
    /** 应用签名key */
    private String appSecret;
    /** 用户 uid */
    private String uid;
    /** 分享回调url */
    private String callbackUrl = "https://www.baidu.com/";


    /**
     * Leaves appId and appSecret null, so checkInfo returns false until both setters are called.
     */
    public PlatformInfo(Platform platform) {
        this(platform, null, null);
    }

    public PlatformInfo(Platform platform, String appId, String appSecret) {
        this(platform, appId, appSecret, null);
    }

    public PlatformInfo(Platform platform, String appId, String appSecret, String callbackUrl) {
        if (platform == null) {
            throw new NullPointerException("platform is null");
        }
        // Only the platform's id is kept, not the Platform object, and the final field cannot
        // change afterwards.
        platformId = platform.getId();
        this.appId = appId;
        this.appSecret = appSecret;

        // A null or empty argument keeps the default, so the shorter constructors, which pass
        // null, still leave a callback URL in place.
        if (!TextUtils.isEmpty(callbackUrl)) {
            this.callbackUrl = callbackUrl;
        }
    }

    /** 校验平台信息是否合法 */
    public boolean checkInfo() {
        // An empty string counts the same as null for each of the three fields.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)
                && !TextUtils.isEmpty(callbackUrl);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getUid() {
        return uid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * Unlike the constructor, this accepts null or empty and overwrites the default, after which
     * checkInfo returns false.
     */
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "PlatformInfo{" +
                "platformId=" + platformId +
                ", appId='" + appId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                '}';
    }
}
