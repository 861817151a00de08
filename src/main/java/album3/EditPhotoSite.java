/*
 * Album site that sends the selected url to ClipSite under "key_org_path" and drops the duration
 * and selections. Finishing closes the page with no result params and ignores the params it is
 * given.
 */
package album3;

import com.elnenor.framework.PageRouter;
import com.elnenor.photoPicker.ThumbnailCache;

import java.util.HashMap;
import java.util.List;

import site.ClipSite;

public class EditPhotoSite extends AlbumSite {
    @Override
    public void onPhotoSelected(String url, int duration, List<ThumbnailCache.ThumbItem> selections) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("key_org_path", url);
        PageRouter.startPage(context, ClipSite.class, map, 0);
    }

    @Override
    public void onFinish(HashMap<String, Object> params) {
        PageRouter.closePage(context, null, 1);
    }
}
