/*
 * A BaseSite that creates a PreViewPage and keeps the context from createPage for later
 * navigation. That stored context is used for going back with params and for opening
 * ImgBeautifySite, while openFilterPage takes its own context.
 */
package site;

import android.content.Context;

import app.resource.site.ThemeIntroDirectSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.edit.PreViewPage;
import com.elnenor.framework.PageRouter;

import java.util.HashMap;

public class PreViewSite extends BaseSite {

    /**
     * Assigned only in createPage, so goBackWith and openImgBeautify pass null to PageRouter if
     * they are called before a page is created.
     */
    private Context context;

    public PreViewSite() {
        super(126);
    }

    public void openFilterPage(Context context, HashMap<String, Object> params)
    { PageRouter.openSite(context, ThemeIntroDirectSite.class, params, 1);}

    public void goBackWith(HashMap<String, Object> params){
        PageRouter.onBack(context, params, 1);
    }

    @Override
    public IPage createPage(Context context) {
        this.context = context;
        return new PreViewPage(context, this);
    }

    public void openImgBeautify(HashMap<String, Object> params){
        PageRouter.openSite(context, ImgBeautifySite.class, params, 1);
    }

}
