/*
 * Owns the photo-choosing page and decides what happens to the picked media item. createPage binds
 * a ChoosePhotoPage to this site. By default, launch sends the picked file's path to
 * ImgBeautifySite with the camera and watermark flags off. The subclasses here override only
 * launch to send the path elsewhere.
 */
package app.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.album.ChoosePhotoPage;
import com.elnenor.album.model.info.MultiMediaInfo;
import com.elnenor.framework.PageRouter;

import java.util.HashMap;

import site.ImgBeautifySite;

public class ChoosePhotoSite extends BaseSite {

    public ChoosePhotoSite() {
        super(170);
    }

    /**
     * Opens this same site with the given model value stored under the "model" key.
     */
    public static  void startWithModel(Context context, int model) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("model", model);
        PageRouter.openPage(context, ChoosePhotoSite.class, params, 1);
    }

    public void start(Context context, int reqCode) {
        // Passes null params, so no extra values go back with the request code.
        startWithParams(context, null, reqCode);
    }

    public void startWithParams(Context context, HashMap<String, Object> params, int reqCode) {
        PageRouter.backWithParams(context, params, reqCode);
    }

    @Override
    public IPage createPage(Context context) {
        return new ChoosePhotoPage(context, this);
    }

    public void startDefault(Context context) {
        start(context, 1);
    }

    public void launch(Context context, MultiMediaInfo info) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_is_from_camera", false);
        params.put("key_org_path", info.getPath());
        params.put("key_use_watermark_rule", false);
        PageRouter.switchToPage(context, ImgBeautifySite.class, params, 1);
    }
}
