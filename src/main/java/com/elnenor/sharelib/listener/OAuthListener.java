/*
 * Callback pair for authorization: each outcome comes with the Channel it concerns, carrying
 * either OAuthInfo or ErrorInfo.
 */
package com.elnenor.sharelib.listener;

import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.OAuthInfo;
import com.elnenor.sharelib.platform.Channel;

/**
 * 描述：认证回调
 */

public interface OAuthListener
{

    void onSuccess(Channel channel, OAuthInfo oAuthInfo);

    void onFail(Channel channel, ErrorInfo errorInfo);
}
