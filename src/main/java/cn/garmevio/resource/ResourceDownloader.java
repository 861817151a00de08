package cn.garmevio.resource;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.HashMap;

import app.res.StoragePaths;
import util2.FileUtil;
import util2.HttpClient;

/**
 * ResourceDownloader:
 *   支持下载多个文件
 *   独立线程执行一次回调通知
 */
public class ResourceDownloader
{
	/**
	 * Shared by all instances. Each constructor reads it and then increments it, so each instance
	 * gets its own temp file name.
	 */
	public static int sequence=1;
	protected static final Object fileLock=new Object();

	//////////// threading ////////////

	protected HandlerThread workerThread;
	protected Handler workerHandler; // for downloads

	//////////// Network ////////////

	protected HttpClient client;
	protected String tempPath;

	//////////// Others ////////////

	protected DownloadCallback listener; // as an exclusive handler


	////

	public ResourceDownloader(
			final Context context,
			String tempFileDir,
			DownloadCallback listener1)
	{
		// Subclasses must override createClient to return a non-null client, because the timeouts
		// are set on it next.
		client=createClient(context);
		client.connectTimeout=40000;
		client.readTimeout=40000;

		listener=listener1;

		if(tempFileDir==null || tempFileDir.equals(""))
		{
			tempFileDir=StoragePaths.cacheDir;
		}

		if(!tempFileDir.endsWith(File.separator))
		{
			tempFileDir=tempFileDir + File.separator;
		}
		// Example: the first instance built on thread 1 gets "1_1.tmp". sequence is then 2, and
		// the thread name below uses that value.
		tempPath=tempFileDir + sequence++ + "_" + Thread.currentThread().getId() + ".tmp";

		workerThread=new HandlerThread("cn_garmevio_ResourceDownloader" + sequence);
		workerThread.start();
		workerHandler=new Handler(workerThread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case 1: // start download
					{
						boolean ok=false; // download ok

						DownloadTask task=(DownloadTask)msg.obj;

						// check parameters
						if(task.urls != null && task.paths != null && task.urls.length > 0 && task.urls.length == task.paths.length)
						{
							HttpClient.Response2 response = null;
							HttpClient c = getClient();
							if(c != null)
							{
								String url;
								// Each url gets an equal share of 0–100. With 3 urls the ranges
								// are 0–33, 33–66 and 66–100.
								float step = 100f / (float)task.urls.length;
								for(int i = 0; i < task.urls.length; i++)
								{
									if(listener != null)
									{
										listener.notifyProgressRange(task, (int)(step * i), (int)(step * (i + 1)));
									}
									url = task.urls[i];
									// An empty url is skipped and its range is reported complete.
									// response keeps the previous url's result, so a task whose
									// urls are all empty ends in failure.
									if(url == null || url.equals(""))
									{
										if(listener != null)
										{
											Message message = listener.obtainMessage();
											message.what = DownloadCallback.MSG_PROGRESS;
											message.arg1 = 100;
											listener.sendMessage(message);
										}
										continue;
									}

									response = c.downloadToFile(task.urls[i], task.headers, tempPath, listener);
									// Any answer other than 200 stops the remaining urls, and the
									// check after the loop then reports failure.
									if(response == null || response.statusCode != 200)
									{
										break;
									}

									// 下载成功
									synchronized(fileLock)
									{ // 文件操作
										// fileLock is static, so moves into target paths are
										// serialized across all instances.
										File fromFile = new File(tempPath);
										File toFile = new File(task.paths[i]);
										// renameTo fails across file systems. In that case the
										// file is copied and the source deleted, and a missing or
										// empty result counts as failure.
										if(!fromFile.renameTo(toFile))
										{ // cross domain move
											if(fromFile.exists() && fromFile.length() > 0)
											{
												// copy to
												FileUtil.copyRecursive(fromFile, toFile);

												// remove source
												FileUtil.deleteFile(fromFile);

												// verify moved - check the destination file is not empty
												if(!toFile.exists() || toFile.length() == 0)
												{
													// The -1 status makes the check after the loop
													// report failure.
													response.statusCode=-1;
													break;
												}
											}
											else
											{
												response.statusCode=-1;
												break;
											}
										}
									}
								}

								ok=true;
								// ok stays true only if the last url processed returned 200 and
								// its file was moved.
								if(task.urls.length > 0 && (response == null || response.statusCode != 200))
								{
									ok=false;
								}
							}
						}

						if(ok)
						{
							if(listener != null)
							{
								listener.notifySuccess(task);
							}
						}
						else
						{
							if(listener != null)
							{
								listener.notifyFailure(task);
							}
						}

						break;
					}
					case 2:
					{
						// This runs on the worker thread, after every task queued before it.
						release();
						break;
					}
				}
			}
		};
	}

	/**
	 * Quitting the looper drops queued tasks. Afterwards submit does nothing, because
	 * workerHandler is null.
	 */
	public synchronized void release()
	{
		if(client != null)
		{
			client.disconnect();
			client=null;
		}

		if(workerThread != null)
		{
			workerThread.quit();
			workerThread=null;
		}

		workerHandler=null;

		listener=null;
	}

	protected synchronized HttpClient getClient()
	{
		return client;
	}

	////

	public void submit(DownloadTask task)
	{
		// Tasks run one at a time, in submit order, on the worker thread.
		if(workerHandler != null)
		{
			if(task != null)
			{
				Message msg=workerHandler.obtainMessage();
				msg.what=1;
				msg.obj=task;
				workerHandler.sendMessage(msg);
			}
		}
	}


	////

	protected HttpClient createClient(Context context)
	{
		return null;
	}


	//////////////////////////////////////////////////////////////////////////////////////// static classes


	public static class DownloadTask
	{
		public static int idCounter=1;

		/**
		 * This is a pre-increment, so the first id handed out is 2.
		 */
		public static int nextId()
		{
			return ++idCounter;
		}

		// can put your customized data into follows

		public int id=nextId(); // auto generated, for management

		// request

		public String[] urls;
		public HashMap<String, String> headers;

		// target path
		// if there are more than 1 url, count must be matched

		public String[] paths;

		public Res resource;
	}


	////////

	public static abstract class DownloadCallback extends Handler
	{
		/**
		 * The what codes 4096, 16384, 32768 and 65536 are used by this class, so subclass messages
		 * need other values.
		 */
		protected static final int MSG_PROGRESS=4096;

		protected DownloadTask task;
		protected int progressStart;
		protected int progressEnd;

		public DownloadCallback(Looper looper)
		{
			super(looper);
		}

		//////// user interaction

		public abstract void onSuccess(DownloadTask task);

		public abstract void onFailure(DownloadTask task);

		public abstract void onProgress(DownloadTask task, int percent);

		//////// internal tool for sub-classes

		/**
		 * working thread call these
		 */

		protected static final int MSG_SUCCESS=16384;
		protected static final int MSG_FAILURE=16384 * 2;
		protected static final int MSG_PROGRESS_RANGE=16384 * 4;

		public void notifySuccess(DownloadTask task)
		{
			Message msg=obtainMessage();
			msg.what=MSG_SUCCESS;
			msg.obj=task;
			sendMessage(msg);
		}

		public void notifyFailure(DownloadTask task)
		{
			Message msg=obtainMessage();
			msg.what=MSG_FAILURE;
			msg.obj=task;
			sendMessage(msg);
		}

		public void notifyProgressRange(DownloadTask task, int start, int stop)
		{
			Message msg=obtainMessage();
			msg.what=MSG_PROGRESS_RANGE;
			msg.arg1=start;
			msg.arg2=stop;
			msg.obj=task;
			sendMessage(msg);
		}

		/**
		 * sub-classes should call super.handleMessage(msg)
		 */

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case MSG_SUCCESS:
				{
					onSuccess((DownloadTask)msg.obj);
					// Clearing task drops any progress messages that arrive after the result.
					task=null;
					break;
				}
				case MSG_FAILURE:
				{
					onFailure((DownloadTask)msg.obj);
					task=null;
					break;
				}
				case MSG_PROGRESS_RANGE:
				{
					// A range message makes its task current. Progress messages that arrive before
					// one are dropped.
					progressStart=msg.arg1;
					progressEnd=msg.arg2;
					task=(DownloadTask)msg.obj;
					break;
				}
				case MSG_PROGRESS:
				{
					if(task != null)
					{ // calculate the position
						// This is integer maths. For range 33–66 at 50 percent: 33 + 33*50/100 =
						// 49.
						onProgress(task, progressStart + (progressEnd - progressStart) * msg.arg1 / 100);
					}
					break;
				}
			}
		}
	}
}
