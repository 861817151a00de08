/*
 * Chooser variant that switches to ImgBeautifySite with only the picked path and the watermark
 * rule turned off. It leaves out the camera flag that the base launch sets.
 */
package app.site;

import android.content.Context;

import com.elnenor.album.model.info.MultiMediaInfo;
import com.elnenor.framework.PageRouter;

import java.util.HashMap;

import site.ImgBeautifySite;

public class NoWatermarkSite extends ChoosePhotoSite {

    @Override
    public void launch(Context context, MultiMediaInfo info) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_org_path", info.getPath());
        params.put("key_use_watermark_rule", false);
        PageRouter.switchToPage(context, ImgBeautifySite.class, params, 1);
    }
}
