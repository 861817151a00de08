/*
 * Points an Intent at the activity that a site class names and tags the intent with that class.
 */
package cn.garmevio.framework2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Names the activity that hosts a site family; the activity reads the class back from the
 * "framework2.site.class" extra in InitDataAdvance.
 */
public abstract class BaseActivitySite
{
	public abstract Class<? extends Activity> getActivityClass();

	public static void setClass(Intent intent, Context context, Class<? extends BaseActivitySite> siteClass)
	{
		try
		{
			// Needs a public no-argument constructor; any failure prints a trace and leaves the
			// intent untouched.
			intent.setClass(context, siteClass.newInstance().getActivityClass());
			intent.putExtra("framework2.site.class", siteClass);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
}
