/*
 * Carries the login result that Gson parses from the WeChat and Sina API responses into one
 * serializable object. Alternate JSON names let one field accept either service's key, e.g. uid
 * from id or unionid and avatar from profile_image_url or headimgurl, so both responses fill the
 * same getters. isValid tells callers whether the fields a login needs are all present.
 */
package com.elnenor.sharelib.info;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OAuthInfo implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it breaks reading previously serialized
     * instances.
     */
    private static final long serialVersionUID = -6940514166036928155L;

    // 用户Id
    @SerializedName(value = "id", alternate = "unionid")
    private String uid;
    // 用户昵称
    @SerializedName("screen_name")
    private String name;
    // 用户展示名字
    @SerializedName(value = "name", alternate = "nickname")
    private String nickName;
    // 授权凭证
    @SerializedName("access_token")
    private String accessToken;
    // token有效期
    @SerializedName("expires_in")
    private String expiresIn;
    // 刷新用户刷新凭证
    @SerializedName("refresh_token")
    private String refreshToken;
    // 用户头像
    @SerializedName(value = "profile_image_url", alternate = "headimgurl")
    private String avatar;

    // 错误代码
    @SerializedName("errcode")
    private String errCode;

    // 用户手机号
    private String phoneNum;
    // 用户 OpenId
    @SerializedName("openid")
    private String openId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Filled only from an errcode key in the JSON; stays null when the response has none.
     */
    public String getErrCode() {
        return errCode;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * No SerializedName, so Gson fills it only from a JSON key named phoneNum; otherwise only
     * setPhoneNum sets it.
     */
    public String getPhoneNum() {
        return phoneNum;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUid() {
        return uid;
    }
    
    /**
     * True only when uid, name, nickName, accessToken and expiresIn are all non-null and
     * non-empty; openId, refreshToken and avatar are not checked. E.g. JSON with only id,
     * nickname, access_token and expires_in leaves name null, since name maps only from
     * screen_name, so this returns false.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(nickName)
                && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Leaves out avatar, errCode and openId, and prints expiresIn without quotes.
        return "OAuthInfo{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", nickName='" + nickName + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", refreshToken='" + refreshToken + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                '}';
    }
}
