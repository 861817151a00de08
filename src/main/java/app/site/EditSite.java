/*
 * Chooser variant that opens ClipSite for the picked file with key_jumpType 3, instead of going to
 * the beautify page.
 */
package app.site;

import android.content.Context;

import com.elnenor.album.model.info.MultiMediaInfo;
import com.elnenor.framework.PageRouter;

import java.util.HashMap;

import site.ClipSite;

public class EditSite extends ChoosePhotoSite {
    @Override
    public void launch(Context context, MultiMediaInfo info) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_jumpType", 3);
        params.put("key_org_path", info.getPath());
        PageRouter.openPage(context, ClipSite.class, params, 0);
    }
}
