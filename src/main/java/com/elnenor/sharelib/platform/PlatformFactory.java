/*
 * Maps a Channel to its Platform and builds the matching IPlatform adapter. create2 looks up the
 * platform's PlatformInfo by id, requires it to pass checkInfo, then instantiates the adapter
 * class by name through reflection, so this class has no compile-time dependency on the adapters.
 * Every failure path in create2 returns null instead of throwing.
 */
package com.elnenor.sharelib.platform;

import com.elnenor.sharelib.info.PlatformInfo;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 描述：平台工厂类
 */

public final class PlatformFactory
{

    /**
     * 根据分享渠道获取分享平台
     * @param Channel
     * @return
     */
    public static Platform getPlatform(Channel Channel)
    {

        // A null channel is treated like UNKNOWN.
        if (null == Channel)
        {
            return Platform.UNKNOWN;
        }

        Platform platform;
        switch (Channel)
        {
            // Both QQ channels share one QQ adapter, and both WX channels share the WX one.
            case QQ_FRIEND:
            case QQ_ZONE:
                platform = Platform.QQ;
                break;

            case WX_FRIEND:
            case WX_MOMENTS:
                platform = Platform.WX;
                break;

            case SINA:
                platform = Platform.SINA;
                break;

            case INS:
                platform = Platform.INS;
                break;

            case TIKTOK:
                platform = Platform.TIKTOK;
                break;

            case TWITTER:
                platform = Platform.TWITTER;
                break;

            case FACEBOOK:
                platform = Platform.FACEBOOK;
                break;

            // COMMUNITY has no case of its own and lands here too, giving UNKNOWN.
            case UNKNOWN:
            default:
                platform = Platform.UNKNOWN;
                break;
        }

        return platform;
    }


    public static IPlatform create2(Platform Platform, HashMap<Integer, PlatformInfo> infoMap)
    {
        if (null == Platform || null == infoMap)
        {
            return null;
        }

        // Keyed by Platform id, e.g. QQ looks up key 1; a missing entry or one failing checkInfo
        // stops creation.
        PlatformInfo platformInfo = infoMap.get(Platform.getId());
        if (null == platformInfo || !platformInfo.checkInfo())
        {
            return null;
        }

        IPlatform platform ;
        String className = null;
        switch (Platform)
        {
            case QQ:
                className = "com.elnenor.sharelib.platform.tencent.QQPlatform";
                break;
            case WX:
                className = "com.elnenor.sharelib.platform.tencent.WXPlatform";
                break;
            case SINA:
                className = "com.elnenor.sharelib.platform.sina.SinaPlatform";
                break;
            case INS:
                className = "com.elnenor.sharelib.platform.instagram.InstagramPlatform";
                break;
            case TIKTOK:
                className = "com.elnenor.sharelib.platform.tiktok.TikTokPlatform";
                break;
            case TWITTER:
                className = "com.elnenor.sharelib.platform.twitter.TwitterPlatform";
                break;
            case FACEBOOK:
                className = "com.elnenor.sharelib.platform.facebook.FacebookPlatform";
                break;
            // UNKNOWN leaves className null, so no instance is created.
            case UNKNOWN:
                break;
        }


        if (null != className)
        {
            try
            {
                Class<?> platformCls = Class.forName(className);
                // Each adapter must declare a public constructor taking a single PlatformInfo,
                // since getConstructor finds public constructors only.
                Constructor<?> constructor = platformCls.getConstructor(PlatformInfo.class);
                platform = (IPlatform) constructor.newInstance(platformInfo);
            } catch (Exception e)
            {
                // Any reflective failure, such as a class absent from the build or a constructor
                // that throws, is printed and turned into null.
                platform = null;
                e.printStackTrace();
            }
        }
        else
        {
            platform = null;
        }

        return platform;
    }

}
