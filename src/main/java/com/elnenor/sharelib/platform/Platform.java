/*
 * SDK providers, each with an id used as the key of the PlatformInfo map in
 * PlatformFactory.create2 and a prefix string; UNKNOWN has id 0 and an empty prefix.
 */
package com.elnenor.sharelib.platform;

/**
 * 描述：具体的分享平台
 */

public enum Platform
{

    /**
     * 未知
     */
    UNKNOWN(0, ""),

    /**
     * 腾讯（包括QQ，QQ空间）
     */
    QQ(1, "TENCENT"),

    /**
     * 微信（包括微信好友，朋友圈）
     */
    WX(2, "WECHAT"),

    /**
     * 新浪微博
     */
    SINA(3, "SINA"),

    /**
     * Instagram
     */
    INS(4, "INSTAGRAM"),

    /**
     * 抖音
     */
    TIKTOK(5, "TIKTOK"),

    /**
     * 推特
     */
    TWITTER(6, "TWITTER"),

    /**
     * Facebook
     */
    FACEBOOK(7, "FACEBOOK");

    private int id;
    private String prefix;

    Platform(int id, String prefix)
    {
        this.id = id;
        this.prefix = prefix;
    }

    public int getId()
    {
        return id;
    }

    public String getPrefix()
    {
        return prefix;
    }
}
