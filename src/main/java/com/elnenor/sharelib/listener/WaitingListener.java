package com.elnenor.sharelib.listener;

import com.elnenor.sharelib.platform.Channel;

/**
 * 描述：分享界面UI回调
 */

public interface WaitingListener
{

    /**
     * 显示等待画面
     *
     * @param channel
     * @param tips
     */
    void show(Channel channel, String tips);

    /**
     * 隐藏等待画面
     *
     * @param channel
     */
    void hide(Channel channel);
}
