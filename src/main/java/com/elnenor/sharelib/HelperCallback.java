/*
 * Services a sharing platform gets from its host: background execution, the app context, a
 * Handler, posting to the UI thread, and per-channel message tips.
 */
package com.elnenor.sharelib;

import android.content.Context;
import android.os.Handler;

import com.elnenor.sharelib.platform.Channel;

public interface HelperCallback {

    void execute(Runnable runnable);

    Context getAppContext();

    Handler getHandler();

    void hideMsgTip(Channel channel);

    void runOnUIThread(Runnable runnable);

    void showMsgTip(Channel channel, String msg);

}
