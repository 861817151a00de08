/*
 * Site for the resource management page: createPage builds a ManagePage and keeps its context, and
 * openPage routes back with the given parameters through that stored context.
 */
package app.resource.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageRouter;
import com.elnenor.resourceShop.ManagePage;

import java.util.HashMap;

/**
 * 类的描述：资源管理页跳转 Site
 */
public class ManageSite extends BaseSite {

    public Context mContext;

    public ManageSite() {
        super(72);
    }

    @Override
    public IPage createPage(Context context) {
        mContext = context;
        return new ManagePage(context, this);
    }

    /**
     * mContext is null until createPage has run, so openPage relies on the page having been
     * created first.
     */
    public void openPage(HashMap<String, Object> params) {
        PageRouter.back(mContext, params, 1);
    }
}
