/*
 * Every method resolves a SiteNavigator through host and forwards to one of its SITE_ calls; when
 * none resolves, the call does nothing and getCurrentPage returns null. Many public names are
 * aliases. openPage, startPage, showSite and open all reach SITE_Popup through openSite, every
 * back variant reaches SITE_BackTo with a null site, and forwardWithParams is switchToPage. No
 * state is kept, so each call reads the current site activity afresh.
 */
package com.elnenor.framework;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework2.SiteNavigator;

import grant.PermissionPrompter;

import java.util.HashMap;

/**
 * Static navigation for sites and pages: each call goes to the site activity of the context, or
 * else to the resumed one. Popups open over the current page and close back to it; open starts
 * a new page in the lowest layer.
 */
public class PageRouter
{
	/**
	 * A context that is itself a SiteNavigator wins, so calls made from inside a site activity go
	 * to that activity even when another one is resumed. Any other context, such as the
	 * application context, falls back to the tracked site activity, which may be null.
	 */
	private static SiteNavigator host(Context context)
	{
		if(context instanceof SiteNavigator)
		{
			return (SiteNavigator)context;
		}
		return AppContextHolder.getInstance().getSiteStack();
	}

	/** Opens the site as a popup over the current page. */
	public static void openSite(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		SiteNavigator nav = host(context);
		if(nav != null)
		{
			// The caller's context is passed through, not the resolved navigator.
			nav.SITE_Popup(context, site, params, anim);
		}
	}

	public static void openPage(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		openSite(context, site, params, anim);
	}

	public static void startPage(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		openSite(context, site, params, anim);
	}

	public static void showSite(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		openSite(context, site, params, anim);
	}

	public static void open(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		openSite(context, site, params, anim);
	}

	/** Opens a linked site in the lowest layer, as openPageClass: back from it follows SITE_BackTo. */
	public static void startSite(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		openPageClass(context, site, params, anim);
	}

	/** Opens the site in the lowest layer; clear drops the sites before it. */
	public static void openSite(Context context, boolean clear, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		SiteNavigator nav = host(context);
		if(nav != null)
		{
			nav.SITE_Open(context, clear, site, params, anim);
		}
	}

	/**
	 * Works like the clear overload of openSite, but the transition comes from the AnimatorHolder
	 * instead of an anim code.
	 */
	public static void openSiteAnimated(Context context, boolean clear, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder holder)
	{
		SiteNavigator nav = host(context);
		if(nav != null)
		{
			nav.SITE_Open(context, clear, site, params, holder);
		}
	}

	/** Closes the popups and opens the site in the lowest layer. */
	public static void openSiteWithOption(Context context, boolean clear, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		SiteNavigator nav = host(context);
		if(nav != null)
		{
			nav.SITE_OpenAndClosePopup(context, clear, site, params, anim);
		}
	}

	/**
	 * Uses the SITE_Open overload that takes no clear flag; this is the form that startSite relies
	 * on.
	 */
	public static void openPageClass(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		SiteNavigator nav = host(context);
		if(nav != null)
		{
			nav.SITE_Open(context, site, params, anim);
		}
	}

	/**
	 * Closes the popups and opens the site, like openSiteWithOption but without the clear flag.
	 */
	public static void switchToPage(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		SiteNavigator nav = host(context);
		if(nav != null)
		{
			nav.SITE_OpenAndClosePopup(context, site, params, anim);
		}
	}

	public static void forwardWithParams(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		switchToPage(context, site, params, anim);
	}

	/** Goes back to backSite and opens site after it. */
	public static void openWithBase(Context context, Class<? extends BaseSite> backSite, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		SiteNavigator nav = host(context);
		if(nav != null)
		{
			nav.SITE_BackAndOpen(context, backSite, site, params, anim);
		}
	}

	/** Back to the site of the given class (null: the previous site), handing it params. */
	public static void backToSite(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		SiteNavigator nav = host(context);
		if(nav != null)
		{
			nav.SITE_BackTo(context, site, params, anim);
		}
	}

	public static void back(Context context, HashMap<String, Object> params, int anim)
	{
		// A null site means the previous site, and every back alias below shares this path.
		backToSite(context, null, params, anim);
	}

	public static void goBack(Context context, HashMap<String, Object> params, int anim)
	{
		backToSite(context, null, params, anim);
	}

	public static void onBack(Context context, HashMap<String, Object> params, int anim)
	{
		backToSite(context, null, params, anim);
	}

	public static void backWithParams(Context context, HashMap<String, Object> params, int anim)
	{
		backToSite(context, null, params, anim);
	}

	public static void returnWithParams(Context context, HashMap<String, Object> params, int anim)
	{
		backToSite(context, null, params, anim);
	}

	/** Closes the top popup; a site in the lowest layer (opened by a link) goes back instead. */
	public static void closePage(Context context, HashMap<String, Object> params, int anim)
	{
		SiteNavigator nav = host(context);
		// Index 0 has no popup to close, so the page goes back the way backToSite with a null site
		// would; any other index closes the top popup with the same params and anim.
		if(nav != null && nav.GetCurrentIndex() == 0)
		{
			nav.SITE_BackTo(context, null, params, anim);
		}
		else if(nav != null)
		{
			nav.SITE_ClosePopup(context, params, anim);
		}
	}

	public static void requestPermissions(Context context, String[] permissions, PermissionPrompter callback)
	{
		SiteNavigator nav = host(context);
		if(nav != null)
		{
			// Always passes true for the navigator's boolean flag; the callback is handed over
			// unchanged.
			nav.FwRequestPermissions(permissions, true, callback);
		}
	}

	public static IPage getCurrentPage(Context context)
	{
		SiteNavigator nav = host(context);
		// Returns null when no navigator resolves; otherwise returns whatever top page the
		// navigator reports.
		return nav != null ? nav.GetTopPage() : null;
	}

	/** The resumed site activity, else the given one. */
	public static Activity getTopActivity(Activity activity)
	{
		// This reads the tracked site activity rather than calling host, so the argument's own
		// type does not matter. The given activity comes back when no site activity is tracked or
		// the tracked one is not an Activity.
		SiteNavigator nav = AppContextHolder.getInstance().getSiteStack();
		return nav instanceof Activity ? (Activity)nav : activity;
	}

	public static View getContentView(Activity activity)
	{
		// Looks up the platform content frame that holds the activity's layout; no site navigator
		// is involved.
		return activity.findViewById(android.R.id.content);
	}
}
