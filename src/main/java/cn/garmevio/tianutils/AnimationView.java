/*
 * Plays a list of frames as a view. Each Frame's source (a file path, a resource id or a Bitmap)
 * is decoded on a background thread by the nested player and handed back on the UI thread, where
 * the view swaps in the new bitmap, redraws it placed by gravity, and queues the next frame. The
 * player delivers an entry to the view only after two things have happened: its delay has elapsed
 * and its bitmap has loaded. A frame marked waitForClick holds the chain until the view is
 * clicked. The view recycles each old bitmap unless a Frame owns it as its source.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

import util2.BitmapLoader;
import util2.BitmapScaler;
import util2.ScreenUtils;

public class AnimationView extends View
{
	public int gravity;
	public Frame currentFrame;
	public Bitmap currentBitmap;
	/**
	 * Index into frames of the frame last requested; showFrame advances it before enqueueing, and
	 * a click reads it to check that a next frame exists.
	 */
	protected int frameIndex;

	//缓存开关
	protected boolean cacheEnabled;
	//素材列表
	protected ArrayList<? extends Frame> frames;
	//循环播放
	protected boolean looping;
	//是否在view上
	protected boolean active;
	//是否正在播放中
	protected boolean playing;

	//播放器
	protected AnimationPlayer player;

	public AnimationView(Context context)
	{
		super(context);
		setupListeners();
	}

	public AnimationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupListeners();
	}

	public AnimationView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setupListeners();
	}

	//加载（读取）图片
	protected static Bitmap loadBitmap(Context context, Object src, boolean cache)
	{
		//cache设为true时，直接返回原图；
		return cache ? toBitmap(context, src) : loadScaledBitmap(context, src);
	}

	//读取源图
	protected static Bitmap toBitmap(Context context, Object src)
	{
		// Paths and resource ids are decoded through BitmapLoader. A Bitmap source is returned as
		// is, so it stays shared with its Frame. Any other type yields null.
		if(src instanceof String || src instanceof Integer)
		{
			return BitmapLoader.decodeBitmap(context, src, 0, -1f, -1, -1, Bitmap.Config.ARGB_8888);
		}
		if(src instanceof Bitmap) return (Bitmap)src;
		return null;
	}

	//cache设为false时，会按照比例缩放后加载
	protected static Bitmap loadScaledBitmap(Context context, Object src)
	{
		Bitmap out = null;
		if(src instanceof String)
		{
			// The target scale is half of ScreenUtils.scaleRatio; e.g. with scaleRatio 1.0, an
			// 800x600 file loads as 400x300.
			float dr = 1f / 2f;
			float fsw = ScreenUtils.scaleRatio * dr;

			BitmapFactory.Options op = new BitmapFactory.Options();
			// The bounds-only decode reads the file's size without allocating pixels; if the file
			// cannot be read, the sizes stay below 1 and the method returns null.
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile((String)src, op);
			if(op.outWidth >= 1 && op.outHeight >= 1)
			{
				float fw = op.outWidth * fsw;
				float fh = op.outHeight * fsw;
				// Each side is clamped to at least 1 pixel, so a very small image still gives a
				// valid bitmap size.
				int w = (int)(fw < 1f ? 1f : fw);
				int h = (int)(fh < 1f ? 1f : fh);

				Bitmap.Config cfg = Bitmap.Config.ARGB_8888;
				Bitmap tmp1 = BitmapLoader.decodeBitmap(context, src, 0, -1f, w, h, cfg);
				if(tmp1 != null)
				{
					out = BitmapScaler.scaleBitmap(tmp1, w, h, 512, 0, cfg);
					// After scaling, the intermediate decode is recycled; only out is kept.
					tmp1.recycle();
				}
			}
		}
		else if(src instanceof Integer)
		{
			// Only file paths are scaled; resource ids are decoded the same way as in toBitmap.
			out = BitmapLoader.decodeBitmap(context, src, 0, -1f, -1, -1, Bitmap.Config.ARGB_8888);
		}
		else if(src instanceof Bitmap) out = (Bitmap)src;
		return out;
	}

	//初始化监听器和播放器
	protected void setupListeners()
	{
		//点击事件监听器
		setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Clicks act only while playing and only when the shown frame waits for a click;
				// on the last frame they do nothing.
				if(playing)
				{
					if(currentFrame != null && currentFrame.waitForClick)
					{
						int i = frameIndex + 1;
						if(frames != null && i < frames.size())
						{
							currentFrame = frames.get(i);
							// showFrame moves frameIndex to i and enqueues that frame with a 1 ms
							// delay, so it appears as soon as its bitmap has loaded.
							showFrame(1);
						}
					}
				}
			}
		});

		// The player keeps its own copy of cacheEnabled as read here; later changes to the view's
		// field do not reach it.
		player = new AnimationPlayer(getContext(), cacheEnabled, new FrameLoadListener()
		{
			public void onFrameLoaded(Frame frame, Bitmap bitmap)
			{
				if(active)
				{
					// The old bitmap is released before the swap unless a Frame holds it as its
					// source, because recycling a source would break that frame on later loops.
					if(currentBitmap != null && !isFrameSource(currentBitmap))
					{
						currentBitmap.recycle();
						currentBitmap = null;
					}
					// A null frame marks the end of a non-looping list: the old bitmap has been
					// released and nothing further is enqueued.
					if(frame != null)
					{
						currentFrame = frame;
						currentBitmap = bitmap;
						invalidate();
						//等待点击的帧停留，否则按duration播放下一帧
						if(!currentFrame.waitForClick)
						{
							// The next frame is enqueued now with this frame's duration as its
							// delay, so it replaces this one after that long, or later if its load
							// takes longer.
							showFrame(currentFrame.duration);
						}
					}
				}
				else
				{
					// When the view is not active, the loaded bitmap is released at once instead
					// of shown, unless it is a frame's own source.
					if(bitmap != null && !isFrameSource(bitmap)) bitmap.recycle();
				}
			}
		});
	}

	//是否为某帧的源图
	private boolean isFrameSource(Bitmap b)
	{
		if(frames != null)
		{
			for(Frame f : frames)
			{
				if(f != null && f.source == b) return true;
			}
		}
		return false;
	}

	//播放下一帧
	protected void showFrame(long delay)
	{
		// With looping on, passing the end wraps the index to 0. Without looping, an index past
		// the end enqueues a null frame, which ends the chain in onFrameLoaded.
		frameIndex++;
		if(looping && frameIndex >= frames.size()) frameIndex = 0;

		if(frames == null || frameIndex >= frames.size()) player.enqueue(null, delay);
		else player.enqueue(frames.get(frameIndex), delay);

	}

	/**
	 * 动画在view中的位置
	 */
	Matrix drawMatrix = new Matrix();

	@Override
	protected void onDraw(Canvas canvas)
	{
		//有图且图没被回收
		if(currentBitmap != null && currentBitmap.isRecycled() == false)
		{
			float scaleX = 1;
			float scaleY = 1;
			int translateX = 0;
			int translateY = 0;

			// Gravity is split into its two axes; an axis value with no matching case keeps scale
			// 1 and offset 0, the same as LEFT or TOP.
			int vert = Gravity.VERTICAL_GRAVITY_MASK & gravity;
			int horiz = Gravity.HORIZONTAL_GRAVITY_MASK & gravity;

			switch(horiz)
			{
				case Gravity.LEFT:
				{
					break;
				}

				case Gravity.CENTER_HORIZONTAL:
				{
					translateX = (getWidth() - currentBitmap.getWidth()) / 2;
					break;
				}

				case Gravity.FILL_HORIZONTAL:
				{
					int bw = currentBitmap.getWidth();
					if(bw > 0)
					{
						scaleX = ((float)getWidth()) / bw;
					}
					break;
				}

				case Gravity.RIGHT:
				{
					translateX = getWidth() - currentBitmap.getWidth();
					break;
				}
			}

			switch(vert)
			{
				case Gravity.TOP:
				{
					break;
				}

				case Gravity.CENTER_VERTICAL:
				{
					translateY = (getHeight() - currentBitmap.getHeight()) / 2;
					break;
				}

				case Gravity.FILL_VERTICAL:
				{
					int bh = currentBitmap.getHeight();
					if(bh > 0)
					{
						scaleY = ((float)getHeight()) / bh;
					}
					break;
				}

				case Gravity.BOTTOM:
				{
					translateY = getHeight() - currentBitmap.getHeight();
					break;
				}
			}

			// When only one axis is FILL, the other axis takes the same factor so the aspect ratio
			// is kept, and its centre or end offset is recomputed from the scaled size.
			if(scaleX == 1 && scaleY != 1)
			{
				switch(horiz)
				{
					case Gravity.CENTER_HORIZONTAL:
					{
						translateX = (getWidth() - ((int)(currentBitmap.getWidth() * scaleY))) / 2;
						break;
					}

					case Gravity.RIGHT:
					{
						translateX = getWidth() - ((int)(currentBitmap.getWidth() * scaleY));
						break;
					}
				}
				scaleX = scaleY;
			}
			else if(scaleX != 1 && scaleY == 1)
			{
				switch(vert)
				{
					case Gravity.CENTER_VERTICAL:
					{
						translateY = (getHeight() - ((int)(currentBitmap.getHeight() * scaleX))) / 2;
						break;
					}

					case Gravity.BOTTOM:
					{
						translateY = getHeight() - ((int)(currentBitmap.getHeight() * scaleX));
						break;
					}
				}
				scaleY = scaleX;
			}

			// Scaling is applied first and translation after, so the offsets are in view pixels
			// and are not scaled. With FILL on both axes, each axis scales on its own and the
			// image stretches.
			drawMatrix.reset();
			drawMatrix.postScale(scaleX, scaleY);
			drawMatrix.postTranslate(translateX, translateY);
			//将canvas和Matrix结合
			canvas.drawBitmap(currentBitmap, drawMatrix, null);

			//根据gravity的值 对matrix进行了不同的平移
			//再结合canvas进行绘制

		}
	}

	//动画播放器 播放器功能
	protected static class AnimationPlayer
	{
		protected Context context;
		//缓存开关
		protected boolean cacheEnabled;
		//素材列表
		protected ArrayList<FrameEntry> queue = new ArrayList<FrameEntry>();
		//等待索引
		protected int pendingCount = 0;
		//当前条目
		protected FrameEntry currentEntry;

		//核心执行线程
		protected HandlerThread workerThread;
		/**
		 * workerHandler runs on workerThread and does the decoding; uiHandler runs on the thread
		 * that built the player and drives the counter and the listener.
		 */
		protected Handler workerHandler;
		protected Handler uiHandler;
		//加载监听器
		protected FrameLoadListener listener;
		//是否运行中
		protected boolean running;

		public AnimationPlayer(Context context, boolean cacheEnabled, FrameLoadListener listener)
		{
			this.context = context;
			this.cacheEnabled = cacheEnabled;
			this.listener = listener;

			//创建工作线程 顾名思义只干活
			workerThread = new HandlerThread("my_anim_thread");
			//线程开了
			workerThread.start();
			workerHandler = new Handler(workerThread.getLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					if(msg.obj != null)
					{
						// The same entry goes back to the UI thread after its bitmap field is
						// filled; an entry with a null frame skips loading but is still reported.
						Message m = uiHandler.obtainMessage();
						m.obj = msg.obj;
						if(msg.obj instanceof FrameEntry)
						{
							if(((FrameEntry)msg.obj).frame != null)
							{
								((FrameEntry)msg.obj).bitmap = loadBitmap(context, ((FrameEntry)msg.obj).frame.source, cacheEnabled);
							}
						}
						uiHandler.sendMessage(m);
						//把新开线程读取到的图片传送给了UI线程
					}
				}
			};
			//无参Handler关联创建它的线程的Looper
			uiHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					if(msg.obj != null)
					{
						// Counts the load as one of the two completions each entry needs.
						pendingCount--;
						onFrameFinished();
					}
				}
			};

			running = true;
		}

		//每次frame完成后 都会处理进度
		protected void onFrameFinished()
		{
			//當等待為0時
			if(pendingCount <= 0)
			{
				//執行完畢
				FrameEntry entry = currentEntry;
				// The entry is cleared and the counter reset before the listener runs, because the
				// listener may enqueue the next frame, and scheduleNext starts an entry only when
				// pendingCount is 0.
				currentEntry = null;
				pendingCount = 0;
				if(entry != null) listener.onFrameLoaded(entry.frame, entry.bitmap);

				// Starts any entry that was queued while this one was in flight.
				scheduleNext();
			}
		}

		//添加到队列中
		public void enqueue(Frame frame, long delay)
		{
			// Entries run one at a time, in the order they were queued.
			queue.add(new FrameEntry(frame, delay));
			scheduleNext();
		}

		//下一条 唯一切换点
		protected void scheduleNext()
		{
			if(running)
			{
				if(pendingCount == 0 && queue.size() > 0)
				{
					// Two completions must arrive before the entry is delivered: the delay timer
					// below and the worker's load. E.g. a 100 ms delay with a 30 ms load delivers
					// at about 100 ms; with a 250 ms load it delivers at about 250 ms.
					pendingCount = 2;
					currentEntry = queue.remove(0);
					//当前时间后delay毫秒执行（定时器）
					//delay是持续时间 不是开始时间 结束时调用 onFrameFinished
					uiHandler.postDelayed(new Runnable()
					{
						public void run()
						{
							pendingCount--;
							onFrameFinished();
						}
					}, currentEntry.delay);
					//添加任务到任务队列
					Message msg = workerHandler.obtainMessage();
					msg.obj = currentEntry;
					workerHandler.sendMessage(msg);
				}
			}
		}
	}

	//动画
	public static class Frame
	{
		protected static int idCounter = 1;
		//帧id
		protected int frameId;
		//播放内容
		public Object source;
		//播放下一帧前的停留时间
		public long duration;
		//用点击控制动画播放  当前一帧停留 直到等待点击后 再播放下一帧
		public boolean waitForClick = false;

		public Frame()
		{
			// Ids come from a static counter that is incremented before use on each construction,
			// so the first Frame gets 2.
			frameId = ++idCounter;
		}
	}

	//播放项
	protected static class FrameEntry
	{
		public Frame frame;
		public long delay;
		/**
		 * Written on the worker thread and read on the UI thread after the message hop.
		 */
		public Bitmap bitmap;

		public FrameEntry(Frame frame, long delay)
		{
			this.frame = frame;
			this.delay = delay;
		}
	}

	//加载监听
	protected interface FrameLoadListener
	{
		/**
		 * Called on the UI thread once per delivered entry; frame is null at the end of a
		 * non-looping list.
		 */
		public void onFrameLoaded(Frame frame, Bitmap bitmap);
	}
}
