/*
 * Runs a dedicated looper thread that owns an EGL window surface and an external OES texture fed
 * by camera frames through a SurfaceTexture, and draws each frame through a RenderListener effect
 * renderer. Raw camera bytes come in through onVideoData, are copied under frameLock, and are
 * parsed by an optional TrackDataSource into track lists handed to the renderer just before
 * drawing. Other threads queue RenderTasks, and drawFrame runs the oldest one on each frame. The
 * expected order is: start the thread, waitUntilReady, setRenderCallback, then initGl, then
 * onSurfaceChanged, because the last two read RenderState from the callback and initGl builds the
 * renderer and the GPU tiers. Device and GPU strings become tier values that computeScale turns
 * into the renderer's zoom, and drawMode requests one-shot glReadPixels captures around a draw.
 */
package com.elnenor.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callbacks.AutoFocusControl;
import callbacks.VideoFrameListener;
import callbacks.RegionListener;

import camera.CameraHandler;
import camera.CameraHandlerThread;
import camera.CameraSize;
import camera.PreviewSurface;

import app.video.TrackData2;
import app.video.RenderListener;
import app.video.RenderHandler;
import app.video.RenderTask;
import egl.EglCore;
import app.stream.TrackDataSource;
import app.stream.IntBufferConsumer;

/**
 * GLSurfaceView 的渲染线程，负责与滤镜和效果进行渲染
 */
@SuppressLint("NewApi")
public class RenderThread<TRACK_DATA> extends Thread implements SurfaceTexture.OnFrameAvailableListener, AutoFocusControl, VideoFrameListener, RegionListener
{
	/**
	 * Log tag used by the screenshot paths.
	 */
	private final String threadName = "vv_RenderThread";
	private final boolean debugFlag = false;
	/**
	 * Timing and logging switches; when true, drawFrame, processFrame and the screenshot task
	 * measure their cost in milliseconds.
	 */
	private boolean renderTiming = false;
	private boolean decodeTiming = false;
	private boolean verboseLog = false;

	/**
	 * Set by stopRender and never cleared in this class; once true, queueTask, putTask,
	 * onVideoData, updateAndDraw and drawFrame all return early.
	 */
	private boolean stopped;
	/**
	 * Result of the last swapBuffers; false makes drawFrame call stopRender.
	 */
	private boolean renderDone;

	/**
	 * True only after initGl has created the surface texture; cleared when initGl fails or in
	 * releaseGl, which turns every draw path into a no-op.
	 */
	private boolean initialized;

	/**
	 * Accepted range 0..6 through setDrawMode. 1 suspends drawing. 2 to 5 are one-shot capture
	 * requests that drawFrame resets to 0 (for 2 and 3) or to 1 (for 4 and 5) once the capture is
	 * taken. 6 asks for an extra pass after the swap.
	 */
	private int drawMode;

	/**
	 * Created in initThread on this thread; other threads post frame messages through it.
	 */
	private RenderHandler eventLoop;

	private RenderListener effectRenderer;

	/**
	 * Wraps the OES texture named by textureId; camera output lands here and is latched by
	 * updateAndDraw.
	 */
	private SurfaceTexture surfaceTexture;

	/**
	 * Supplies either a Surface or a SurfaceHolder for the EGL window surface; released in
	 * releaseAll.
	 */
	private PreviewSurface sourceProvider;

	/**
	 * Shared frame and orientation parameters, fetched again from renderCallback in both initGl
	 * and onSurfaceChanged.
	 */
	private RenderState renderState;

	private int textureId;

	private Context context;

	/**
	 * Guards threadReady for the initThread/waitUntilReady handshake.
	 */
	private Object stateLock;

	private boolean threadReady = false;

	/**
	 * Makes onFirstFrameAvailable fire once per callback; setRenderCallback resets it.
	 */
	private boolean readyNotified;

	private RenderCallback renderCallback;

	/**
	 * Owns the display window surface; its context is shared with screenShotEgl.
	 */
	private EglCore sourceEgl;

	private int viewWidth;

	private int viewHeight;

	/**
	 * Offscreen surface sized to the view, built in onSurfaceChanged only when screenShotMode is 0
	 * or 1.
	 */
	private EglCore screenShotEgl;

	/**
	 * Chosen by computeScale and passed to effectRenderer.setTouchZoom.
	 */
	private float zoomScale = 1.0f;
	/**
	 * aspectRatio is surface height divided by width. A change sets aspectChanged and
	 * pendingFrames, which hold off normal drawing until both clear.
	 */
	private boolean aspectChanged;
	private float aspectRatio;

	/**
	 * fpsFrames counts frames in the current one-second window. frameCounter counts frames drawn
	 * during an aspect hold-off. pendingFrames starts at -1 and is the number of
	 * cleared-but-undrawn frames still owed after an aspect change.
	 */
	private int fpsFrames;
	private int frameCounter;
	private int pendingFrames = -1;

	/**
	 * Scale factors last applied to mvpMatrix by applyScale.
	 */
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;

	/**
	 * fpsValue holds the last full window's frame count. The two cost fields hold the last
	 * measured draw and parse times in milliseconds.
	 */
	private boolean fpsEnabled;
	private int fpsValue;
	private long fpsWindowStart;
	private long renderCostMs;
	private long decodeCostMs;

	/**
	 * texMatrix receives the SurfaceTexture transform. texMatrixCopy and adjustedTexMatrix form
	 * the one-entry cache behind adjustTexMatrix.
	 */
	private float[] projectionMatrix;
	private float[] viewMatrix;
	private float[] mvpMatrix;
	private float[] texMatrix;
	private float[] texMatrixCopy;
	private float[] adjustedTexMatrix;

	private int gpuTier; // 0：未知；1：高端；2：中端；3：低端；
	private int levelTier; // 0：未知；1：高端；2：中端级+；3：中端级-;
	/**
	 * Set by applyDeviceInfo and raised in detectGpu; computeGpuTier and computeScale test it
	 * against fixed ranges.
	 */
	private int deviceScore; // 根据芯片型号估算的分值
	/**
	 * deviceModel is the upper-cased build model. socName and gpuName record the strings that
	 * produced the score and tier. deviceFlag, when true, skips the tier-1 refinement in
	 * computeScale's widest buckets.
	 */
	private String deviceModel;
	private String socName;
	private String gpuName;
	private boolean deviceFlag;

	/**
	 * 修正纹理矩阵的缩放与平移，结果按输入矩阵缓存
	 */
	private float[] adjustTexMatrix(float[] texMat)
	{
		// A matrix with element 4 equal to exactly 1 or -1 is passed through uncorrected: it is
		// copied as is into adjustedTexMatrix.
		if (texMat[4] == 1.0f || texMat[4] == -1.0f)
		{
			// Cache hit for the pass-through branch; a null texMatrixCopy marks that the last call
			// took this branch. The returned array is shared state, so callers must not modify it.
			if (adjustedTexMatrix != null && Arrays.equals(texMat, adjustedTexMatrix)
					&& (texMatrixCopy == null || Arrays.equals(texMat, texMatrixCopy)))
			{
				return adjustedTexMatrix;
			}
			// Dropping texMatrixCopy invalidates the corrected-branch cache, so a later
			// non-pass-through matrix is recomputed.
			texMatrixCopy = null;
			if (adjustedTexMatrix == null)
			{
				adjustedTexMatrix = new float[16];
			}
			System.arraycopy(texMat, 0, adjustedTexMatrix, 0, adjustedTexMatrix.length);
			return adjustedTexMatrix;
		}

		// Corrected-branch cache: texMatrixCopy holds the last raw input and adjustedTexMatrix
		// holds its corrected result.
		if (adjustedTexMatrix != null && texMatrixCopy != null && Arrays.equals(texMat, texMatrixCopy))
		{
			return adjustedTexMatrix;
		}
		if (texMatrixCopy == null)
		{
			texMatrixCopy = new float[16];
		}
		System.arraycopy(texMat, 0, texMatrixCopy, 0, texMatrixCopy.length);

		if (adjustedTexMatrix == null)
		{
			adjustedTexMatrix = new float[16];
		}
		System.arraycopy(texMat, 0, adjustedTexMatrix, 0, adjustedTexMatrix.length);

		// Rotation comes from elements 0 and 1, scales from column lengths, and translations from
		// elements 12 and 13.
		float angle = getRotationDegrees(texMat);
		float sx = getScale(texMat, 0, 1);
		float sy = getScale(texMat, 1, 1);
		float tx = getTranslation(texMat, 0);
		float ty = getTranslation(texMat, 1);

		// Inverse scales undo the transform's scaling, e.g. sx 0.5 gives scaleX 2. A zero scale
		// leaves 1, so there is no division by zero.
		float scaleX = 1.0f;
		if (sx != 0.0f)
		{
			scaleX = Math.abs(1 / sx);
		}
		float scaleY = 1.0f;
		if (sy != 0.0f)
		{
			scaleY = Math.abs(1 / sy);
		}
		float transX = 0f;
		// Translations of 0, 1 or -1 need no shift. Otherwise, |tx| above 0.1 maps to tx - 1 (0.25
		// gives -0.75) and a smaller tx is negated (0.05 gives -0.05).
		if (tx != 0.0f && tx != 1.0f && tx != -1.0f)
		{
			if (Math.abs(tx) > 0.1f)
			{
				transX = tx - 1.0f;
			}
			else
			{
				transX = -tx;
			}
		}
		float transY = 0f;
		if (ty != 0.0f && ty != 1.0f && ty != -1.0f)
		{
			transY = -ty;
		}
		// translateM is applied after scaleM, so the shift is expressed in the already-scaled
		// texture frame.
		Matrix.scaleM(adjustedTexMatrix, 0, scaleX, scaleY, 1.0f);
		// When the rounded angle is exactly 90 or 270, the texture axes are swapped, so the x and
		// y shifts trade places.
		if (angle == 90 || angle == 270)
		{
			Matrix.translateM(adjustedTexMatrix, 0, transY, transX, 0f);
		}
		else
		{
			Matrix.translateM(adjustedTexMatrix, 0, transX, transY, 0f);
		}
		return adjustedTexMatrix;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * 新建一个GLSurfaceView的渲染线程
	 *
	 * @param context          上下文，用于获取渲染需要的资源
	 * @param surfaceProvider  渲染数据提供者，它使用渲染数据提供视频帧并返回一个Surface对象
	 */
	public RenderThread(Context context, PreviewSurface surfaceProvider)
	{
		this.context = context;
		this.sourceProvider = surfaceProvider;
		stateLock = new Object();
		// The task map exists before the thread starts, so putTask can be called from other
		// threads early. initDeviceModel sets screenShotMode to 2, for which onSurfaceChanged
		// builds no offscreen surface.
		ensureTaskMap();
		initDeviceModel();
	}

	/**
	 * Set when onVideoData has copied a frame into frameBuffer and cleared during an aspect
	 * hold-off; drawFrame and processFrame read it to decide whether to parse bytes.
	 */
	private boolean hasFrameData;

	/**
	 * Created lazily in onVideoData before frameBuffer is first filled, so it is non-null whenever
	 * frameBuffer is. It guards frameBuffer between the camera callback thread and this thread.
	 */
	private Object frameLock;

	/**
	 * frameBuffer is written by the producer. frameCopy is this thread's private snapshot, so
	 * parsing never races with the next incoming frame.
	 */
	private byte[] frameBuffer;

	private byte[] frameCopy;

	/**
	 * One int per RGBA pixel for the current capture; the field is dropped after each shot.
	 */
	private IntBuffer pixelBuffer;

	/**
	 * Taken from effectRenderer.isRunning() at surface change; when true, onVideoData keeps frame
	 * copies even without a frameFilter.
	 */
	private boolean usesSourceCopy;

	private TrackDataSource frameFilter;

	/**
	 * Lets the capture runnable report its success back to takeScreenShot.
	 */
	private static abstract class ScreenShotTask implements Runnable
	{
		public boolean success;
	}

	private IntBufferConsumer screenShotListener;

	/**
	 * True only while run() executes; drawFrame passes it to stopRender so a failed swap quits the
	 * looper only from the running thread.
	 */
	private boolean threadRunning;

	/**
	 * 渲染线程入口
	 */
	@Override
	public void run()
	{
		threadRunning = true;
		// Display priority keeps frame latching and swapping from being starved by background
		// work.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);

		// The looper is prepared before initThread builds the event loop. loop() blocks until the
		// looper quits through stopRender(true), and only then does cleanupThread release GL and
		// state on this same thread.
		Looper.prepare();
		initThread();
		Looper.loop();
		cleanupThread();

		threadRunning = false;
	}

	/**
	 * 渲染线程初始化
	 */
	public void initThread()
	{
		// Readiness is published only after eventLoop and sourceEgl exist, so a thread woken in
		// waitUntilReady can use them.
		eventLoop = new RenderHandler(this);
		sourceEgl = new EglCore(true, true);
		synchronized (stateLock)
		{
			threadReady = true;
			stateLock.notify();
		}
	}

	/**
	 * 渲染线程析构
	 */
	public void cleanupThread()
	{
		// GL objects are released first, so the EGL window surface built on sourceProvider's
		// surface is gone before releaseAll releases the provider.
		releaseGl();
		releaseAll();
		if (eventLoop != null)
		{
			eventLoop.release();
			eventLoop = null;
		}

		synchronized (stateLock)
		{
			threadReady = false;
		}
		stateLock = null;
	}

	/**
	 * Runs on this thread after initGl. It re-fetches RenderState, records the view size, rebuilds
	 * the capture surface, forces frame-size detection again, and reconfigures the renderer's
	 * projection, scale and zoom. It throws when the callback yields no RenderState.
	 */
	public void onSurfaceChanged(int surfaceWidth, int surfaceHeight)
	{
		if (renderCallback != null)
		{
			renderState = renderCallback.getRenderState();
		}
		if (renderState == null)
		{
			throw new RuntimeException("RenderHelper is null");
		}
		int newWidth = surfaceWidth;
		int newHeight = surfaceHeight;
		viewWidth = newWidth;
		viewHeight = newHeight;
		// Example: a 1080x1920 surface gives 1.7777778. Any change starts a hold-off of two
		// cleared frames so drawing waits for the camera to settle on the new shape.
		float newAspect = newHeight * 1.0f / newWidth;
		if (aspectRatio != newAspect)
		{
			aspectRatio = newAspect;
			aspectChanged = true;
			pendingFrames = 2;
		}
		// Any previous offscreen surface is released before it is possibly rebuilt at the new
		// size.
		if (screenShotEgl != null)
		{
			screenShotEgl.makeNothingCurrent();
			screenShotEgl.releaseOffscreenSurface();
			screenShotEgl = null;
		}
		// Only modes 0 and 1 get an offscreen surface sharing sourceEgl's context. With mode 2,
		// takeScreenShot(true) returns false.
		switch (screenShotMode)
		{
			case 0:
			case 1:
				screenShotEgl = new EglCore(sourceEgl.getContext());
				screenShotEgl.createOffscreenSurface(viewWidth, viewHeight);
				break;
		}
		// frameKey 0 makes the next onVideoData rerun updateFrameParams, so the preview size is
		// matched to the new view.
		renderState.frameWidth = viewWidth;
		renderState.frameHeight = viewHeight;
		renderState.frameKey = 0;
		renderState.frameReady = false;
		// computeScale reads gpuTier and deviceScore, which initGl sets. Before that, gpuTier is 0
		// and every branch yields 1.0.
		computeScale(newWidth, newHeight, aspectRatio);
		if (effectRenderer != null)
		{
			// onStart is called once per renderer lifetime, guarded by effectInited, which
			// releaseGl resets.
			if (!effectInited)
			{
				effectRenderer.onStart();
				effectInited = true;
			}
			setupProjection(viewWidth, viewHeight);
			applyScale(scaleX, scaleY);
			effectRenderer.setTouchZoom(viewWidth, viewHeight, zoomScale);
			effectRenderer.onStop();
			usesSourceCopy = effectRenderer.isRunning();
		}
		else
		{
			// Without a renderer only the viewport follows the new size.
			GLES20.glViewport(0, 0, viewWidth, viewHeight);
		}
		// While a hold-off is active, a frame-texture message is posted so the cleared frames are
		// worked through.
		if ((aspectChanged || pendingFrames > 0) && getEventLoop() != null)
		{
			getEventLoop().postFrameTexture();
		}
	}

	private boolean effectInited;

	/**
	 * 初始化GL，设置视频对象
	 */
	public void initGl()
	{
		try
		{
			// Same RenderState lookup as onSurfaceChanged; a missing state aborts initialization
			// through the catch below.
			if (renderCallback != null)
			{
				renderState = renderCallback.getRenderState();
			}
			if (renderState == null)
			{
				throw new RuntimeException("RenderHelper is null");
			}

			// The provider answers EglCore's request with either the Surface or the SurfaceHolder,
			// depending on the flag passed in.
			sourceEgl.createWindowSurface(new EglCore.ContextProvider()
			{
				@Override
				public Object create(boolean texture)
				{
					if (texture){
						return sourceProvider.getSurface();
					}
					return sourceProvider.getSurfaceHolder();
				}
			});

			// The context must be current before createSurfaceTexture generates the texture name.
			sourceEgl.makeCurrent();
			if (!createSurfaceTexture())
			{
				throw new RuntimeException("Error creating source texture");
			}

			// initialized is set before the listener is attached, so the first frame callbacks are
			// not dropped by drawFrame's guard.
			initialized = true;
			attachFrameListener();

			// Hands the new SurfaceTexture to the camera handler as its preview target; this needs
			// both renderState and surfaceTexture, hence this position.
			bindFrameSource();
			initMatrices();

			// Identity until the first getTransformMatrix in drawFrame.
			Matrix.setIdentityM(texMatrix, 0);

			// applyDeviceInfo must set the base deviceScore before detectGpu adds to it, and
			// computeGpuTier needs both results, so these calls stay in this order.
			if (renderCallback != null)
			{
				effectRenderer = renderCallback.createRenderer(context);
				applyDeviceInfo(renderCallback.getDeviceInfo());
			}
			if (effectRenderer == null)
			{
				throw new NullPointerException("RenderManager is null");
			}
			// glGetString needs the context made current above.
			detectGpu();
			computeGpuTier();
			effectRenderer.onRelease();
		}
		catch (Throwable t)
		{
			// Any failure, including a missing callback or renderer, is logged and leaves
			// initialized false, so all draw paths return early.
			t.printStackTrace();
			initialized = false;
		}
	}

	public void onIdle()
	{
	}

	private void initMatrices()
	{
		// Only mvpMatrix starts as identity; the projection and view arrays are filled by
		// setupProjection.
		projectionMatrix = new float[16];
		viewMatrix = new float[16];
		mvpMatrix = new float[16];
		texMatrix = new float[16];
		Matrix.setIdentityM(mvpMatrix, 0);
	}

	private void initDeviceModel()
	{
		// A fixed locale makes the upper-casing independent of the device's language settings.
		deviceModel = Build.MODEL.toUpperCase(Locale.CHINA);
		screenShotMode = 2;
	}

	private void setupProjection(int width, int height)
	{
		// The eye sits at z=3, the same distance as the near plane. A quad at z=0 spanning
		// -ratio..ratio by -1..1 therefore exactly fills the view.
		final float ratio = (width * 1.0f) / height;
		Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 3, 7);
		Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 3f, 0f, 0f, 0f, 0f, 1f, 0f);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * 将一个任务，放入消息队列
	 *
	 * @param task 任务的运行对象
	 */
	public void queueTask(RenderTask task)
	{
		// Ids cycle from 1 to 30, e.g. the 31st call gets id 1. If the older task with that id is
		// still pending, putTask replaces it.
		if (stopped)
		{
			return;
		}
		if (task != null)
		{
			if (++taskCounter > 30)
			{
				taskCounter = 1;
			}
			putTask(taskCounter, task);
		}
	}

	/**
	 * 将一个任务，放入消息队列
	 *
	 * @param taskId 任务的运行标志
	 * @param task   任务的运行对象
	 */
	public void putTask(Integer taskId, RenderTask task)
	{
		if (stopped)
		{
			return;
		}
		if (taskId != null && task != null)
		{
			ensureTaskMap();
			// Producers on other threads and drawFrame on this thread both touch the map, so it is
			// locked here.
			synchronized (pendingTasks)
			{
				// Removing before putting moves a reused id to the end of the insertion order, so
				// the replacement runs after tasks queued earlier.
				if (pendingTasks.containsKey(taskId))
				{
					pendingTasks.remove(taskId);
				}

				pendingTasks.put(taskId, task);
			}
		}
	}

	/**
	 * 停止渲染，释放资源
	 *
	 * @param whenDone 是否退出线程
	 */
	public void stopRender(boolean whenDone)
	{
		// Stopping is permanent for this instance. Looper.myLooper() is the caller's looper, so
		// quitting this render loop requires calling on this thread.
		stopped = true;
		detachFrameListener();
		if (whenDone)
		{
			Looper.myLooper().quit();
		}
	}

	public void updateAspect(int newWidth, int newHeight)
	{
		if (effectRenderer != null)
		{
			int outHeight = viewHeight;
			float viewHeightF = outHeight;
			int outWidth = viewWidth;
			// targetHeight is viewHeight when the preview ratio differs from the view's
			// height/width ratio, and otherwise the scaled width. Example: view 1080x1920 with
			// preview 1920x1080 gives scaledWidth 1920, the ratios match, targetHeight is 1920,
			// and scaleY is 1.
			float scaledWidth = outWidth * (newWidth * 1.0f / newHeight);
			float targetHeight = scaledWidth / outWidth != outHeight * 1.0f / outWidth ? outHeight : scaledWidth;
			scaleX = 1.0f;
			applyScale(1.0f, scaleY = targetHeight / viewHeightF);
			effectRenderer.onSizeChanged(newWidth, newHeight);
		}
	}

	public void bindFrameSource()
	{
		CameraHandler handler = null;
		if (renderState != null)
		{
			handler = renderState.getCameraHandler();
		}
		if (handler != null && surfaceTexture != null)
		{
			// The camera handler receives the SurfaceTexture wrapped as a PreviewSurface.
			handler.setSurface(new PreviewSurface<>(surfaceTexture));
		}
	}

	private boolean doScreenShot(int width, int height, IntBufferConsumer callback)
	{
		try
		{
			// A failed allocation is caught and logged, so the method returns false instead of
			// reading pixels.
			if (pixelBuffer == null)
			{
				pixelBuffer = IntBuffer.allocate(width * height);
			}
			else if (pixelBuffer.capacity() != width * height)
			{
				pixelBuffer.clear();
				pixelBuffer = IntBuffer.allocate(width * height);
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		if (pixelBuffer == null)
		{
			return false;
		}
		pixelBuffer.rewind();
		// glReadPixels reads from the current read surface starting at the lower-left corner, so
		// the consumer receives rows bottom-up as RGBA bytes packed into ints.
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
		pixelBuffer.rewind();
		if (callback != null)
		{
			callback.consume(pixelBuffer, width, height);
		}
		else
		{
			Log.i(threadName, "doScreenShot: callback is null");
		}
		pixelBuffer.clear();
		pixelBuffer = null;
		return true;
	}

	public void setFrameProcessor(TrackDataSource filter)
	{
		this.frameFilter = filter;
	}

	public void setRenderCallback(RenderCallback callback)
	{
		// A null callback is rejected. A new one gets its own first-frame notification because
		// readyNotified is reset.
		if (callback == null)
		{
			throw new NullPointerException("RenderCallback is null");
		}
		renderCallback = callback;
		readyNotified = false;
	}

	public void setDrawMode(int mode)
	{
		// Values outside 0..6 are ignored. 0 and 1 always take effect, while 2..6 are accepted
		// only when the mode is 0. For example, with 4 pending, setDrawMode(2) is ignored and
		// setDrawMode(0) cancels the capture.
		if (mode < 0 || mode > 6)
		{
			return;
		}
		if (mode == 0 || mode == 1 || drawMode == 0)
		{
			drawMode = mode;
		}
	}

	public void setScreenShotListener(IntBufferConsumer callback)
	{
		this.screenShotListener = callback;
	}

	public RenderHandler getEventLoop()
	{
		return eventLoop;
	}

	public RenderListener getEffectRenderer()
	{
		return effectRenderer;
	}

	public SurfaceTexture getSurfaceTexture()
	{
		return surfaceTexture;
	}

	/**
	 * 绑定视频对象帧数据回调函数
	 */
	public void attachFrameListener()
	{
		if (surfaceTexture != null)
		{
			surfaceTexture.setOnFrameAvailableListener(this);
		}
	}

	/**
	 * 等待渲染线程初始化完成
	 */
	public void waitUntilReady()
	{
		// Blocks the caller until initThread sets threadReady. The loop absorbs spurious wakeups,
		// and an interruption is logged while waiting continues.
		synchronized (stateLock)
		{
			while (!threadReady)
			{
				try
				{
					stateLock.wait();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Outside an aspect hold-off this callback only sends the first-frame notification. During a
	 * hold-off it drives drawFrame itself, because updateAndDraw refuses to draw then.
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture texture)
	{
		if (!readyNotified)
		{
			if (renderCallback != null)
			{
				readyNotified = true;
				renderCallback.onFirstFrameAvailable();
			}
		}
		boolean changed = aspectChanged;
		if (changed || pendingFrames > 0)
		{
			int count = ++frameCounter;
			// The hold-off ends after the eleventh counted frame; frameCounter is reset in
			// drawFrame once the pending frames are used up.
			if (changed && count > 10)
			{
				aspectChanged = false;
			}
			// Raw bytes are not parsed while the view shape is settling.
			hasFrameData = false;
			drawFrame();
		}
	}

	@Override
	public void setAutoFocus(boolean flag)
	{
		// Only true is recorded, as forceUpdate, which makes the next onVideoData recompute the
		// frame parameters; false is ignored.
		if (flag)
		{
			if (renderState != null)
			{
				renderState.forceUpdate = flag;
			}
		}
	}

	@Override
	public void setFaceDetection(boolean flag)
	{

	}

	@Override
	public void onVideoData(byte[] data)
	{
		if (!initialized || stopped)
		{
			return;
		}
		// Camera bytes are ignored while drawing is suspended with mode 1.
		if (renderState != null && drawMode != 1)
		{
			// Parameters are recomputed when forced or after onSurfaceChanged reset frameKey.
			// pendingRefresh becomes true whenever forceUpdate ends false, which includes every
			// successful update, so processFrame re-seeks the filter with the new preview size.
			if (renderState.forceUpdate || renderState.frameKey == 0)
			{
				updateFrameParams(data.length);
				pendingRefresh = !renderState.forceUpdate;
			}
			if (getEventLoop() == null)
			{
				return;
			}
			// Bytes are copied only outside a hold-off and only when something consumes them: a
			// running renderer or a frame filter. The copy lets the caller reuse its array at
			// once.
			if (!aspectChanged && pendingFrames <= 0)
			{
				if (usesSourceCopy || frameFilter != null)
				{
					if (frameLock == null)
					{
						frameLock = new Object();
					}
					synchronized (frameLock)
					{
						if (data != null)
						{
							if (frameBuffer == null || frameBuffer.length != data.length)
							{
								frameBuffer = new byte[data.length];
							}
							System.arraycopy(data, 0, frameBuffer, 0, data.length);
							hasFrameData = true;
						}
					}
				}
			}
			else
			{
				hasFrameData = false;
			}
			// A frame message is posted even when no copy was taken.
			if (getEventLoop() != null)
			{
				getEventLoop().postFrame();
			}
		}
	}

	private boolean pendingRefresh;

	/**
	 * Matches the frame's byte length to a camera size, treating each frame as 1.5 bytes per
	 * pixel. Example: 1382400 bytes give key 921600, which a 1280x720 entry would match.
	 */
	private void updateFrameParams(int srcDataLength)
	{
		CameraHandler handler = renderState.getCameraHandler();
		CameraHandlerThread delegate = null;
		if (handler != null)
		{
			delegate = (CameraHandlerThread) handler.getCamera();
		}
		if (delegate == null)
		{
			return;
		}
		// Nothing to do when the same camera already produced a frame of this length.
		if (renderState.cameraId == delegate.getCameraId() && renderState.frameKey == srcDataLength)
		{
			return;
		}
		if (delegate.getSizeMap() == null)
		{
			return;
		}
		Map<Integer, CameraSize> sizeMap = delegate.getSizeMap();
		if (sizeMap == null || sizeMap.isEmpty())
		{
			return;
		}
		CameraSize size = null;
		int frameKey = (int) (srcDataLength / 1.5f);
		for (Map.Entry<Integer, CameraSize> entry : sizeMap.entrySet())
		{
			if (entry.getKey() == frameKey)
			{
				size = entry.getValue();
				break;
			}
		}
		if (size == null)
		{
			return;
		}
		renderState.frameKey = srcDataLength;
		renderState.previewWidth = size.getLongSide();
		renderState.previewHeight = size.getShortSide();
		// The expected frame length is kept so processFrame can spot a resolution switch.
		renderState.frameBytes = (long) (size.area() * 1.5f);
		renderState.aspectScale = size.aspectRatio();
		renderState.cameraOrientation = delegate.getOrientation();
		renderState.cameraId = delegate.getCameraId();
		renderState.frontFacing = delegate.isFrontFacing();
		renderState.sensorOrientation = delegate.getExtraRotation();
		// A view taller than 16:9 divides the preview's long side by viewWidth times the size's
		// aspect. Otherwise it divides by viewHeight, e.g. preview 1920 on a 1920-high view gives
		// 1.0.
		if (aspectRatio > 16 * 1.0f / 9)
		{
			renderState.zoomScale = 1.0f * renderState.previewWidth / (viewWidth * renderState.aspectScale);
		}
		else
		{
			renderState.zoomScale = 1.0f * renderState.previewWidth / viewHeight;
		}
		// Rotation is stored in quarter turns 0..3. Back camera at deviceRotation 0: 270, then
		// (450-270)%360/90 = 2. Front camera at 0: 270+90 is 360, giving 0, and a
		// sensorOrientation of 90 adds one turn, giving 1.
		int rotateDegrees = (renderState.deviceRotation + 270) % 360;
		if (renderState.frontFacing)
		{
			rotateDegrees += 90;
			renderState.rotation = ((360 - rotateDegrees % 360) % 360) / 90;
			if (renderState.sensorOrientation != 0)
			{
				renderState.rotation = (renderState.rotation + renderState.sensorOrientation / 90) % 4;
			}
		}
		else
		{
			renderState.rotation = ((450 - rotateDegrees) % 360) / 90;
		}
		// forceUpdate is cleared only after a successful match; updateAspect then rescales for the
		// new preview size.
		renderState.forceUpdate = false;
		updateAspect(renderState.previewWidth, renderState.previewHeight);
	}

	@Override
	public void onRegionChanged(int level, int dgree, float offsetX, float offsetY)
	{
		if (renderState != null)
		{
			// Uses the same rotation formulas as updateFrameParams. lastRotation maps 0 degrees to
			// 1 and 90 degrees to 0.
			renderState.deviceRotation = dgree;
			renderState.lastRotation = ((450 - renderState.deviceRotation) % 360) / 90;
			int rotateDegrees = (renderState.deviceRotation + 270) % 360;
			if (renderState.frontFacing)
			{
				rotateDegrees += 90;
				renderState.rotation = ((360 - rotateDegrees % 360) % 360) / 90;
				if (renderState.sensorOrientation != 0)
				{
					renderState.rotation = (renderState.rotation + renderState.sensorOrientation / 90) % 4;
				}
			}
			else
			{
				renderState.rotation = ((450 - rotateDegrees) % 360) / 90;
			}
		}
	}

	private void ensureTaskMap()
	{
		if (pendingTasks == null)
		{
			pendingTasks = new LinkedHashMap<>();
		}
	}

	/**
	 * Stops new frame callbacks and destroys the renderer's content; the renderer reference itself
	 * stays until releaseGl.
	 */
	private void detachFrameListener()
	{
		if (surfaceTexture != null)
		{
			surfaceTexture.setOnFrameAvailableListener(null);
		}
		if (effectRenderer != null)
		{
			effectRenderer.onDestroy();
		}
	}

	/**
	 * The capture surface, renderer, surface texture and finally the EGL window and context are
	 * released in that order. Errors are caught so cleanupThread still reaches releaseAll.
	 */
	private void releaseGl()
	{
		try
		{
			if (screenShotEgl != null)
			{
				screenShotEgl.makeNothingCurrent();
				screenShotEgl.releaseOffscreenSurface();
				screenShotEgl = null;
			}
			if (effectRenderer != null)
			{
				effectRenderer.setMirror(true);
				effectRenderer = null;
			}
			effectInited = false;
			if (surfaceTexture != null)
			{
				surfaceTexture.setOnFrameAvailableListener(null);
				surfaceTexture = null;
			}
			if (sourceEgl != null)
			{
				sourceEgl.makeNothingCurrent();
				sourceEgl.releaseWindowSurface();
				sourceEgl.release();
				sourceEgl = null;
			}
			initialized = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private int taskCounter;

	/**
	 * Insertion-ordered, so drawFrame always takes the oldest task.
	 */
	private LinkedHashMap<Integer, RenderTask> pendingTasks;

	private boolean hasPendingEffect()
	{
		return false;
	}

	private boolean needsExtraPass(float[] mvpMatrix, int textureId, float[] texMatrix)
	{
		return false;
	}

	/**
	 * Checked against 0..3 by the capture logic; set to 2 in initDeviceModel.
	 */
	private int screenShotMode;

	private void applyScale(float scaleX, float scaleY)
	{
		// mvpMatrix is reset to identity and then scaled in x and y, replacing whatever it held
		// before.
		Matrix.setIdentityM(mvpMatrix, 0);
		Matrix.scaleM(mvpMatrix, 0, scaleX, scaleY, 1.0f);
	}

	/**
	 * With byFilter, the capture runs synchronously against screenShotEgl and returns its result;
	 * the caller must make sourceEgl current again when this returns true. Otherwise the capture
	 * task is handed to effectRenderer.postToGlThread.
	 */
	private boolean takeScreenShot(boolean byFilter)
	{
		if (screenShotListener == null)
		{
			Log.i(threadName, "ScreenShotCallback is null");
			return false;
		}
		ScreenShotTask task = new ScreenShotTask()
		{
			@Override
			public void run()
			{
				long startTime = verboseLog ? System.nanoTime() : 0;
				this.success = doScreenShot(viewWidth, viewHeight, screenShotListener);
				if (verboseLog)
				{
					Log.i(threadName, "screenShot: takeType:" + screenShotMode + ", " + ((System.nanoTime() - startTime) / 1000000L));
				}
			}
		};
		if (byFilter)
		{
			if (screenShotEgl == null || screenShotEgl.getEglSurface() == null)
			{
				return false;
			}
			try
			{
				// screenShotEgl is made current through makeReadCurrent with sourceEgl's window
				// surface, so the read targets the frame just drawn there.
				screenShotEgl.makeReadCurrent(sourceEgl.getEglSurface());
			}
			catch (Throwable t)
			{
				t.printStackTrace();
				return false;
			}
			task.run();
			screenShotEgl.swapBuffers();
		}
		else
		{
			if (effectRenderer != null)
			{
				effectRenderer.postToGlThread(task);
			}
		}
		return task.success;
	}

	public void updateAndDraw()
	{
		// Called to present the newest camera image.
		if (!initialized || stopped)
		{
			return;
		}
		if (renderState == null || drawMode == 1)
		{
			return;
		}
		if (surfaceTexture != null)
		{
			try
			{
				// updateTexImage latches the newest image into the OES texture and must run on the
				// thread owning the context. A failure is logged and the previous image is drawn.
				surfaceTexture.updateTexImage();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
		// During a hold-off the image is latched but not drawn; onFrameAvailable drives the
		// cleared frames then.
		if (aspectChanged || pendingFrames > 0)
		{
			return;
		}
		drawFrame();
	}

	private boolean shouldDraw;

	private boolean takeScreenShotByType(boolean filter, int requireType)
	{
		// Before the swap (filter true), type 0 captures synchronously and any other type posts a
		// capture to the renderer. After the swap, type 1 captures synchronously, type 3 posts,
		// and 0 and 2 do nothing. True means a synchronous capture succeeded and the caller must
		// restore sourceEgl.
		if (filter)
		{
			if (requireType == 0)
			{
				return takeScreenShot(true);
			}
			takeScreenShot(false);
		}
		else
		{
			if (requireType == 1)
			{
				return takeScreenShot(true);
			}
			else if (requireType == 3)
			{
				takeScreenShot(false);
			}
		}
		return false;
	}

	public void drawFrame()
	{
		if (!initialized || stopped)
		{
			return;
		}
		if (renderState == null || drawMode == 1)
		{
			return;
		}
		if (fpsEnabled)
		{
			// Once at least one second has passed since the window start, fpsValue takes the count
			// (30 frames in 1.02 s gives 30), and the next frame opens a new window.
			if (fpsFrames > 0 && (System.nanoTime() - fpsWindowStart) / 1000000L >= 1000)
			{
				fpsValue = fpsFrames;
				fpsFrames = 0;
			}
			if (fpsFrames == 0)
			{
				fpsWindowStart = System.nanoTime();
			}
			fpsFrames++;
		}

		if (hasFrameData)
		{
			// The snapshot is taken under frameLock so the producer can overwrite frameBuffer
			// while processFrame parses frameCopy.
			if (frameBuffer != null)
			{
				synchronized (frameLock)
				{
					if (frameCopy == null || frameCopy.length != frameBuffer.length)
					{
						frameCopy = new byte[frameBuffer.length];
					}
					System.arraycopy(frameBuffer, 0, frameCopy, 0, frameBuffer.length);
				}
			}
			processFrame(frameCopy);
		}

		if (pendingTasks != null && pendingTasks.size() > 0)
		{
			Integer currentTaskId = null;
			RenderTask currentTask = null;
			// Only the oldest task is removed per frame, under the lock. It runs outside the lock
			// so it can queue more tasks without blocking producers.
			synchronized (pendingTasks)
			{
				Iterator<Map.Entry<Integer, RenderTask>> iterator = pendingTasks.entrySet().iterator();
				if (iterator.hasNext())
				{
					Map.Entry<Integer, RenderTask> entry = iterator.next();
					currentTaskId = entry.getKey();
					currentTask = entry.getValue();
				}
				if (currentTaskId != null)
				{
					pendingTasks.remove(currentTaskId);
				}
			}
			if (currentTask != null)
			{
				currentTask.apply(this, effectRenderer);
			}
		}

		// Checked again because the task may have stopped rendering or set mode 1.
		if (!initialized || stopped)
		{
			return;
		}
		if (renderState == null || drawMode == 1)
		{
			return;
		}

		long startTime = renderTiming ? System.nanoTime() : 0;
		shouldDraw = true;
		try
		{
			GLES20.glClearColor(0f, 0f, 0f, 0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			// Drawing happens only when frameReady is false, no aspect change is pending, and the
			// owed frames are used up. Example: pendingFrames 2 yields two cleared, swapped
			// frames, and the third draws and resets frameCounter.
			if (!renderState.frameReady && !aspectChanged)
			{
				if (pendingFrames > 0)
				{
					pendingFrames--;
					shouldDraw = false;
				}
				else
				{
					frameCounter = 0;
				}
			}
			else
			{
				shouldDraw = false;
			}
			if (shouldDraw)
			{
				if (drawMode == 6 && hasPendingEffect())
				{
					drawMode = 0;
				}
				if (surfaceTexture != null)
				{
					try
					{
						// The transform of the image latched in updateAndDraw.
						surfaceTexture.getTransformMatrix(texMatrix);
					}
					catch (Throwable t)
					{
						t.printStackTrace();
					}
				}
				if (effectRenderer != null)
				{
					effectRenderer.setRotation(drawMode);
					effectRenderer.setDrawType(false);
					// Modes 3 and 5 draw and capture before the swap. Mode 5 becomes 1 and returns
					// without presenting the frame; mode 3 becomes 0 and the frame is drawn again
					// for display.
					if (drawMode == 3 || drawMode == 5)
					{
						drawMode = (drawMode == 5) ? 1 : 0;
						// A running renderer also receives the raw bytes and the corrected texture
						// matrix; otherwise the raw transform is used.
						if (effectRenderer.isRunning())
						{
							effectRenderer.onFrameData(frameCopy, renderState.previewWidth, renderState.previewHeight);
							effectRenderer.drawFrame(mvpMatrix, textureId, adjustTexMatrix(texMatrix));
						}
						else
						{
							effectRenderer.drawFrame(mvpMatrix, textureId, texMatrix);
						}
						// A synchronous capture left screenShotEgl current, so sourceEgl is
						// restored before drawing again.
						if (takeScreenShotByType(true, screenShotMode))
						{
							sourceEgl.makeCurrent();
						}
						if (drawMode == 1)
						{
							return;
						}
					}

					if (effectRenderer.isRunning())
					{
						effectRenderer.onFrameData(frameCopy, renderState.previewWidth, renderState.previewHeight);
						effectRenderer.drawFrame(mvpMatrix, textureId, adjustTexMatrix(texMatrix));
					}
					else
					{
						effectRenderer.drawFrame(mvpMatrix, textureId, texMatrix);
					}

					// When screenShotMode is 1 or 3, modes 2 and 4 are not captured here but after
					// the swap, through the filter=false path that serves those types.
					if (screenShotMode != 1 && screenShotMode != 3)
					{
						if (drawMode == 2 || drawMode == 4)
						{
							drawMode = (drawMode == 4) ? 1 : 0;
							if (takeScreenShotByType(true, screenShotMode))
							{
								sourceEgl.makeCurrent();
							}
							if (drawMode == 1)
							{
								return;
							}
						}
					}
				}
				else
				{
					// Without a renderer the frame is only cleared and swapped.
					shouldDraw = false;
				}
			}
			// A failed swap calls stopRender, which marks the thread stopped and, when on the
			// running thread, quits the looper so cleanupThread runs.
			renderDone = sourceEgl.swapBuffers();
			if (shouldDraw)
			{
				if (drawMode == 2 || drawMode == 4)
				{
					drawMode = (drawMode == 4) ? 1 : 0;
					if (takeScreenShotByType(false, screenShotMode))
					{
						sourceEgl.makeCurrent();
					}
				}
				else if (drawMode == 6)
				{
					if (effectRenderer.isReady() && needsExtraPass(mvpMatrix, textureId, texMatrix))
					{
						sourceEgl.makeCurrent();
					}
				}
			}
			if (!renderDone)
			{
				stopRender(threadRunning);
				return;
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		// Early returns above for modes 5 and 4 skip this call and the timing below.
		if (shouldDraw)
		{
			if (effectRenderer != null)
			{
				effectRenderer.onPause();
			}
		}
		if (renderTiming)
		{
			renderCostMs = (System.nanoTime() - startTime) / 1000000L;
		}
	}

	private void processFrame(byte[] src)
	{
		// With no bytes, the renderer's tracks are cleared.
		if (src == null)
		{
			if (effectRenderer != null)
			{
				effectRenderer.setTracks(null);
			}
			return;
		}
		long startTime = decodeTiming ? System.nanoTime() : 0;
		// The filter is re-seeked after a parameter update or when the length no longer matches
		// frameBytes, e.g. 3110400 bytes arriving when 1382400 were expected. A frameBytes of 0
		// disables the length check.
		if (pendingRefresh || (renderState.frameBytes != 0 && src.length != renderState.frameBytes))
		{
			pendingRefresh = false;
			if (frameFilter != null)
			{
				frameFilter.seek(renderState.previewWidth, renderState.previewHeight);
			}
		}
		ArrayList yuv = null;
		if (hasFrameData && frameFilter != null)
		{
			try
			{
				// A parse failure is logged and leaves yuv null. If the thread stopped during
				// parsing, the renderer is left untouched.
				yuv = frameFilter.parse(src, renderState.previewWidth, renderState.previewHeight, renderState.rotation, renderState.frontFacing, renderState.mirror, renderState.sensorOrientation);
			}
			catch (Throwable t){
				t.printStackTrace();
			}
			if (stopped)
			{
				return;
			}
		}
		if (effectRenderer != null)
		{
			// The renderer receives the tracks, which are null without a filter; the filter then
			// gets the same list along with the view size.
			effectRenderer.setTracks(yuv);
		}
		if (decodeTiming)
		{
			decodeCostMs = (System.nanoTime() - startTime) / 1000000L;
		}
		if (frameFilter != null)
		{
			frameFilter.append(yuv, viewWidth, viewHeight);
		}
	}

	private void applyDeviceInfo(TrackData2 info)
	{
		if (info == null)
		{
			return;
		}
		deviceFlag = info.enabled;
		String soc = info.label;
		if (soc != null)
		{
			try
			{
				// The base score depends on which label substring matches first: 18000, 28000 or
				// 38000, plus a per-model offset. The first test wins, and an unmatched label
				// leaves the score unchanged. Example: a label with "MSM" and "8953" gives 28653.
				if (soc.contains("HI") || info.label.contains("KIRIN"))
				{
					deviceScore = 18000;
				}
				else if (info.label.contains("QUALCOMM") || info.label.contains("MSM"))
				{
					deviceScore = 28000;
					if (info.label.contains("450"))
					{
						deviceScore += 661;
					}
					else if (info.label.contains("8953") || info.label.contains("8956") || info.label.contains("8976"))
					{
						deviceScore += 653;
					}
					else
					{
						deviceScore += 660;
					}
				}
				else if (info.label.contains("MT"))
				{
					deviceScore = 38000;
					if (info.label.contains("6750") || info.label.contains("6755") || info.label.contains("6797"))
					{
						deviceScore += 860;
					}
					else
					{
						deviceScore += 880;
					}
				}
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
			// The 4000 deduction applies even when no family matched, e.g. 28653 becomes 24653.
			if (info.endTime < 6 || info.startTime < info.endTime)
			{
				deviceScore -= 4000;
			}
			socName = info.label;
		}
	}

	private void detectGpu()
	{
		// Needs the current context made in initGl; a null renderer string fails in startsWith and
		// ends initGl through its catch.
		String gpuInfo = android.opengl.GLES20.glGetString(android.opengl.GLES20.GL_RENDERER);
		int model = 0;
		try
		{
			// The first run of digits in the renderer string is taken as the model. Each branch
			// below re-parses its own name format only when this finds nothing.
			Pattern pattern = Pattern.compile("\\d+");
			Matcher matcher = pattern.matcher(gpuInfo);
			if (matcher.find())
			{
				model = Integer.parseInt(matcher.group(0));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		gpuTier = 0;
		if (gpuInfo.startsWith("Adreno"))
		{
			if (model <= 0)
			{
				String[] brands = gpuInfo.split(" ");
				String name = brands[brands.length - 1];
				try
				{
					model = Integer.parseInt(name.replace("Adreno", "").replace("(TM)", "").trim());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// Under the first prefix, e.g. model 530 gives tier 1, 405 gives tier 2 and 330 gives
			// tier 3.
			if (model >= 508)
			{
				gpuTier = 1;
			}
			else if (model >= 400)
			{
				gpuTier = 2;
			}
			else
			{
				gpuTier = 3;
			}
		}
		else if (gpuInfo.startsWith("Mali-G"))
		{
			if (model <= 0)
			{
				String name = gpuInfo.split(" ")[0];
				try
				{
					model = Integer.parseInt(name.trim().replace("Mali-G", "").trim());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if ((model >= 70 && model < 100) || (model >= 700 && model < 1000))
			{
				gpuTier = 1;
			}
			else
			{
				gpuTier = 2;
			}
			// A score in (10000, 18000] gains 960 for tier 1 or 930 otherwise, e.g. 18000 becomes
			// 18960 or 18930.
			if (deviceScore > 10000 && deviceScore <= 18000)
			{
				deviceScore += (gpuTier == 1 ? 960 : 930);
			}
		}
		else if (gpuInfo.startsWith("Mali-T") || gpuInfo.startsWith("Mali-")) // 八系列：T860，T830，T800，T720，六系列：T628，T608
		{
			if (model <= 0)
			{
				String name = gpuInfo.split(" ")[0];
				try
				{
					model = Integer.parseInt(name.trim().replace("Mali-T", "").replace("Mali-", "").trim());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (model >= 860)
			{
				gpuTier = 1;
			}
			else if (model >= 830)
			{
				gpuTier = 2;
			}
			else
			{
				gpuTier = 3;
			}
			if (deviceScore > 10000 && deviceScore <= 18000 && model <= 880 && model >= 628) // gpu 介于 T628~T880
			{
				deviceScore += 930;
			}
		}
		else if (gpuInfo.startsWith("PowerVR"))
		{
			if (model <= 0)
			{
				String[] brands = gpuInfo.split(" ");
				String name = brands[brands.length - 1];
				if (name.startsWith("GT") || name.startsWith("GX") || name.startsWith("G"))
				{
					try
					{
						model = Integer.parseInt(name.trim().replace("G", "").replace("X", "").trim());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			// Models above 6430 get tier 1; everything else, including an unparsed 0, gets tier 3.
			if (model > 6430)
			{
				gpuTier = 1;
			}
			else
			{
				gpuTier = 3;
			}
		}
		gpuName = gpuInfo;
	}

	private void computeGpuTier()
	{
		// Score bands: A is [18930,18960); B is [18000,18930), [28000,28660) or [38000,38880); C
		// is [14000,18000), any 2xxxx whose last three digits are below 660, or [34000,38000).
		// Tier 1 maps A, B, C to 1, 2, 3; tier 2 maps them to 2, 1, 3; tier 3 to 3, 2, 3. Anything
		// else stays 0.
		levelTier = 0;
		if (gpuTier == 1)
		{
			if (deviceScore >= 18930 && deviceScore < 18960)
			{
				levelTier = 1;
			}
			else if ((deviceScore >= 18000 && deviceScore < 18930) || (deviceScore >= 28000 && deviceScore < 28660) || (deviceScore >= 38000 && deviceScore < 38880))
			{
				levelTier = 2;
			}
			else if ((deviceScore >= 14000 && deviceScore < 18000) || ((deviceScore / 10000 == 2 && (deviceScore - (deviceScore / 1000 * 1000)) < 660)) || (deviceScore >= 34000 && deviceScore < 38000))
			{
				levelTier = 3;
			}
		}
		else if (gpuTier == 2)
		{
			if (deviceScore >= 18930 && deviceScore < 18960)
			{
				levelTier = 2;
			}
			else if ((deviceScore >= 18000 && deviceScore < 18930) || (deviceScore >= 28000 && deviceScore < 28660) || (deviceScore >= 38000 && deviceScore < 38880))
			{
				levelTier = 1;
			}
			else if ((deviceScore >= 14000 && deviceScore < 18000) || ((deviceScore / 10000 == 2 && (deviceScore - (deviceScore / 1000 * 1000)) < 660)) || (deviceScore >= 34000 && deviceScore < 38000))
			{
				levelTier = 3;
			}
		}
		else if (gpuTier == 3)
		{
			if (deviceScore >= 18930 && deviceScore < 18960)
			{
				levelTier = 3;
			}
			else if ((deviceScore >= 18000 && deviceScore < 18930) || (deviceScore >= 28000 && deviceScore < 28660) || (deviceScore >= 38000 && deviceScore < 38880))
			{
				levelTier = 2;
			}
			else if ((deviceScore >= 14000 && deviceScore < 18000) || ((deviceScore / 10000 == 2 && (deviceScore - (deviceScore / 1000 * 1000)) < 660)) || (deviceScore >= 34000 && deviceScore < 38000))
			{
				levelTier = 3;
			}
		}
	}

	private void computeScale(int width, int height, float aspect)
	{
		// The aspect must equal a float constant exactly: 1440*1.0f/1080 gives 1.3333334f and
		// 1920*1.0f/1080 gives 1.7777778f. Widths of 600 or less, and every case with gpuTier 0,
		// keep 1.0.
		zoomScale = 1.0f;
		if (aspect == 1.0f)
		{
			zoomScale = 1.0f;
		}
		else if (aspect == 1.3333334f)
		{
			if (width > 1080)
			{
				zoomScale = 0.8f;
				if (gpuTier == 0)
				{
					zoomScale = 1.0f;
				}
				else if (!deviceFlag && gpuTier == 1)
				{
					int weight = deviceScore;
					if (weight < 18960 && weight < 28660 && weight < 38880)
					{
						zoomScale = 0.8f;
					}
					else
					{
						zoomScale = 1.0f;
					}
				}
			}
			else if (width > 720)
			{
				zoomScale = 0.88888f;
				if (gpuTier == 0)
				{
					zoomScale = 1.0f;
				}
				else if (gpuTier == 1)
				{
					int weight = deviceScore;
					if (weight >= 18930 && weight < 18960)
					{
						zoomScale = 0.8f;
					}
					else if ((weight >= 18000 && weight < 18930) || (weight >= 28000 && weight < 28660) || (weight >= 38000 && weight < 38880))
					{
						zoomScale = 0.8f;
					}
					else if ((weight >= 14000 && weight < 18000) || ((weight / 10000 == 2 && (weight - (weight / 1000 * 1000)) < 660)) || (weight >= 34000 && weight < 38000))
					{
						zoomScale = 0.75f;
					}
					else
					{
						zoomScale = 1.0f;
					}
				}
				else if (gpuTier == 2)
				{
					int weight = deviceScore;
					if (!((weight >= 10000 && weight < 18960) || (weight >= 18960 && weight < 20000) || (weight >= 28660 && weight < 30000) || (weight >= 38880)))
					{
						zoomScale = 0.75f;
					}
				}
				else if (gpuTier == 3)
				{
					zoomScale = 0.75f;
				}
			}
			else if (width > 600)
			{
				zoomScale = 0.83333f;
				if (gpuTier == 0)
				{
					zoomScale = 1.0f;
				}
				else if (gpuTier == 1)
				{
					int weight = deviceScore;
					if (weight >= 18960 || weight >= 28660 || weight >= 38880)
					{
						zoomScale = 1.0f;
					}
					else
					{
						zoomScale = 0.83333f;
					}
				}
				else if (gpuTier == 2 || gpuTier == 3)
				{
					int weight = deviceScore;
					if ((weight >= 18000 && weight < 20000) || (weight >= 28660 && weight < 30000) || (weight >= 38880))
					{
						zoomScale = 0.75f;
					}
					else
					{
						zoomScale = 0.66666f;
					}
				}
			}
		}
		else if (aspect == 1.7777778f)
		{
			if (width > 1080)
			{
				zoomScale = 0.8f;
				if (gpuTier == 0)
				{
					zoomScale = 1.0f;
				}
				else if (!deviceFlag && gpuTier == 1)
				{
					int weight = deviceScore;
					if (weight >= 18960 || weight >= 28660 || weight >= 38880)
					{
						zoomScale = 1.0f;
					}
					else
					{
						zoomScale = 0.8f;
					}
				}
			}
			else if (width > 720)
			{
				// Example: a 1080x1920 view falls in this bucket with base 0.75. Tier 3 gives 0.7,
				// and tier 2 with score 28653 (band B) keeps 0.75.
				zoomScale = 0.75f;
				if (gpuTier == 0)
				{
					zoomScale = 1.0f;
				}
				else if (gpuTier == 1)
				{
					int weight = deviceScore;
					if ((weight >= 18000 && weight < 18960) || (weight >= 28000 && weight < 28660) || (weight >= 38000 && weight < 38880))
					{
						zoomScale = 0.8f;
					}
					else if (!((weight >= 14000 && weight < 18000) || (weight / 10000 == 2 && (weight - (weight / 1000 * 1000)) < 660) || (weight >= 34000 && weight < 38000)))
					{
						zoomScale = 1.0f;
					}
				}
				else if (gpuTier == 2)
				{
					int weight = deviceScore;
					if ((weight >= 18000 && weight < 18960) || (weight >= 28000 && weight < 28660) || (weight >= 38000 && weight < 38880))
					{
						zoomScale = 0.75f;
					}
					else
					{
						zoomScale = 0.8f;
					}
				}
				else if (gpuTier == 3)
				{
					zoomScale = 0.7f;
				}
			}
			else if (width > 600)
			{
				zoomScale = 0.75f;
				if (gpuTier == 0)
				{
					zoomScale = 1.0f;
				}
				else if (gpuTier == 1)
				{
					int weight = deviceScore;
					if (weight >= 18960 || weight >= 28660 || weight >= 38880)
					{
						zoomScale = 1.0f;
					}
				}
				else if (gpuTier == 2)
				{
					zoomScale = 0.66718f;
				}
				else if (gpuTier == 3)
				{
					zoomScale = 0.5f;
				}
			}
		}
		else
		{
			if (width > 1080)
			{
				zoomScale = 0.8f;
				if (gpuTier == 0)
				{
					zoomScale = 1.0f;
				}
				else if (!deviceFlag && gpuTier == 1)
				{
					int weight = deviceScore;
					if (weight >= 18960 || weight >= 28660 || weight >= 38880)
					{
						zoomScale = 1.0f;
					}
					else
					{
						zoomScale = 0.8f;
					}
				}
				else if (gpuTier == 2 || gpuTier == 3)
				{
					zoomScale = 0.75f;
				}
			}
			else if (width > 720)
			{
				zoomScale = 0.8f;
				if (gpuTier == 0)
				{
					zoomScale = 1.0f;
				}
				else if (gpuTier == 1)
				{
					int weight = deviceScore;
					if (!((weight >= 18000 && weight < 18960) || (weight >= 28000 && weight < 28660) || (weight >= 38000 && weight < 38880)))
					{
						zoomScale = 1.0f;
					}
					else
					{
						zoomScale = 0.8f;
					}
				}
				else if (gpuTier == 2)
				{
					int weight = deviceScore;
					if ((weight >= 18000 && weight < 18960) || (weight >= 28000 && weight < 28660) || (weight >= 38000 && weight < 38880))
					{
						zoomScale = 0.66666f;
					}
					else
					{
						zoomScale = 0.8f;
					}
				}
				else if (gpuTier == 3)
				{
					zoomScale = 0.7f;
				}
			}
			else if (width > 600)
			{
				zoomScale = 0.66666f;
				if (gpuTier == 0)
				{
					zoomScale = 1.0f;
				}
				else if (gpuTier == 1)
				{
					int weight = deviceScore;
					if (weight >= 18960 || weight >= 28660 || weight >= 38880)
					{
						zoomScale = 1.0f;
					}
					else
					{
						zoomScale = 0.66666f;
					}
				}
				else if (gpuTier == 2 || gpuTier == 3)
				{
					zoomScale = 0.66666f;
				}
			}
		}
	}

	private boolean createSurfaceTexture()
	{
		// A name of 0 or less counts as failure, and initGl then aborts.
		textureId = createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
		if (textureId <= 0)
		{
			return false;
		}
		surfaceTexture = new SurfaceTexture(textureId);
		return true;
	}

	private int createTexture(int typeOes)
	{
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		// Parameters apply to the bound texture, so the bind comes first; external OES textures
		// accept only clamp-to-edge wrapping.
		GLES20.glBindTexture(typeOes, textures[0]);
		GLES20.glTexParameterf(typeOes, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(typeOes, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(typeOes, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(typeOes, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return textures[0];
	}

	private void releaseAll()
	{
		// Drops all per-session state so a stopped thread holds no references; sourceProvider is
		// released before being dropped.
		context = null;
		if (sourceProvider != null)
		{
			sourceProvider.release();
			sourceProvider = null;
		}
		renderCallback = null;
		renderState = null;
		readyNotified = false;
		projectionMatrix = null;
		viewMatrix = null;
		mvpMatrix = null;
		texMatrix = null;
		texMatrixCopy = null;
		adjustedTexMatrix = null;
		frameFilter = null;
		frameLock = null;
		frameBuffer = null;
		frameCopy = null;
		screenShotListener = null;
		pixelBuffer = null;
		if (pendingTasks != null)
		{
			pendingTasks.clear();
			pendingTasks = null;
		}
	}

	private float getRotationDegrees(float[] matrix)
	{
		final double radiansToDegrees = 180.0 / Math.PI;
		// The angle is -atan2(m[1], m[0]) in rounded degrees, e.g. m[0]=0 and m[1]=-1 give 90.
		// Arrays that are null or not 16 long give 0.
		if (!(matrix == null || matrix.length != 16))
		{
			double newX = -1 * Math.atan2(matrix[1], matrix[0]);
			return Math.round(newX * radiansToDegrees);
		}
		return 0f;
	}

	private float getScale(float[] m, int c, int precision)
	{
		if (!(m == null || m.length != 16))
		{
			// c=0 uses elements 0 and 1, c=1 uses 4 and 5, and c=2 uses 8 and 10. The sign is
			// negative if either element is negative, e.g. m[0]=-1 and m[1]=0 give -1. A precision
			// below 10 returns the unrounded length.
			float sign = -1.0f;
			double length;
			if (c == 1)
			{
				if (!(m[5] < 0.0f) && !(m[4] < 0.0f))
				{
					sign = 1.0f;
				}
				length = Math.sqrt(m[5] * m[5] + m[4] * m[4]);
			}
			else if (c == 2)
			{
				if (!(m[10] < 0.0f) && !(m[8] < 0.0f))
				{
					sign = 1.0f;
				}
				length = Math.sqrt(m[10] * m[10] + m[8] * m[8]);
			}
			else
			{
				if (!(m[0] < 0.0f) && !(m[1] < 0.0f))
				{
					sign = 1.0f;
				}
				length = Math.sqrt(m[0] * m[0] + m[1] * m[1]);
			}
			float scale = (float) length;
			if (precision >= 10)
			{
				return sign * (Math.round(scale) * precision) / precision;
			}
			return sign * scale;
		}
		return 0f;
	}

	private float getTranslation(float[] m, int c)
	{
		// c=1 returns element 13, c=2 returns element 14, and any other c returns element 12.
		if (!(m == null || m.length != 16))
		{
			if (c == 1)
			{
				return m[13];
			}
			if (c == 2)
			{
				return m[14];
			}
			return m[12];
		}
		return 0f;
	}

	/**
	 * Supplies device info for scoring, the first-frame notification (once per callback set), the
	 * shared RenderState read in initGl and onSurfaceChanged, and the effect renderer built in
	 * initGl.
	 */
	public interface RenderCallback
	{
		TrackData2 getDeviceInfo();

		void onFirstFrameAvailable();

		RenderState getRenderState();

		RenderListener createRenderer(Context context);
	}
}
