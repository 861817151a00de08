/*
 * Site for a web view page. createPage stores the context and builds a CommonWebViewPage bound to
 * this site. The page can then close with result params, or open CameraSiteLinked or
 * SelectPicSite. Every navigation method uses the stored context, so createPage must run first.
 * canGoBack returns true here, and subclasses override it.
 */
package album3;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.album2.CommonWebViewPage;
import com.elnenor.framework.PageRouter;

import java.util.HashMap;

import app.site.SelectPicSite;
import app.sites.CameraSiteLinked;

/**
 * webview页面的site
 */
public class WebViewSite extends BaseSite {
    protected Context context;
    public WebViewSite() {
        super(103);
    }

    @Override
    public IPage createPage(Context context) {
        this.context = context;
        return new CommonWebViewPage(this.context, this);
    }

    public void finishWithResult(HashMap<String, Object> params){
        PageRouter.closePage(context, params, 1);
    }

    /**
     * 跳转至拍照选图界面
     */
    public void pickPhoto(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("key_is_from_webview_pick_photo", true);
        PageRouter.startPage(context, CameraSiteLinked.class, map, 0);
    }

    /**
     * 跳转至选图页
     */
    public void openWebPage() {
        HashMap<String, Object> map = new HashMap<>();
        PageRouter.startPage(context, SelectPicSite.class, map, 0);
    }

    public boolean canGoBack() {
        return true;
    }
}
