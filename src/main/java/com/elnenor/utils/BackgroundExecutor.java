/*
 * Runs submitted tasks on one process-wide cached thread pool, created lazily by a double-checked
 * singleton; null tasks are ignored.
 */
package com.elnenor.utils;

import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor
{
	@Nullable
	private ExecutorService executor;
	/**
	 * volatile makes the double-checked creation publish a fully built instance to other threads.
	 */
	private static volatile BackgroundExecutor instance = null;

	private BackgroundExecutor()
	{
		executor = Executors.newCachedThreadPool();
	}

	public static BackgroundExecutor getInstance()
	{
		if(instance == null)
		{
			synchronized(BackgroundExecutor.class)
			{
				if(instance == null)
				{
					instance = new BackgroundExecutor();
				}
			}
		}
		return instance;
	}

	public void execute(Runnable runnable)
	{
		if(runnable != null && executor != null)
		{
			executor.execute(runnable);
		}
	}
}
