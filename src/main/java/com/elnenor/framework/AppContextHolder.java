/*
 * Wraps the framework's lifecycle tracker as a shared instance. init registers it with the
 * Application, after which the getters read the context and site activity it tracks, and release
 * detaches the callbacks again.
 */
package com.elnenor.framework;

import android.app.Application;
import android.content.Context;

import cn.garmevio.framework2.AppLifecycleTracker;
import cn.garmevio.framework2.SiteNavigator;

/**
 * The app's lifecycle tracker: application context, the resumed site activity and the guide's
 * version check.
 */
public class AppContextHolder extends AppLifecycleTracker
{
	public AppContextHolder()
	{
	}

	public static AppContextHolder getInstance()
	{
		return (AppContextHolder)createInstance(AppContextHolder.class);
	}

	public void init(Application app)
	{
		register(app);
	}

	public Context getContext()
	{
		return getAppContext();
	}

	public SiteNavigator getSiteStack()
	{
		return getSiteActivity();
	}

	public SiteNavigator getLogger()
	{
		return getSiteActivity();
	}

	/**
	 * The guide shows again once after an update.
	 */
	public boolean shouldShowGuideAgain()
	{
		return isVersionChanged();
	}

	public void onGuideFinished()
	{
		saveVersionCode();
	}

	public void release()
	{
		handler.removeMessages(500);
		// The guard means release still runs without error for the callbacks when init never set
		// an app or no callbacks exist; only the message removal happens then.
		if(app != null && lifecycleCallbacks != null)
		{
			app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}
	}
}
