/*
 * Sends one image through every listed channel using a single Share instance and a listener that
 * logs each outcome as the channel name plus its result. Robolectric has none of the share apps
 * installed, so every send ends in onFail. The joined log must list all eight channels in order,
 * each with code 5 and no success.
 */
package com.elnenor.sharelib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Sharing a photo: with no share app installed, each channel reports "client not installed" (code 5) to the one-shot listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareTest {
    @Test
    public void eachChannelReportsItsAppIsNotInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        // The singleton is registered with this activity before any send.
        Share share = Share.getInstance().register(activity);
        ShareListener listener = new ShareListener() {
            @Override public void onSuccess(Channel channel, ResultInfo resultInfo) { results.add(channel + ":ok"); }
            @Override public void onFail(Channel channel, ErrorInfo errorInfo) { results.add(channel + ":" + errorInfo.getCode()); }
        };
        MediaObj image = new MediaObj().setContentType(MediaContentType.IMAGE).setPath("/sdcard/a.jpg");
        for (Channel channel : new Channel[]{Channel.WX_FRIEND, Channel.WX_MOMENTS, Channel.QQ_FRIEND, Channel.QQ_ZONE,
                Channel.SINA, Channel.INS, Channel.TWITTER, Channel.TIKTOK}) {
            // The listener is added again for each send; a log with exactly one entry per channel
            // shows that each send reports only once.
            share.addShareListener(listener).send(activity, channel, image);
            // Idling the main looper delivers any callback the send posted before the next channel
            // is tried, which keeps the log in channel order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[WX_FRIEND:5, WX_MOMENTS:5, QQ_FRIEND:5, QQ_ZONE:5, SINA:5, INS:5, TWITTER:5, TIKTOK:5]", results.toString());
    }
}
