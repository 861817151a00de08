/*
 * Front end for loading Res objects through a DownloadQueue with three concurrent downloads. load,
 * loadFirst and loadAll wrap the caller's listener, record the task in tasks and post it to the
 * queue. The TaskHandler from createHandler receives queue events on the main looper, removes the
 * task from tasks, and calls OnDownloadComplete and the listener. Wrappers and BatchLoader also
 * tell registered observers about each loaded BaseRes and each finished batch, and static helpers
 * check local files and derive names from urls.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Looper;
import android.util.SparseIntArray;

import java.util.ArrayList;

import util2.FileUtil;
import util2.HttpClient;

/**
 * 资源调度辅助类
 */
public abstract class ResourceLoader
{
	public interface ResObserver
	{
		void onResourceLoaded(int resType, int resId, Res res);
		void onBatchLoaded(int resType, int batchId, Res[] resources);
	}

	public interface LoadListener
	{
		void onFailed(int loadId, Res res);

		void onSucceeded(int loadId, Res res);

		void onProgress(int loadId, Res res, int progress);
	}

	public interface BatchListener extends LoadListener
	{
		void onBatchFailed(int batchId, Res[] resources);

		void onBatchSucceeded(int batchId, Res[] resources);

		void onBatchProgress(int batchId, Res[] resources, int overallProgress);
	}

	/**
	 * results holds the id returned for each input, in order; a null input gets 0 because addTask
	 * rejects it.
	 */
	public static class BatchResult
	{
		public int batchId;
		public int[] results;
	}

	protected DownloadQueue downloader;
	/**
	 * Iterated under the loader's monitor when notifying.
	 */
	protected ArrayList<ResObserver> observers = new ArrayList<>();
	/**
	 * Tasks posted but not yet reported back, used by hasResource and removed by id when a result
	 * or removal arrives.
	 */
	protected ArrayList<DownloadQueue.DownloadTask> tasks = new ArrayList<>();

	public ResourceLoader(Context context, String cacheDir)
	{
		// A failure creating the cache directory or storage is printed and ignored, so the
		// downloader is still created.
		try
		{
			FileUtil.makeDirs(cacheDir);
			this.initStorage(context);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		this.downloader = this.createDownloader(context, cacheDir, 3, createHandler());
	}

	protected abstract DownloadQueue createDownloader(Context context, String cacheDir, int maxDownloadTasks, DownloadQueue.TaskHandler listener);
	protected abstract void initStorage(Context context);

	/**
	 * 如果所需文件都已存在，直接回调完成
	 * @param res 目标信息
	 * @param localOnly 是否仅加载本地资源
	 * @return boolean true：本地加载成功
	 */
	public static boolean loadLocal(Res res, boolean localOnly)
	{
		// Runs entirely on the calling thread and never touches the queue or tasks; localOnly only
		// sets a field on this temporary task.
		DownloadQueue.DownloadTask task = new DownloadQueue.DownloadTask();
		task.resource = res;
		task.localOnly = localOnly;
		return DownloadQueue.completeLocal(task);
	}

	/**
	 * Keeps the text after the last slash, e.g. a/b/c.png gives c.png before cleaning; a url
	 * ending in a slash gives null.
	 */
	public static String getFileName(String url)
	{
		if(url == null)
			return null;

		int s = url.lastIndexOf('/') + 1;
		int e = url.length();
		if (e > s)
			return HttpClient.cleanFileName(url.substring(s, e));
		else
			return null;
	}

	public static String imageSuffix = ".img";
	/**
	 * url 转换缓存图片名：去掉后缀的文件名+.img
	 */
	public static String getCacheName(String url)
	{
		// Drops the text from the last dot when that dot follows the last slash, then adds
		// imageSuffix: a/b/c.png gives c.img, a.b/c also gives c.img because its dot comes before
		// the slash, and a url ending in a slash gives null.
		if(url == null)
			return null;

		int s = url.lastIndexOf('/') + 1;
		int e = url.lastIndexOf('.');
		if (e <= s)
			e = url.length();

		if (e > s)
			return HttpClient.cleanFileName(url.substring(s, e) + imageSuffix);
		else
			return null;
	}

	protected DownloadQueue.TaskHandler createHandler()
	{
		// Bound to the main looper, so every queue callback reaches listeners on the main thread.
		return new DownloadQueue.TaskHandler(Looper.getMainLooper())
		{
			@Override
			public void onResult(DownloadQueue.DownloadTask task, boolean needCacheResource)
			{
				if(task != null)
				{
					// The task leaves tasks before OnDownloadComplete and the listener run, so
					// hasResource already reports it as no longer loading.
					removeTask(task.id);
					notifySucceeded(task, needCacheResource);
				}
			}

			@Override
			public void onRemoved(DownloadQueue.DownloadTask task)
			{
				if(task != null)
				{
					removeTask(task.id);
					notifyFailed(task);
				}
			}

			@Override
			public void onProgress(DownloadQueue.DownloadTask task, int progress)
			{
				if(task != null)
				{
					LoadListener listener = task.listener;
					if(listener != null)
					{
						listener.onProgress(task.id, task.resource, progress);
					}
				}
			}
		};
	}

	/**
	 * Removes the first task with this id and returns its former index, or -1 if none matches.
	 */
	protected synchronized int removeTask(int taskId)
	{
		int count = this.tasks.size();
		for(int i = 0; i < count; ++i)
		{
			DownloadQueue.DownloadTask cur = this.tasks.get(i);
			if(cur != null && cur.id == taskId)
			{
				this.tasks.remove(i);
				return i;
			}
		}
		return -1;
	}

	protected void notifyFailed(DownloadQueue.DownloadTask task)
	{
		LoadListener listener = task.listener;
		if(listener != null)
		{
			listener.onFailed(task.id, task.resource);
		}
	}

	/**
	 * OnDownloadComplete runs before the listener, so the listener sees the processed resource;
	 * execute is the needCacheResource flag from the queue.
	 */
	protected void notifySucceeded(DownloadQueue.DownloadTask task, boolean execute)
	{
		Res res = task.resource;
		if(res != null)
		{
			res.OnDownloadComplete(task, execute);
		}

		LoadListener listener = task.listener;
		if(listener != null)
		{
			listener.onSucceeded(task.id, task.resource);
		}
	}

	/**
	 * Forwards each event to the caller's listener, which may be null; on success it also tells
	 * every observer about a BaseRes by its m_resType and m_id.
	 */
	protected class ListenerWrapper implements LoadListener
	{
		protected LoadListener listener;

		public ListenerWrapper(LoadListener exclusiveListener)
		{
			this.listener = exclusiveListener;
		}

		@Override
		public void onFailed(int taskId, Res res)
		{
			// notify task listener
			if(this.listener != null)
			{
				this.listener.onFailed(taskId, res);
			}
		}

		@Override
		public void onSucceeded(int taskId, Res res)
		{
			// notify task listener
			if(this.listener != null)
			{
				this.listener.onSucceeded(taskId, res);
			}

			// notify observers
			synchronized(ResourceLoader.this)
			{
				if(res instanceof BaseRes)
				{
					final int resId = ((BaseRes)res).m_id;
					final int resType = ((BaseRes)res).m_resType;
					for(ResObserver O : ResourceLoader.this.observers)
					{
						O.onResourceLoaded(resType, resId, res);
					}
				}
			}
		}

		@Override
		public void onProgress(int taskId, Res res, int progress)
		{
			// notify task listener
			if(this.listener != null)
			{
				this.listener.onProgress(taskId, res, progress);
			}
		}
	}

	/**
	 * Blocks the calling thread until the load ends; must not be used on the main thread, because
	 * completion callbacks are delivered there.
	 */
	protected class SyncLoader
	{
		protected boolean done = false;
		protected boolean success = false;

		public synchronized boolean loadAndWait(Res res, boolean localOnly)
		{
			this.success = false;
			this.done = false;
			// The callbacks lock SyncLoader itself, which wait releases, so they can set done
			// while this method is waiting.
			ResourceLoader.this.loadFirst(res, localOnly, new LoadListener()
			{
				@Override
				public void onFailed(int loadId, Res res)
				{
					synchronized(SyncLoader.this)
					{
						success = false;
						done = true;
						SyncLoader.this.notifyAll();
					}
				}

				@Override
				public void onSucceeded(int loadId, Res res)
				{
					synchronized(SyncLoader.this)
					{
						success = true;
						done = true;
						SyncLoader.this.notifyAll();
					}
				}

				@Override
				public void onProgress(int loadId, Res res, int progress)
				{
				}
			});

			try
			{
				// The loop absorbs spurious wakeups; an interrupt ends the wait and returns the
				// success value as it stands.
				while(!done)
					this.wait();
			}
			catch(Throwable t)
			{
			}

			return this.success;
		}
	}

	/**
	 * Tracks the progress of a batch of resources
	 */
	protected class BatchLoader implements LoadListener
	{
		/**
		 * One instance is the listener for every task of a batch, counting each success or failure
		 * in advance until all resources are accounted for.
		 */
		public int batchId;
		protected Res[] resources;
		protected BatchListener listener;

		protected int doneCount;
		protected boolean failed;

		public BatchLoader(Res[] resources, BatchListener listener)
		{
			this.batchId = ResourceDownloader.DownloadTask.nextId();
			this.resources = resources;
			this.listener = listener;
			this.doneCount = 0;
			this.failed = false;
		}

		@Override
		public void onFailed(int loadId, Res res)
		{
			// notify listener
			if(this.listener != null)
			{
				this.listener.onFailed(loadId, res);
			}
			this.failed = true;
			this.advance();
		}

		@Override
		public void onSucceeded(int loadId, Res res)
		{
			// notify listener
			if(this.listener != null)
			{
				this.listener.onSucceeded(loadId, res);
			}
			// notify observer
			synchronized(ResourceLoader.this)
			{
				if(res instanceof BaseRes)
				{
					final int resId = ((BaseRes)res).m_id;
					final int resType = ((BaseRes)res).m_resType;
					for(ResObserver O : ResourceLoader.this.observers)
					{
						O.onResourceLoaded(resType, resId, res);
					}
				}
			}
			this.advance();
		}

		@Override
		public void onProgress(int loadId, Res res, int progress)
		{
			// notify listener
			if(this.listener != null)
			{
				this.listener.onProgress(loadId, res, progress);
			}
		}

		/**
		 * Each call counts one resource; e.g. with 3 resources it reports 33, 66 and 100 percent.
		 * When the count reaches the array length, the batch succeeds only if no task failed.
		 */
		protected void advance()
		{
			int percent;
			this.doneCount += 1;
			// notify listener
			if(this.listener != null && this.resources.length > 0)
			{
				percent = this.doneCount * 100 / this.resources.length;
				if(percent > 100)
					percent = 100;
				else if(percent < 0)
					percent = 0;
				this.listener.onBatchProgress(this.batchId, this.resources, percent);
			}
			if(this.doneCount < this.resources.length)
				return;
			// completed
			if(!this.failed)
			{
				// notify listener
				if(this.listener != null)
				{
					this.listener.onBatchSucceeded(this.batchId, this.resources);
				}
				// get resource types
				SparseIntArray resTypes = new SparseIntArray();
				// The SparseIntArray serves as a set, so observers get one onBatchLoaded per
				// distinct m_resType.
				for(int i = 0; i < this.resources.length; ++i)
				{
					if(this.resources[i] instanceof BaseRes)
					{
						resTypes.put(((BaseRes)this.resources[i]).m_resType, 0);
					}
				}
				// notify observers
				int key;
				for(int i = 0, count = resTypes.size(); i < count; ++i)
				{
					key = resTypes.keyAt(i);
					synchronized(ResourceLoader.this)
					{
						for(ResObserver O : ResourceLoader.this.observers)
						{
							O.onBatchLoaded(key, this.batchId, this.resources);
						}
					}
				}
			}
			else if(this.listener != null)
			{
				this.listener.onBatchFailed(this.batchId, this.resources);
			}
		}
	}

	/**
	 * Posts the task and records it in tasks under the loader's lock; returns the task id, or 0
	 * when there is no downloader or res is null.
	 */
	protected synchronized int addTask(Res res, boolean localOnly, boolean priority, boolean first, LoadListener listener)
	{
		if(this.downloader != null && res != null)
		{
			//添加到下载器
			DownloadQueue.DownloadTask task = new DownloadQueue.DownloadTask();
			task.listener = listener;
			task.resource = res;
			task.localOnly = localOnly;
			task.priority = priority;
			this.downloader.postTask(task, first);

			//tasks缓存加入该下载任务
			if(first)
			{
				this.tasks.add(0, task);
			}
			else
			{
				this.tasks.add(task);
			}

			return task.id;
		}
		return 0;
	}

	// whether the resource is being downloaded
	public synchronized int hasResource(int id, Class<? extends BaseRes> resClass)
	{
		// Returns 1 if a recorded task that is not localOnly holds a resource of resClass or a
		// subclass with this m_id, else 0.
		int count = this.tasks.size();
		for(int i = 0; i < count; ++i)
		{
			DownloadQueue.DownloadTask task = this.tasks.get(i);
			if(task != null && !task.localOnly && task.resource != null && resClass.isAssignableFrom(task.resource.getClass()) && ((BaseRes)task.resource).m_id == id)
			{
				return 1;
			}
		}
		return 0;
	}

	protected int enqueue(Res res, LoadListener listener)
	{
		return this.enqueueFirst(res, false, listener);
	}

	/**
	 * Passes priority and first as false, so the task joins the tail of both pending and tasks.
	 */
	protected int enqueueFirst(Res res, boolean localOnly, LoadListener listener)
	{
		return this.addTask(res, localOnly, false, false, listener);
	}

	/**
	 * Synchronous load, waits until the task has finished
	 */
	public boolean loadSync(Res res, boolean localOnly)
	{
		return (new SyncLoader()).loadAndWait(res, localOnly);
	}

	public int load(Res res, LoadListener listener)
	{
		return this.enqueue(res, new ListenerWrapper(listener));
	}

	public int loadFirst(Res res, boolean localOnly, LoadListener listener)
	{
		return this.enqueueFirst(res, localOnly, new ListenerWrapper(listener));
	}

	/**
	 * Returns null for a null or empty array. Every task shares one BatchLoader.
	 */
	public BatchResult loadAll(Res[] resources, boolean localOnly, BatchListener listener)
	{
		BatchResult ret = null;
		if(resources != null && resources.length > 0)
		{
			BatchLoader lo = new BatchLoader(resources, listener);
			BatchResult res = new BatchResult();
			res.batchId = lo.batchId;
			res.results = new int[resources.length];
			for(int i = 0; i < resources.length; ++i)
			{
				// A null entry is never enqueued and gets no callback, so advance is called for it
				// directly to let the count reach the array length.
				res.results[i] = this.enqueueFirst(resources[i], localOnly, lo);
				if(resources[i] == null)
				{
					lo.advance();
				}
			}
			ret = res;
		}
		return ret;
	}
}
