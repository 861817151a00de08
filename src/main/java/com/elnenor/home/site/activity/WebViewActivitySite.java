/*
 * Binds the web view screen to the framework's site mechanism by returning WebViewActivity as its
 * activity class, and handles back by calling PageRouter.goBack with null and 0.
 */
package com.elnenor.home.site.activity;

import android.app.Activity;

import cn.garmevio.framework2.BaseActivitySite;

import com.elnenor.framework.PageRouter;
import com.elnenor.home.activity.WebViewActivity;

public class WebViewActivitySite extends BaseActivitySite
{
	@Override
	public Class<? extends Activity> getActivityClass()
	{
		return WebViewActivity.class;
	}

	public void onBack(Activity activity)
	{
		PageRouter.goBack(activity, null, 0);
	}
}
