/*
 * Receives SchemeRouter callbacks, one per kind of protocol link, and turns them into navigation.
 * onInnerApp and onInnerWeb open sites through PageRouter; onWxProgram, onOutsideApp and
 * onOuterWeb hand off to SchemeRouter helpers. The offline flag, changed only through setOffline,
 * picks PageRouter.startSite when false and PageRouter.openSite when true. The params map the
 * caller passes in is changed in place with extra keys before navigation.
 */
package app.router;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.garmevio.framework.BaseSite;

import com.elnenor.framework.PageRouter;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.SchemeRouter;

import album3.WebViewSite;

import java.util.HashMap;

public class ProtocolRouter implements SchemeRouter.RouteCallback
{
    /**
     * False by default, so startSite is used until setOffline(true) is called.
     */
    private boolean offline;
    public boolean loaded = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int retryCount = 0;
    private final Context context;


    public ProtocolRouter(Context context) {this.context = context;}

    private void openSiteById(int siteId, HashMap<String, Object> params) {
        Class target = SchemeRouter.getTargetClass(siteId, params);
        // The marker is put after the target lookup, so getTargetClass sees params without it.
        params.put("key_is_from_protocol", true); // 标记是协议跳转
        openSiteClass(target, params); // 调用现有的跳转方法
    }

    private void openSiteClass(Class<? extends BaseSite> site, HashMap<String, Object> params) {
        if (!offline){
            PageRouter.startSite(context, site, params,1);
        } else {
            PageRouter.openSite(context, site, params,1);
        }
    }

    private void openUrlPage(String url, HashMap<String, Object> params) {
        // The URL reaches WebViewSite under key_show_url, the same key SettingSite and CameraSite
        // use for web pages.
        params.put("key_show_url", url);
        if(!offline)
            PageRouter.startSite(context, WebViewSite.class, params, 1);
        else
            PageRouter.openSite(context, WebViewSite.class, params, 1);
    }

    @Override
    public void onWxProgram(HashMap<String, Object> params) {
        SchemeRouter.launchMiniProgram(context,params);
    }

    @Override
    public void onOutsideApp(String origin, HashMap<String, Object> params) {
        SchemeRouter.openWithFallback(context,params);
    }

    @Override
    public void onInnerApp(int siteId, HashMap<String, Object> params) {
        openSiteById(siteId,params);
    }

    @Override
    public void onInnerWeb(String url,HashMap<String, Object> params) {
        // A null or empty URL ends the call with no navigation.
        if (!TextUtils.isEmpty(url)) {
            // Macros in the URL are replaced through MediaUtils2 before the page opens, and the
            // resulting string is what WebViewSite receives.
            String fileUrl = MediaUtils2.replaceMacros(context, url);
            openUrlPage(fileUrl,params);
        }
    }

    @Override
    public void onUnlockMaterial(HashMap<String, Object> params) {

    }

    @Override
    public void onOuterWeb(String origin, HashMap<String, Object> params) {
        // Only the origin string is forwarded; params is not read here.
        SchemeRouter.openWebUrl(context,origin);
    }

    public void setOffline(boolean offline){this.offline=offline;}
}
