/*
 * Site for the theme page: createPage builds a ThemePage and keeps its context. openFromPage
 * forwards the parameters to the management site, and openPage routes back. Both use that stored
 * context, so createPage must run first.
 */
package app.resource.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageRouter;
import com.elnenor.resourceShop.ThemePage;

import java.util.HashMap;

/**
 * 类的描述：专题页跳转 Site
 */
public class ThemeSite extends BaseSite {

    public Context mContext;

    public ThemeSite() {
        super(74);
    }

    public void openFromPage(HashMap<String, Object> params){
        PageRouter.open(mContext, ManageSite.class, params, 1);
    }

    @Override
    public IPage createPage(Context context) {
        mContext = context;
        return new ThemePage(context, this);
    }

    public void openPage(HashMap<String, Object> params){
        PageRouter.back(mContext, params, 1);
    }
}
