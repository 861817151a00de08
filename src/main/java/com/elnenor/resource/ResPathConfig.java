/*
 * Provides one shared resource loader that sets up the app's storage folders and downloads
 * resources through a custom chain of factories. The superclass loader gets its queue from
 * createDownloader, the queue gets each worker from createWorker, and each worker gets its HTTP
 * client from createClient, so PathFactory, ResLoader and ContextHelper replace the defaults at
 * each step. init should run before getInstance so the loader has a context. The public folder
 * fields are filled in initStorage and read by resources such as VideoTemplateRes.
 */
package com.elnenor.resource;

import android.content.Context;

import com.elnenor.utils.ContextHelper;
import com.elnenor.utils.StoragePaths;

import util2.FileUtil;
import util2.HttpClient;

import cn.garmevio.resource.DownloadQueue;
import cn.garmevio.resource.Res;
import cn.garmevio.resource.ResourceDownloader;
import cn.garmevio.resource.ResourceLoader;

public class ResPathConfig extends ResourceLoader
{
	private static Context appContext;

	private static ResPathConfig instance;

	/**
	 * Stores the context on every call but builds the instance only on the first, so a later init
	 * with another context keeps the existing loader.
	 */
	public static synchronized void init(Context context)
	{
		appContext = context;

		if(instance == null) instance = new ResPathConfig(context);
	}

	public static synchronized ResPathConfig getInstance()
	{
		// If init was never called, appContext is still null and the instance is built with a null
		// context.
		if(instance == null)
		{
			instance = new ResPathConfig(appContext);
		}

		return instance;
	}

	private static class ResLoader extends ResourceDownloader
	{
		public ResLoader(Context context, String storageFolder, DownloadCallback callback)
		{
			super(context, storageFolder, callback);
		}

		/**
		 * Every worker this loader creates talks to the network through a ContextHelper.
		 */
		@Override
		protected HttpClient createClient(Context context)
		{
			return new ContextHelper(context);
		}
	}

	private static class PathFactory extends DownloadQueue
	{
		public PathFactory(Context context, String storageFolder, int maxAsyncCount, TaskHandler handler)
		{
			super(context, storageFolder, maxAsyncCount, handler);
		}

		@Override
		protected ResourceDownloader createWorker(Context context, String storageFolder, ResourceDownloader.DownloadCallback callback)
		{
			return new ResLoader(context, storageFolder, callback);
		}
	}

	public String themeDir;
	public String effectDir;
	public String filterDir;
	public String fontDir;
	public String textDir;
	public String teachLineDir;
	public String stickerDir;
	public String templateDir;
	public String musicDir;
	public String saveParentDir;
	public String frameDir;
	public String materialDir;

	public ResPathConfig(Context context)
	{
		super(context, StoragePaths.tempFolder);
	}

	@Override
	protected void initStorage(Context context)
	{
		this.themeDir = StoragePaths.themeFolder;
		this.fontDir = StoragePaths.textFolder;
		this.filterDir = StoragePaths.lightEffectFolder;
		this.effectDir = StoragePaths.bannerFolder;
		this.textDir = StoragePaths.fontFolder;
		this.teachLineDir = StoragePaths.noMediaFolder;
		this.stickerDir = StoragePaths.animationStickerFolder;
		this.templateDir = StoragePaths.myLogoFolder;
		this.musicDir = StoragePaths.filterFolder;
		this.frameDir = StoragePaths.teachlineFolder;
		this.materialDir = StoragePaths.videoFontFolder;
		this.saveParentDir = StoragePaths.videoTemplateFolder;
		// Folders are created only after all fields are set. makeDirs is also called for three
		// animation folders that have no field here, and one of those also backs stickerDir.
		FileUtil.makeDirs(this.fontDir);
		FileUtil.makeDirs(this.textDir);
		FileUtil.makeDirs(this.filterDir);
		FileUtil.makeDirs(this.themeDir);
		FileUtil.makeDirs(this.effectDir);
		FileUtil.makeDirs(this.teachLineDir);
		FileUtil.makeDirs(this.templateDir);
		FileUtil.makeDirs(this.musicDir);
		FileUtil.makeDirs(this.stickerDir);
		FileUtil.makeDirs(this.frameDir);
		FileUtil.makeDirs(this.materialDir);
		FileUtil.makeDirs(this.saveParentDir);
		FileUtil.makeDirs(StoragePaths.animationTextFolder);
		FileUtil.makeDirs(StoragePaths.animationTemplateFolder);
		FileUtil.makeDirs(StoragePaths.animationStickerFolder);
	}

	@Override
	protected DownloadQueue createDownloader(Context context, String storageFolder, int maxAsyncCount, DownloadQueue.TaskHandler handler)
	{
		return new PathFactory(context, storageFolder, maxAsyncCount, handler);
	}

	/**
	 * Ads: their pictures are fetched as one batch, like loadAll.
	 */
	public BatchResult loadAds(Res[] ads, boolean localOnly, BatchListener listener)
	{
		return loadAll(ads, localOnly, listener);
	}

	/**
	 * Queues a resource so its files are kept in its save place.
	 */
	public int cacheRes(Res res, boolean localOnly)
	{
		// Passes no listener, so the caller learns only the int that loadFirst returns.
		return loadFirst(res, localOnly, null);
	}

	/**
	 * Deletes the files a resource is saved to, then tells the listener.
	 */
	public void deleteRes(Res res, LoadListener listener)
	{
		// A fresh task is filled only to learn which paths the resource saves to, and it is never
		// queued. Null paths and a null path list are skipped and delete results are ignored, so
		// the listener is told of success even when a file was missing or could not be removed.
		DownloadQueue.DownloadTask task = new DownloadQueue.DownloadTask();
		res.OnBuildPath(task);
		if(task.paths != null)
		{
			for(String path : task.paths)
			{
				if(path != null) new java.io.File(path).delete();
			}
		}
		if(listener != null) listener.onSucceeded(task.id, res);
	}
}
