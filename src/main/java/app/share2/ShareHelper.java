/*
 * Wraps the Share singleton to send images or links to QQ, QZone, WeChat, Sina Weibo, Instagram
 * and Twitter. Most methods follow one path. They check that the target app is installed where
 * such a check exists. They turn the image argument into a file path with toImagePath and build a
 * MediaObj. Then they send it from the held context cast to Activity. A caller's listener is used
 * when one is given, otherwise the built-in one that toasts the result.
 */
package app.share2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.elnenor.mancameramini.R;
import com.elnenor.sharelib.Share;
import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.sharelib.utils.ShareUtils;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ToastUtils;

import java.io.File;

/**
 * 分享管理&分享回调统一处理
 */

public class ShareHelper {
    /**
     * Used for install checks, toasts, saving bitmaps and as the Activity passed to send; share
     * calls need it non-null, so none may run after release.
     */
    private Context context;

    /**
     * The context must be an Activity for any share method, since each one casts it before
     * sending.
     */
    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Drops the held context; the built-in listener's toasts read this same field, so release
     * belongs after sharing on this helper is finished.
     */
    public void release() {
        this.context = null;
    }

    public void shareToQQ(Object img, ShareListener shareListener) {
        // When QQ is missing only a toast is shown, and the listener is never called.
        if (!ShareUtils.isQQAppInstalled(context)) {
            ToastUtils.showShort(context, context.getResources().getString(R.string.installQQTips));
            return;
        }

        String imgPath = toImagePath(img);
        // A null path means no image was given; the method returns with no toast and no callback.
        if (imgPath == null) {
            return;
        }

        MediaObj mediaObj = new MediaObj();
        mediaObj.setContentType(MediaContentType.IMAGE)
                .setPath(imgPath);

        // A null listener falls back to the built-in toasting listener.
        Share.getInstance()
                .addShareListener(shareListener == null ? this.shareListener : shareListener)
                .send((Activity) context, Channel.QQ_FRIEND, mediaObj);
    }

    /**
     * Same flow as shareToQQ, differing only in the QQ_ZONE channel.
     */
    public void shareToQZone(Object img, ShareListener shareListener) {
        if (!ShareUtils.isQQAppInstalled(context)) {
            ToastUtils.showShort(context, context.getResources().getString(R.string.installQQTips));
            return;
        }

        String imgPath = toImagePath(img);
        if (imgPath == null) {
            return;
        }

        MediaObj mediaObj = new MediaObj();
        mediaObj.setContentType(MediaContentType.IMAGE)
                .setPath(imgPath);

        Share.getInstance()
                .addShareListener(shareListener == null ? this.shareListener : shareListener)
                .send((Activity) context, Channel.QQ_ZONE, mediaObj);
    }

    /**
     * Sends a link card whose thumbnail comes from img; desc goes into the content field, unlike
     * shareLinkToWeChat, which sets the description field.
     */
    public void shareLinkToQQ(final String title, final String desc, Object img, final String url, ShareListener shareListener) {
        if (!ShareUtils.isQQAppInstalled(context)) {
            ToastUtils.showShort(context, context.getResources().getString(R.string.installQQTips));
            return;
        }

        String imgPath = toImagePath(img);
        if (imgPath == null) {
            return;
        }

        MediaObj mediaObj = new MediaObj();
        mediaObj.setContentType(MediaContentType.TEXT_LINK)
                .setTitle(title)
                .setContent(desc)
                .setLink(url)
                .setPath(imgPath);//图片路径

        Share.getInstance()
                .addShareListener(shareListener == null ? this.shareListener : shareListener)
                .send((Activity) context, Channel.QQ_FRIEND, mediaObj);
    }

    /**
     * Parameter order here is desc, img, title, url, not the title, desc, img, url order of
     * shareLinkToQQ, so callers must match each position.
     */
    public void shareLinkToQZone(final String desc, Object img, final String title, final String url, ShareListener shareListener) {
        if (!ShareUtils.isQQAppInstalled(context)) {
            ToastUtils.showShort(context, context.getResources().getString(R.string.installQQTips));
            return;
        }

        String imgPath = toImagePath(img);
        if (imgPath == null) {
            return;
        }

        MediaObj mediaObj = new MediaObj();
        mediaObj.setContentType(MediaContentType.TEXT_LINK)
                .setTitle(title)
                .setContent(desc)
                .setLink(url)
                .setPath(imgPath);//图片路径

        Share.getInstance()
                .addShareListener(shareListener == null ? this.shareListener : shareListener)
                .send((Activity) context, Channel.QQ_ZONE, mediaObj);
    }

    /**
     * @param toFriend true 微信好友，false 微信朋友圈
     */
    public void shareToWeChat(Object img, boolean toFriend, ShareListener shareListener) {
        // No install check runs for WeChat; only the image path is checked before sending.
        String imgPath = toImagePath(img);
        if (imgPath == null) {
            return;
        }

        MediaObj mediaObj = new MediaObj();
        mediaObj.setContentType(MediaContentType.IMAGE)
                .setPath(imgPath);//图片路径

        // toFriend true picks WX_FRIEND and false picks WX_MOMENTS.
        Share.getInstance()
                .addShareListener(shareListener == null ? this.shareListener : shareListener)
                .send((Activity) context, toFriend ? Channel.WX_FRIEND : Channel.WX_MOMENTS, mediaObj);
    }

    public void shareToSina(Object img, String text, ShareListener shareListener) {
        if (!ShareUtils.isSinaAppInstalled(context)) {
            ToastUtils.showShort(context, context.getResources().getString(R.string.installSinaWeiboTips));
            return;
        }

        String imgPath = toImagePath(img);
        if (imgPath == null) {
            return;
        }

        MediaObj mediaObj = new MediaObj();
        // Example: text null or "" sends a plain IMAGE, while text "hi" sends TEXT_IMAGE with "hi"
        // as the content.
        if (TextUtils.isEmpty(text)) {
            mediaObj.setContentType(MediaContentType.IMAGE).setPath(imgPath);
        } else {
            mediaObj.setContentType(MediaContentType.TEXT_IMAGE)
                    .setPath(imgPath)
                    .setContent(text);
        }

        Share.getInstance()
                .addShareListener(shareListener == null ? this.shareListener : shareListener)
                .send((Activity) context, Channel.SINA, mediaObj);
    }

    /**
     * Takes no listener, so the built-in toasting listener always receives the result.
     */
    public void shareToInstagram(Object img) {
        if (!ShareUtils.isAppInstalled(context, "com.instagram.android")) {
            ToastUtils.showShort(context, context.getResources().getString(R.string.installInstagramTips));
            return;
        }

        String imgPath = toImagePath(img);
        if (imgPath == null) {
            return;
        }

        MediaObj mediaObj = new MediaObj();
        mediaObj.setContentType(MediaContentType.IMAGE).setPath(imgPath);

        Share.getInstance()
                .addShareListener(shareListener)
                .send((Activity) context, Channel.INS, mediaObj);
    }

    /**
     * Always sends TEXT_IMAGE, even when text is null or empty, and reports through the built-in
     * listener.
     */
    public void shareToTwitter(Object img, String text) {
        if (!ShareUtils.isAppInstalled(context, "com.twitter.android")) {
            ToastUtils.showShort(context, context.getResources().getString(R.string.installTwitterTips));
            return;
        }

        String imgPath = toImagePath(img);
        if (imgPath == null) {
            return;
        }

        MediaObj mediaObj = new MediaObj();
        mediaObj.setContentType(MediaContentType.TEXT_IMAGE)
                .setContent(text)
                .setPath(imgPath);

        Share.getInstance()
                .addShareListener(shareListener)
                .send((Activity) context, Channel.TWITTER, mediaObj);
    }

    /**
     * Same as the QQ link share, but the text goes to setDescription and the channel depends on
     * toFriend; there is no install check.
     */
    public void shareLinkToWeChat(Object img, String url, String title, String desc, boolean toFriend, ShareListener shareListener) {
        String imgPath = toImagePath(img);
        if (imgPath == null) {
            return;
        }

        MediaObj mediaObj = new MediaObj();
        mediaObj.setContentType(MediaContentType.TEXT_LINK)
                .setTitle(title)
                .setDescription(desc)
                .setLink(url)
                .setPath(imgPath);//图片路径

        Share.getInstance()
                .addShareListener(shareListener == null ? this.shareListener : shareListener)
                .send((Activity) context, toFriend ? Channel.WX_FRIEND : Channel.WX_MOMENTS, mediaObj);
    }

    /**
     * Returns a file path for the image, or null when img is null. A String is taken as a path as
     * it is, without checking the file. A Bitmap is saved as a quality-100 JPEG in the cache
     * folder, named by the current millisecond, as <cache>/<millis>.jpg. Any other object is
     * decoded by MediaUtils2.decodeImage, and the resulting bitmap is saved the same way.
     */
    public String toImagePath(Object img) {
        if (img == null) {
            return null;
        }

        if (img instanceof String) {
            return (String) img;
        } else if (img instanceof Bitmap) {
            return MediaUtils2.saveBitmapAsJpg(context, (Bitmap) img, StoragePaths.getCacheFolder() + File.separator + System.currentTimeMillis() + ".jpg", 100, false);
        } else {
            // Fixed arguments for decodeImage; the same maxLength is passed for both length
            // limits.
            int magicNumber = 0;
            float size = -1;
            int maxLength = -1;
            Bitmap bitmap = MediaUtils2.decodeImage(context, img, magicNumber, size, maxLength, maxLength);
            return MediaUtils2.saveBitmapAsJpg(context, bitmap, StoragePaths.getCacheFolder() + File.separator + System.currentTimeMillis() + ".jpg", 100, false);
        }
    }

    /**
     * Default listener used when a caller passes null, and always used by Instagram and Twitter;
     * it only shows a success or failure toast. As a field initializer it is set before the
     * constructor body runs, so it exists for every call.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onSuccess(Channel channel, ResultInfo resultInfo) {
            ToastUtils.showShort(context, context.getString(R.string.share_success));
        }

        @Override
        public void onFail(Channel channel, ErrorInfo errorInfo) {
            ToastUtils.showShort(context, context.getString(R.string.share_fail));
        }
    };
}
