/*
 * Subclass of ShareHelper adding shareToWeChat, which passes every argument unchanged to the
 * inherited shareLinkToWeChat.
 */
package app.share2;

import android.content.Context;

import com.elnenor.sharelib.listener.ShareListener;

/**
 * 分享客户端: ShareHelper 加上以 shareToWeChat 为名的链接分享
 */
public class ShareClient extends ShareHelper {
    public ShareClient(Context context) {
        super(context);
    }

    public void shareToWeChat(Object img, String url, String title, String desc, boolean toFriend, ShareListener shareListener) {
        shareLinkToWeChat(img, url, title, desc, toFriend, shareListener);
    }
}
