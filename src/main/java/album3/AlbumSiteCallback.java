/*
 * Calls an album page makes into its site: pick-type, multi-select and tips queries, opening the
 * camera, photo selection, and finish.
 */
package album3;

import com.elnenor.photoPicker.ThumbnailCache;

import java.util.HashMap;
import java.util.List;

public interface AlbumSiteCallback {
    void openCamera(HashMap<String, Object> params);
    int getPickType();
    void onPhotoSelected(String url, int duration, List<ThumbnailCache.ThumbItem> selections);
    boolean isMultiSelect();
    boolean isShowTips();
    void onFinish(HashMap<String, Object> params);
}
