package cn.garmevio.statisticlibs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class StatInitializer
{

	private static boolean initialized;
	private static boolean firstActivityCreated;

	/**
	 * Same as initWithCallback with no channel and no callback.
	 */
	public static void init(@NonNull Application application)
	{
		initWithCallback(application, null, null);
	}

	public static void initWithCallback(@NonNull final Application application, String channel, final Runnable runnable)
	{
		// Only the first call registers the lifecycle callbacks. Later calls return here, whatever
		// their arguments.
		if(initialized)
		{
			return;
		}
		initialized=true;
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState)
			{
				// Only the first activity creation in the process sets the flag. Later ones return
				// at once.
				if(firstActivityCreated)
				{
					return;
				}
				firstActivityCreated=true;
				if(runnable != null)
				{
					runnable.run();
				}
			}

			@Override
			public void onActivityStarted(@NonNull Activity activity) {}

			@Override
			public void onActivityResumed(@NonNull Activity activity) {}

			@Override
			public void onActivityPaused(@NonNull Activity activity) {}

			@Override
			public void onActivityStopped(@NonNull Activity activity) {}

			@Override
			public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

			@Override
			public void onActivityDestroyed(@NonNull Activity activity) {}
		});
	}

	public static void onEvent(@NonNull Context context, String eventId)
	{
		// An event without a value is sent with value 0.
		onEventWithValue(context, eventId, 0);
	}

	public static void onEventWithValue(@NonNull Context context, String eventId, int value)
	{
	}

	/**
	 * eventId is a string resource id, and its text becomes the event name.
	 */
	public static void onEventRes(@NonNull Context context, int eventId)
	{
		if(context != null)
		{
			onEvent(context, context.getResources().getString(eventId));
		}
	}

	public static void onEventWithParams(@NonNull Context context, @NonNull String eventId, @NonNull Map<String, String> params, @NonNull Map<String, String> compData)
	{
	}

	public static void onResume(@NonNull Context context)
	{
	}

	public static void onPageStart(@NonNull Context context, @NonNull String pageName)
	{
	}

	public static void onPageStartRes(@NonNull Context context, int pageNameId)
	{
		if(context != null)
		{
			// The application context is passed on, not the caller's context.
			onPageStart(context.getApplicationContext(), context.getResources().getString(pageNameId));
		}
	}

	public static void onPageEnd(@NonNull Context context, @NonNull String pageName)
	{
	}

	public static void onPageEndRes(@NonNull Context context, int pageNameId)
	{
		if(context != null)
		{
			onPageEnd(context.getApplicationContext(), context.getResources().getString(pageNameId));
		}
	}

}
