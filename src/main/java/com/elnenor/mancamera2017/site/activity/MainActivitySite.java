/*
 * Points the framework's activity site at CamHomme, so opening this site launches that activity.
 */
package com.elnenor.mancamera2017.site.activity;

import android.app.Activity;

import cn.garmevio.framework2.BaseActivitySite;

import com.elnenor.mancamera2017.CamHomme;

public class MainActivitySite extends BaseActivitySite
{
	@Override
	public Class<? extends Activity> getActivityClass()
	{
		return CamHomme.class;
	}
}
