/*
 * Downloads a text template's missing fonts on a background executor, then posts the ready
 * callback to the main looper.
 */
package location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnenor.edit.widget.text.info.GroupTextInfo;
import com.elnenor.resource.FontRes;
import com.elnenor.resource.TextRes;
import com.elnenor.utils.BackgroundExecutor;

import util2.HttpClient;

/**
 * Gets a text material ready before its sticker is built: the fonts it lists that are not on
 * disk yet are fetched in the background, then onReady runs on the main thread.
 */
public class TextMaterialHelper {

    public static void prepareMaterial(Context context, GroupTextInfo textInfo, Runnable onReady) {
        Handler main = new Handler(Looper.getMainLooper());
        BackgroundExecutor.getInstance().execute(() -> {
            // Without a TextRes tag or a font list nothing is fetched, but onReady is still
            // posted.
            if (textInfo != null && textInfo.tag instanceof TextRes && ((TextRes) textInfo.tag).m_resArr != null) {
                for (FontRes font : ((TextRes) textInfo.tag).m_resArr) {
                    String path = font.getSavePath();
                    if (path != null && !font.isFontExit()) {
                        // Fonts are fetched one by one on this thread, and fonts without a save
                        // path are skipped. onReady is posted after the loop whatever
                        // downloadToFile returned.
                        new HttpClient().downloadToFile(font.url_res, null, path, null);
                    }
                }
            }
            main.post(onReady);
        });
    }
}
