/*
 * Chooser variant that forwards the picked path to ImgBeautifySite together with resultParams.
 */
package app.site;

import android.content.Context;

import com.elnenor.album.model.info.MultiMediaInfo;
import com.elnenor.framework.PageRouter;

import java.util.HashMap;

import site.ImgBeautifySite;

public class ExtraParamsSite extends ChoosePhotoSite {
    @Override
    public void launch(Context context, MultiMediaInfo info) {
        HashMap<String, Object> params = null;
        if (resultParams != null) {
            // Copies resultParams so that adding the path below leaves the inherited map
            // untouched. Any key_org_path already in it is replaced.
            params = new HashMap<>(resultParams);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("key_org_path", info.getPath());
        PageRouter.forwardWithParams(context, ImgBeautifySite.class, params, 1);
    }
}
