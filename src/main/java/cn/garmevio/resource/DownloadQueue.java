/*
 * Runs resource download tasks on one background HandlerThread. postTask hands a task to that
 * thread, which asks the resource to build its paths, inserts it into pending and calls dispatch.
 * dispatch drops tasks that need no download, then moves one pending task into a free running slot
 * and submits it to the worker with the same index. Worker callbacks report through the
 * TaskHandler listener, free the slot and dispatch again. running, workers and activeCount are
 * kept in step with each other.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;

public class DownloadQueue
{
	protected ArrayList<DownloadTask> pending = new ArrayList<>();	// 待处理的任务
	/**
	 * One slot per worker: a task in slot i is submitted to workers[i], and a null entry marks a
	 * free slot.
	 */
	protected DownloadTask[] running;	// 执行中的任务
	protected ResourceDownloader[] workers;
	protected Handler handler;
	protected HandlerThread thread;
	protected TaskHandler listener;
	protected int maxTasks;
	/**
	 * Counts the non-null entries in running; dispatch starts a task only while it is below
	 * maxTasks.
	 */
	protected int activeCount;

	public DownloadQueue(Context context, String localStorage, int maxDownloadThreads, TaskHandler listener)
	{
		// A zero or negative thread count falls back to one worker.
		this.maxTasks = maxDownloadThreads > 0 ? maxDownloadThreads : 1;
		this.listener = listener;
		this.activeCount = 0;

		this.thread = new HandlerThread("cn_garmevio_DownloadTaskThread");
		this.thread.start();

		this.handler = new Handler(this.thread.getLooper())
		{
			@Override
			public void handleMessage(Message message)
			{
				super.handleMessage(message);
				switch(message.what)
				{
					case 1: //显式任务入队
					{
						DownloadTask task = (DownloadTask)message.obj;
						if(task != null)
						{
							// Paths are built on the queue thread before the task can reach
							// dispatch, since tryComplete and markExisting read them.
							buildPath(task);
							insertTask(task, message.arg1 == 1);//加入待执行列表
						}
					}
					break;
					// Shutdown: quits the looper, releases every worker and clears pending without
					// telling the listener about the dropped tasks.
					case 2:
					{
						if(DownloadQueue.this.thread != null)
						{
							DownloadQueue.this.thread.quit();
						}
						DownloadQueue.this.thread = null;

						if(DownloadQueue.this.workers != null)
						{
							for(int i = 0; i < DownloadQueue.this.workers.length; ++i)
							{
								DownloadQueue.this.workers[i].release();
							}
						}
						DownloadQueue.this.workers = null;

						if(DownloadQueue.this.pending != null)
						{
							DownloadQueue.this.pending.clear();
						}
					}
					break;
					case 4: //删除任务
					{
						// Removes every pending task with this id, stepping i and count back so
						// the element shifted into place is not skipped; tasks already running are
						// not touched.
						for(int i = 0, count = DownloadQueue.this.pending.size(); i < count; ++i)
						{
							if(DownloadQueue.this.pending.get(i).id == message.arg1)
							{
								DownloadTask task = DownloadQueue.this.pending.remove(i);
								i -= 1;
								count -= 1;
								if(DownloadQueue.this.listener != null)
								{
									DownloadQueue.this.listener.postRemove(task);
								}
							}
						}
					}
					break;
				}
			}
		};

		// create workers
		this.running = new DownloadTask[this.maxTasks];
		// Each worker's callback is built on the queue thread's looper, the same looper the queue
		// handler uses.
		this.workers = new ResourceDownloader[this.maxTasks];
		for(int i = 0; i < this.maxTasks; ++i)
		{
			this.workers[i] = this.createWorker(context, localStorage, new QueueWorker(this.thread.getLooper()));
		}
	}

	protected ResourceDownloader createWorker(Context context, String localStorage, ResourceDownloader.DownloadCallback listener)
	{
		throw null;
	}

	/**
	 * Carries queue events to the looper it was built with: what 1 is progress, 2 is a result and
	 * 4 is a removal; for results arg1 1 means needCacheResource true and 2 means false.
	 */
	public abstract static class TaskHandler extends Handler
	{
		public void postResult(DownloadTask task, boolean needCacheResource)
		{
			Message message = this.obtainMessage();
			message.what = 2;
			message.obj = task;
			if(needCacheResource)
			{
				message.arg1 = 1;
			}
			else
			{
				message.arg1 = 2;
			}
			this.sendMessage(message);
		}

		public void postRemove(DownloadTask task)
		{
			Message message = this.obtainMessage();
			message.what = 4;
			message.obj = task;
			this.sendMessage(message);
		}

		public void postProgress(DownloadTask task, int progress)
		{
			Message message = this.obtainMessage();
			message.what = 1;
			message.obj = task;
			message.arg1 = progress;
			this.sendMessage(message);
		}

		public TaskHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message message)
		{
			super.handleMessage(message);

			switch(message.what)
			{
				case 1:
					this.onProgress((DownloadTask)message.obj, message.arg1);
					break;
				case 2:
					this.onResult((DownloadTask)message.obj, message.arg1 == 1 ? true : false);
					break;
				case 4:
					this.onRemoved((DownloadTask)message.obj);
					break;
			}
		}

		public abstract void onResult(DownloadTask task, boolean needCacheResource);

		public abstract void onRemoved(DownloadTask task);

		public abstract void onProgress(DownloadTask task, int progress);
	}

	/**
	 * Adds queue options: localOnly, priority (which steers the task to slot 0) and the listener
	 * told about the outcome.
	 */
	public static class DownloadTask extends ResourceDownloader.DownloadTask
	{
		public boolean localOnly = false;
		public boolean priority = false;
		public ResourceLoader.LoadListener listener;
	}

	protected class QueueWorker extends ResourceDownloader.DownloadCallback
	{
		public QueueWorker(Looper looper)
		{
			super(looper);
		}

		/**
		 * Builds the resource data from the downloaded files before posting the result, then frees
		 * the slot; dispatch runs even for a null task.
		 */
		@Override
		public void onSuccess(ResourceDownloader.DownloadTask task)
		{
			if(task != null)
			{
				DownloadTask _task = (DownloadTask)task;

				//分析数据逻辑
				buildData(_task);

				if(DownloadQueue.this.listener != null)
				{
					DownloadQueue.this.listener.postResult(_task, true);
				}
				DownloadQueue.this.removeRunning(_task);
			}
			DownloadQueue.this.dispatch();
		}

		/**
		 * A failed download is posted as a removal, which listeners handle as a failure.
		 */
		@Override
		public void onFailure(ResourceDownloader.DownloadTask task)
		{
			if(DownloadQueue.this.listener != null)
			{
				DownloadQueue.this.listener.postRemove((DownloadTask)task);
			}
			DownloadQueue.this.removeRunning((DownloadTask)task);
			DownloadQueue.this.dispatch();
		}

		@Override
		public void onProgress(ResourceDownloader.DownloadTask task, int progress)
		{
			if(DownloadQueue.this.listener != null)
			{
				DownloadQueue.this.listener.postProgress((DownloadTask)task, progress);
			}
		}
	}

	protected static void buildPath(DownloadTask task)
	{
		if(task != null && task.resource != null)
		{
			task.resource.OnBuildPath(task);
		}
	}

	protected static void buildData(DownloadTask task)
	{
		if(task != null && task.resource != null)
		{
			task.resource.OnBuildData(task);
		}
	}

	/**
	 * True for a null array, an empty one, or one holding only nulls; e.g. {null, null} gives true
	 * and {null, url} gives false.
	 */
	private static boolean allNull(String[] array)
	{
		boolean ret = true;
		if(array != null)
		{
			for(int i = 0; i < array.length; ++i)
			{
				if(array[i] != null)
				{
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Clears the url of each slot whose path names an existing non-empty file, so only missing
	 * files remain to download; urls must be at least as long as paths.
	 */
	private static void markExisting(String[] paths, String[] urls)
	{
		File file;
		for(int i = 0; i < paths.length; ++i)
		{
			if(paths[i] != null && paths[i].length() > 0)
			{
				file = new File(paths[i]);
				if(file.exists() && file.length() > 0)
				{
					urls[i] = null;
				}
			}
		}
	}

	/**
	 * Checks synchronously, outside the queue: if every file already exists it builds data, calls
	 * OnDownloadComplete with needCacheResource false and returns true; otherwise it loads nothing
	 * and returns false. task and its resource must be non-null, since task.paths is read
	 * directly.
	 */
	public static boolean completeLocal(DownloadTask task)
	{
		boolean ret = false;
		buildPath(task);
		markExisting(task.paths, task.urls);
		if(allNull(task.urls))
		{
			buildData(task);
			task.resource.OnDownloadComplete(task, false);
			ret = true;
		}
		return ret;
	}

	/**
	 * Returns true when the task needs no download and has already been reported. A task with no
	 * url at all is posted as removed. A task whose urls are all cleared by markExisting is built
	 * and posted as a result with needCacheResource false. False leaves it pending.
	 */
	protected boolean tryComplete(DownloadTask task)
	{
		boolean ret = false;

		if(allNull(task.urls))//没有需要下载的地址
		{
			ret = true;
			//按失败处理,onRemoved
			if(this.listener != null)
				this.listener.postRemove(task);
		}
		else//有需要下载的包
		{
			markExisting(task.paths, task.urls);//标记不需要下载的包
			if(allNull(task.urls))//是否都已存在
			{
				ret = true;
				//开始提取缓存图
				buildData(task);
				if(this.listener != null)
					this.listener.postResult(task, false);
			}
			//否则需要下载对应的包
		}

		return ret;
	}

	/**
	 * Frees the slot holding this exact task object and decrements activeCount once; a task not in
	 * running leaves the count unchanged.
	 */
	protected void removeRunning(DownloadTask task)
	{
		if(this.running != null)
		{
			for(int i = 0; i < this.maxTasks; ++i)
			{
				if(this.running[i] == task)
				{
					this.running[i] = null;
					this.activeCount -= 1;
					return;
				}
			}
		}
	}

	/**
	 * Starts at most one task per call, so each insert or completion fills at most one slot.
	 */
	protected void dispatch()
	{
		// run again
		if(this.activeCount < this.maxTasks)
		{
			int count = this.pending.size();

			// remove completed tasks
			for(int i = 0; i < count; ++i)
			{
				// Finished tasks are removed with i and count stepped back; afterwards count is
				// the remaining pending size.
				if(tryComplete(this.pending.get(i)))
				{
					this.pending.remove(i);
					i -= 1;
					count -= 1;
				}
			}

			// run
			if(count > 0 && this.workers != null)
			{
				// find free slot
				int slot = -1;
				if(this.running != null)
				{
					// Takes the lowest free slot.
					for(int i = 0; i < this.maxTasks; ++i)
					{
						if(this.running[i] == null)
						{
							slot = i;
							break;
						}
					}
				}

				// find the available task
				if(slot > -1)
				{
					int i;
					DownloadTask task = null;
					// Slot 0 takes the first priority task, or else the head of pending; e.g. with
					// pending [a, b] and only b marked priority, b starts in slot 0.
					if(slot == 0)	// priority slot
					{
						for(i = 0; i < count; ++i)
						{
							if(this.pending.get(i).priority)
							{
								task = this.pending.remove(i);
								break;
							}
						}
						// use default queue
						if(task == null)
						{
							task = this.pending.remove(0);
						}
					}
					else	// non-priority slot
					{
						// Other slots take only non-priority tasks, so when only priority tasks
						// wait and slot 0 is busy nothing starts.
						for(i = 0; i < count; ++i)
						{
							if(!this.pending.get(i).priority)
							{
								task = this.pending.remove(i);
								break;
							}
						}
					}

					//running空位有需要下载的任务，则指定workers[slot]启动下载
					// task available
					if(task != null)
					{
						// The slot and count are set before submit, matching what removeRunning
						// undoes.
						this.activeCount += 1;
						this.running[slot] = task;
						this.workers[slot].submit(task);
					}
				}
			}
		}
	}

	/**
	 * Can be called by any thread (thread safe)
	 */
	public synchronized void postTask(DownloadQueue.DownloadTask task, boolean first)
	{
		// arg1 1 tells insertTask to put the task at the head of pending.
		if(this.handler != null)
		{
			Message message = this.handler.obtainMessage();
			message.what = 1;
			message.arg1 = first ? 1 : 0;
			message.obj = task;
			this.handler.sendMessage(message);
		}
	}

	/**
	 * Must be called in the queue thread
	 */
	protected void insertTask(DownloadTask task, boolean first)
	{
		// first only moves the task ahead in pending; slot 0 still prefers priority tasks over it.
		if(first)
		{
			this.pending.add(0, task);
		}
		else
		{
			this.pending.add(task);
		}
		dispatch();
	}
}
