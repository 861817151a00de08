// Stand-in for the Weibo SDK (not served): no sign-in ever completes here, so nothing creates one.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String uid, accessToken;
    private long expiresTime;

    public String getUid() { return uid; }
    public String getAccessToken() { return accessToken; }
    public long getExpiresTime() { return expiresTime; }
}
