/*
 * Routes share requests through one process-wide ShareClient kept in static fields. register
 * stores a listener under its tag, keeps the context and creates a new client. unregister drops
 * the tag and releases the context and client. shareType posts a fixed app promotion built from
 * UnlockResponse texts and bundled images. shareContent posts caller-supplied content. Both do
 * nothing while no context is held, so they only work between a register and the following
 * unregister, and the latest register's context wins.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import net.ellazo.AccessChecker;

import com.elnenor.mancameramini.R;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.StoragePaths;

import app.share2.ShareClient;
import app.theme.UnlockResponse;

import java.io.File;
import java.util.HashMap;

public class ShareHelper {

    /**
     * Read once when the class loads, then used as the shared link or appended to the Weibo text.
     */
    public static String shareTitle = UnlockResponse.shareAppUrl;

    /**
     * share client
     */
    private static ShareClient shareClient;

    /**
     * share listeners
     */
    private static HashMap<String, ShareListener> listeners = new HashMap<>();

    /**
     * Overwritten by each image-based share in shareType, so it holds only the most recently
     * written file.
     */
    private static String imagePath;

    /**
     * current context
     */
    private static Context appContext;

    /**
     * register in life cycle and store the listener
     */
    public static void register(Context context, String tag, ShareListener listener) {
        // A repeated tag keeps its first listener. The context and client are still replaced on
        // every call.
        if (!listeners.containsKey(tag)) {
            listeners.put(tag, listener);
        }
        appContext = context;
        shareClient = new ShareClient(context);
    }

    /**
     * un register in life cycle and remove the listener
     */
    public static void unregister(String tag) {
        if (listeners.containsKey(tag)) {
            listeners.remove(tag);
        }
        // This runs even when other tags remain registered, so every later share is a no-op until
        // some caller registers again.
        release();
    }

    /**
     * share via user select
     */
    public static void shareType(int type) {
        if (appContext == null) {
            return;
        }
        switch (type) {
            case 1://wechat friend
                // Friend shares pass an empty description and false. The moment case below passes
                // weixinSubtitle and true. Type codes outside 1–5 are ignored.
                shareClient.shareToWeChat(R.drawable.ic_share_small_pic, shareTitle, UnlockResponse.weixinTitle, "", false, null);
                break;
            case 2://wechat moment
                shareClient.shareToWeChat(R.drawable.ic_share_small_pic, shareTitle, UnlockResponse.weixinTitle, UnlockResponse.weixinSubtitle, true, null);
                break;
            case 3:// weibo
                // Cases 3–5 decode a bundled drawable, save it as a quality-100 JPEG in the edit
                // folder and share that file path. Each file is named after the current time in
                // milliseconds.
                Bitmap bitmapW = MediaUtils2.
                        decodeImage(appContext,
                                R.drawable.ic_weibo_long_pic,
                                0, -1.0f, -1, -1);
                imagePath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + ".jpg";
                MediaUtils2.saveBitmapAsJpg(appContext, bitmapW, imagePath, 100, false);
                shareClient.shareToSina(imagePath, UnlockResponse.weiboTitle + shareTitle, null);
                break;
            case 4:// QQ zone share
                Bitmap bitmap = MediaUtils2.
                        decodeImage(appContext,
                                R.drawable.ic_share_small_pic,
                                0, -1.0f, -1, -1);
                imagePath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + ".jpg";
                MediaUtils2.saveBitmapAsJpg(appContext, bitmap, imagePath, 100, false);
                // QZone takes the subtitle first, whereas the QQ friend call below takes the title
                // first.
                shareClient.shareLinkToQZone(UnlockResponse.qqSubtitle, imagePath, UnlockResponse.qqTitle, shareTitle, null);

                break;
            case 5:// QQ friend share
                Bitmap bitmapQQ = MediaUtils2.
                        decodeImage(appContext,
                                R.drawable.ic_share_small_pic,
                                0, -1.0f, -1, -1);
                imagePath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + ".jpg";
                MediaUtils2.saveBitmapAsJpg(appContext, bitmapQQ, imagePath, 100, false);

                shareClient.shareLinkToQQ(UnlockResponse.qqTitle, UnlockResponse.qqSubtitle, imagePath, shareTitle, null);
                break;
        }
    }

    /**
     * share via the content of the bitmap
     */
    public static void shareContent(int type, Object bitmap) {
        // The checks run in order: no context returns silently, no network shows a toast, and a
        // null bitmap returns silently. Only the network failure is reported to the user.
        if (appContext == null) {
            return;
        }
        if (!AccessChecker.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext, "网络不好，请检查你的网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        if (bitmap == null) {
            return;
        }
        // The bitmap argument is passed to ShareClient untouched. Codes 6 and 7 exist only here,
        // and 7 adds text from a string resource.
        switch (type) {
            case 1://  wechat friend
                shareClient.shareToWeChat(bitmap, false, null);
                break;
            case 2://  wechat moment
                shareClient.shareToWeChat(bitmap, true, null);
                break;
            case 3://    weibo
                shareClient.shareToSina(bitmap, null, null);
                break;
            case 4://   QQ zone content
                shareClient.shareToQZone(bitmap, null);
                break;
            case 7:// TWITTER
                shareClient.shareToTwitter(bitmap, appContext.getResources().getString(R.string.viaCamHomme));
                break;
            case 6://INSTAGRAM
                shareClient.shareToInstagram(bitmap);
                break;
            case 5://QQ friend content
                shareClient.shareToQQ(bitmap, null);
                break;
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Leaves the listeners map intact, so registered tags survive a release.
     */
    public static void release() {
        appContext = null;
        shareClient = null;
    }
}
