/*
 * Decides whether a picked media item can be used, and shows a short toast for each rejection. An
 * empty path or a missing file fails, with a message chosen by the item's type. An existing image
 * is then read for its size only. It fails if its short side is under one twentieth of its long
 * side.
 */
package media.check;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.elnenor.album.model.info.ImageInfo;
import com.elnenor.album.model.info.MultiMediaInfo;
import com.elnenor.album.model.info.VideoInfo;
import com.elnenor.utils.ToastUtils;

import java.io.File;

public class MediaValidator {
    /**
     * 检查所选媒体是否可用，不可用时弹出提示
     *
     * @return 媒体是否可用
     */
    public static boolean isMediaValid(Context activity, MultiMediaInfo media) {
        boolean isMediaValid;

        if (TextUtils.isEmpty(media.getPath()) || !new File(media.getPath()).exists()) {
            isMediaValid = false;
            if (media instanceof ImageInfo) {
                ToastUtils.showShort(activity, "照片已被删除");
            } else if (media instanceof VideoInfo) {
                ToastUtils.showShort(activity, "视频已被删除");
            } else {
                ToastUtils.showShort(activity, "媒体路径无效或已被删除");
            }
        } else {
            isMediaValid = true;
            //判断图片比例
            if (media instanceof ImageInfo) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the header to fill outWidth and outHeight, without allocating
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(media.getPath(), options);
                final int width = options.outWidth;
                final int height = options.outHeight;
                // If the size can't be read, both values stay non-positive and the image passes.
                if (width > 0 && height > 0) {
                    float ratio = (float) width / height;
                    // Example: 2000 by 80 gives 25, inverted to 0.04, which is below 0.05 and
                    // rejected.
                    ratio = ratio > 1.0f ? 1.0f / ratio : ratio;
                    if (ratio < 0.05f) {
                        ToastUtils.showShort(activity, "不支持所选比例");
                        return false;
                    }
                }

            }
        }
        return isMediaValid;
    }
}
