/*
 * Declares the navigation calls an activity offers for opening, popping up and returning between
 * BaseSite screens. AppLifecycleTracker keeps the most recently resumed activity that implements
 * it and hands it out through getSiteActivity until that activity is destroyed. The three
 * SITE_Open overloads differ in whether clearBack is given and whether the transition is an int
 * animation type or an AnimatorHolder.
 */
package cn.garmevio.framework2;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import grant.PermissionPrompter;

import java.util.ArrayList;
import java.util.HashMap;

public interface SiteNavigator {
    void SITE_Open(Context context, Class<? extends BaseSite> site, HashMap<String, Object> param, int animation_type);

    void SITE_Open(Context context, boolean
            clearBack, Class<? extends BaseSite> site, HashMap<String, Object> param, int animation_type);

    void SITE_Open(Context context, boolean clearBack, Class<? extends BaseSite> site,
                   HashMap<String, Object> params, AnimatorHolder holder);

    void SITE_Popup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> param, int animation);

    void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> param, int animation);

    void SITE_OpenAndClosePopup(Context context, boolean clearBack, Class<? extends BaseSite> site, HashMap<String, Object> params, int animation);

    /**
     * back_to is typed Object here, unlike the Class parameter of SITE_BackAndOpen.
     */
    void SITE_BackTo(Context context, Object back_to, HashMap<String, Object> param, int animation_type);

    void SITE_BackAndOpen(Context context, Class<? extends BaseSite> back_to,
                          Class<? extends BaseSite> site, HashMap<String, Object> param, int animation_type);

    void SITE_ClosePopup(Context context, HashMap<String, Object> param, int animation_type);

    ArrayList<BaseSite>[] GetSiteList();

    Class GetBackSiteExtendsClass(Class<? extends BaseSite> back_to);

    int GetCurrentIndex();

    String GetLog(Context context);

    IPage GetTopPage();

    void FwRequestPermissions(String[] permissions, boolean hint, PermissionPrompter callback);
}
