/*
 * CameraSite variant whose openDefaultPage opens HomeSite through openSiteWithOption instead of
 * going back; everything else is inherited.
 */
package app.sites;

import android.content.Context;

import com.elnenor.framework.PageRouter;

import app.site2.HomeSite;

import java.util.HashMap;

public class CameraSiteFlagged extends CameraSite {
    @Override
    public void openDefaultPage(Context context, HashMap<String, Object> params){
        PageRouter.openSiteWithOption(context,true, HomeSite.class, params,16);
    }
}
