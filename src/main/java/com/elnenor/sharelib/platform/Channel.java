/*
 * Share targets, each with a numeric id and a display name; several channels map to one Platform
 * through PlatformFactory.
 */
package com.elnenor.sharelib.platform;

/**
 * 描述：具体的分享渠道
 */

public enum Channel
{

    /**
     * 未知
     */
    UNKNOWN(0, "unknown"),

    /**
     * QQ好友
     */
    QQ_FRIEND(1, "QQ好友"),

    /**
     * QQ空间
     */
    QQ_ZONE(2, "QQ空间"),

    /**
     * 微信好友
     */
    WX_FRIEND(3, "微信好友"),

    /**
     * 朋友圈
     */
    WX_MOMENTS(4, "朋友圈"),

    /**
     * 微博
     */
    SINA(5, "微博"),

    /**
     * Instagram
     */
    INS(6, "Instagram"),

    /**
     * 抖音
     */
    TIKTOK(7, "TikTok"),

    /**
     * 推特
     */
    TWITTER(8, "Twitter"),

    /**
     * Facebook
     */
    FACEBOOK(9, "Facebook"),

    /**
     * 社区
     */
    COMMUNITY(10, "Community");

    private int id;
    private String name;

    /**
     * Ids 0 to 10 are unique, so getChannel matches at most one constant.
     */
    Channel(int id, String name)
    {
        this.id = id;
        this.name = name;
    }



    /**
     * 根据ID获取分享渠道
     * @param id
     * @return
     */
    public static Channel getChannel(int id)
    {
        // Linear scan over all constants; an id with no match, e.g. 42, yields UNKNOWN rather than
        // null.
        Channel[] channels = values();
        for(int i=0; i<channels.length; i++)
        {
            Channel channel = channels[i];
            if(channel.id == id)
            {
                return channel;
            }
        }

        return UNKNOWN;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
}
