/*
 * CameraSite variant whose backToWebPage returns to WebViewSite via backToSite, where the base
 * class does nothing.
 */
package app.sites;

import android.content.Context;

import com.elnenor.framework.PageRouter;

import album3.WebViewSite;

import java.util.HashMap;

public class CameraSiteLinked extends CameraSite {

    //跳转到网页
    @Override
    public  void backToWebPage(Context context, HashMap<String, Object> params){
        PageRouter.backToSite(context,WebViewSite.class,params,8);
    }
}
