/*
 * Callback pair for a share attempt, reporting success with ResultInfo or failure with ErrorInfo
 * for the given Channel.
 */
package com.elnenor.sharelib.listener;

import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.platform.Channel;

/**
 * 描述：分享回调
 */

public interface ShareListener
{

    void onSuccess(Channel channel, ResultInfo resultInfo);

    void onFail(Channel channel, ErrorInfo errorInfo);
}
