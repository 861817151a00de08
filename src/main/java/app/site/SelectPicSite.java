/*
 * Chooser variant that opens no other page. It hands the picked path back under
 * key_select_pic_path through PageRouter.returnWithParams.
 */
package app.site;

import android.content.Context;

import com.elnenor.album.model.info.MultiMediaInfo;
import com.elnenor.framework.PageRouter;

import java.util.HashMap;

public class SelectPicSite extends ChoosePhotoSite {

    @Override
    public void launch(Context context, MultiMediaInfo info) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_select_pic_path", info.getPath());
        PageRouter.returnWithParams(context, params, 1);
    }
}
