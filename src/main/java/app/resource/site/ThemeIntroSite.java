/*
 * Site for the theme intro page. createPage builds a ThemeIntroPage and stores its context for
 * openPage, which routes back with the parameters. openByType reads the "resType" entry and opens
 * the extra-params site for the filter, text and light-effect types only.
 */
package app.resource.site;

import android.content.Context;

import app.site.ExtraParamsSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageRouter;
import com.elnenor.resource.ResType;
import com.elnenor.resourceShop.ThemeIntroPage;

import java.util.HashMap;

/**
 * 类的描述：专题资源介绍页跳转 Site
 */
public class ThemeIntroSite extends BaseSite {

    public Context mContext;

    public ThemeIntroSite() {
        super(73);
    }

    @Override
    public IPage createPage(Context context) {
        this.mContext = context;
        return new ThemeIntroPage(context, this);
    }

    public void openPage(HashMap<String, Object> params) {
    	PageRouter.back(mContext, params, 1);
    }

    /**
     * 去应用打开相应的资源类型
     * @param context
     * @param params
     */
    public void openByType(Context context, HashMap<String, Object> params) {
    	// A missing entry returns without routing; an entry of another class throws
    	// ClassCastException at this cast.
    	ResType type = (ResType) params.get("resType");
    	if (type == null) {
    		return;
    	}
    	switch (type) {
		case FILTER:
		case TEXT:
		case LIGHT_EFFECT:
			PageRouter.open(context, ExtraParamsSite.class, params, 1);
			break;
		}
    }

    /**
     * Sets the context up front, so openPage can route back without createPage having been called.
     */
    public ThemeIntroSite(Context context) {
        super(73);
        this.mContext = context;
    }
}
