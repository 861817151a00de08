/*
 * Hosts a stack-based page framework inside a single activity. It builds a root layout with a page
 * layer under a top overlay, creates or recovers a Framework2 instance, and forwards navigation
 * requests, lifecycle callbacks, permission results and key events to it. The framework reports
 * page additions, removals, visibility and busy state through a listener that edits the page layer
 * and sets a UI lock. onCreate runs a fixed chain: runtime check, site from intent, UI, framework,
 * permission gate, data, final setup, then the app map gate. mInit keeps lifecycle forwarding off
 * when that chain never started, and mQuit stops most navigation once the activity is finishing.
 */
package cn.garmevio.framework2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.dlg.DlgFactory;
import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BasePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.io.NativeFileUtils;

import grant.PermissionPrompter;
import permission.PermissionRequester;

import util2.PackageManagerHookDetector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public abstract class BaseFrameworkActivity<T extends BaseActivitySite> extends AppCompatActivity implements SiteNavigator
{
	// once util =========================================================================================================================================
	public static final SparseBooleanArray sRunOnceFlags = new SparseBooleanArray();
	public static void RunOnce(int index, Runnable r)
	{
		// SparseBooleanArray.get returns false for an absent key, so the first call with a given
		// index runs r.
		if(!sRunOnceFlags.get(index))
		{
			// The flag is set before r runs, so a nested call with the same index from inside r is
			// skipped, and a throwing r still counts as done.
			sRunOnceFlags.put(index, true);
			r.run();
		}
	}

	protected final void RunOnce(Runnable r)
	{
		// Keyed by the runtime class's hash, so all instances of one concrete subclass share a
		// single slot.
		RunOnce(getClass().hashCode(), r);
	}



	/**
	 * Created from the class carried by the launching intent; stays null when the intent has none
	 * or instantiation fails.
	 */
	protected T mSite;
	/**
	 * On recreation this may be the previous instance's framework, taken back from
	 * AppLifecycleTracker, rather than a new one.
	 */
	protected Framework2 mFramework;

	protected FrameLayout mRootFr;
	protected FrameLayout mPageFr;
	protected FrameLayout mTopFr;

	/**
	 * Set only when onCheckRuntime passes; the lifecycle forwards check it because mFramework is
	 * built only on that path.
	 */
	protected boolean mInit = false;
	/**
	 * Mirrors the framework's busy state; while true the root swallows every touch and key events
	 * are consumed.
	 */
	protected boolean mLockUI = false;
	/**
	 * Set once by SITE_Finish; afterwards guarded navigation calls return early and onDestroy also
	 * calls quit on the framework.
	 */
	protected boolean mQuit = false;

	protected PermissionRequester mPermissionRequester = new PermissionRequester();

	// 以下逻辑均为iactivity提供拓展功能======================Start=================


	public void AddTopView(View v, FrameLayout.LayoutParams params)
	{
		if(v != null && params != null)
		{
			// A view that already has a parent is ignored and the current top view stays;
			// otherwise the layer is emptied first, so the new view replaces whatever it held.
			if(v.getParent() == null)
			{
				ClearTopView();
				mTopFr.addView(v, params);
			}
		}
	}

	public void ClearTopView()
	{
		if(mTopFr != null)
		{
			mTopFr.removeAllViews();
		}
	}

	public FrameLayout GetTopView()
	{
		return mTopFr;
	}

	/**
	 * hint picks the rationale path; the outcome reaches mPermissionRequester through
	 * onRequestPermissionsResult.
	 */
	public synchronized void FwRequestPermissions(String[] permissions, boolean hint, @NonNull PermissionPrompter callback)
	{
		if(hint)
		{
			mPermissionRequester.requestWithRationale(this, permissions, callback);
		}
		else
		{
			mPermissionRequester.requestPermissions(this, permissions, callback);
		}
	}
	/**
	 * 创建流程请求权限
	 * @param hint 是否开启提示，该权限之前被禁止过的情况
	 * @param startupPermission 创建时需要请求的权限
	 * @param standby 暂缓请求的权限
	 * @param callback 回调
	 */
	public synchronized void FwStartAppRequestPermissions(boolean hint, String[] startupPermission, String[] standby, @NonNull PermissionPrompter callback)
	{
		mPermissionRequester.requestAppPermissions(this, hint, startupPermission, standby, callback);
	}


	public BaseSite GetLinkSite(Class<? extends BaseSite> site)
	{
		return mFramework.findSite(site);
	}

	public IPage GetCurrentPage(Class<? extends IPage> page)
	{
		return mFramework.findPage(page);
	}
	public IPage[] GetLayerList()
	{
		return mFramework.getPages();
	}

	@Override
	public ArrayList<BaseSite>[] GetSiteList()
	{
		return mFramework.getStacks();
	}
	/**
	 * 更新路由栈
	 * */
	public void unSafeSetPage(List<BaseSite> stack)
	{
		// Works only while no page is on top, and then only fills an empty slot of the current
		// index; otherwise the call does nothing.
		if (GetTopPage() == null)
		{
			ArrayList<BaseSite>[] sites = GetSiteList();
			int currentIndex = GetCurrentIndex();
			if (sites[currentIndex] == null) // 栈为空则添加，否则什么都不做
			{
				sites[currentIndex] = new ArrayList<>();
				sites[currentIndex].addAll(stack);
			}
		}
	}

	public ArrayList<BaseSite> GetCurrentSiteList()
	{
		return mFramework.getTopStack();
	}

	public int[] GetSitePos(Class<? extends BaseSite> site)
	{
		return mFramework.indexOfSiteClass(site);
	}

	public int[] GetBackSitePos(Class<? extends BaseSite> site)
	{
		return mFramework.findBackIndex(site);
	}

	@Override
	public Class GetBackSiteExtendsClass(Class<? extends BaseSite> site)
	{
		return mFramework.findSiteClass(site);
	}

	@Override
	public int GetCurrentIndex()
	{
		if(mFramework != null)
		{
			return mFramework.getTopIndex();
		}

		// -1 means the framework does not exist yet, as before InitFramework or after
		// onCheckRuntime rejected creation.
		return -1;
	}
	@Override
	public IPage GetTopPage()
	{
		return mFramework.getTopPage();
	}


	public boolean HasOtherTaskAtStartup()
	{
		boolean bRet = false;

		// True only when the activity was started by a launcher MAIN intent but is not the first
		// activity of its task.
		if(!isTaskRoot())
		{
			final Intent intent = getIntent();
			if(intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction()))
			{
				bRet = true;
			}
		}

		return bRet;
	}

	@Override
	public String GetLog(Context context)
	{
		return mFramework.getStackInfo(context);
	}
	// 以下逻辑均为iactivity提供拓展功能======================Finish=================


	/**************************************************************************************************************************************************************
	 * UI初始化相关
	 **************************************************************************************************************************************************************/


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// When onCheckRuntime returns false nothing below runs, so mInit stays false and
		// mFramework stays null.
		if(onCheckRuntime(savedInstanceState))
		{
			mInit = true;
			// InitDataAdvance comes first so mSite exists before UI and framework setup, and the
			// framework must exist before the gate below uses it.
			InitDataAdvance(savedInstanceState);
			InitUI(savedInstanceState);
			InitFramework(savedInstanceState);
			// The rest waits for onReady; the default calls it at once, but an override may defer
			// it, so InitData and the gate can run after onCreate returns.
			onCheckPermissions(new ReadyCallback()
			{
				@Override
				public void onReady()
				{
					InitData(savedInstanceState);
					InitFinal(savedInstanceState);
					// create is true so the gate may start the framework with the saved state.
					onAppMapGate(BaseFrameworkActivity.this, savedInstanceState, true);
				}
			});
		}
	}


	protected void InitUI(@Nullable Bundle savedInstanceState)
	{
		mRootFr = new FrameLayout(this)
		{
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev)
			{
				// Intercepting every touch while busy, with onTouchEvent below ignoring them,
				// keeps pages from getting input while the framework reports busy.
				if(mLockUI)
				{
					//禁止系统分发事件
					return true;
				}
				else
				{
					IPage page = mFramework.getTopPage();
					// Only a top page that allows back interception gets swipe handling; the
					// shared PageSwipeHelper then decides whether to take the gesture.
					if(page != null && page.isBackInterceptable())
					{
						return getTouchHelperOf(BaseFrameworkActivity.this).onInterceptTouchEvent(ev);
					}
					else
					{
						return super.onInterceptTouchEvent(ev);
					}
				}
			}

			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh)
			{
				super.onSizeChanged(w, h, oldw, oldh);
				BaseFrameworkActivity.this.onSizeChanged(w, h, oldw, oldh);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event)
			{

				if(!mLockUI)
				{
					IPage page = mFramework.getTopPage();
					if(page != null && page.isBackInterceptable())
					{
						getTouchHelperOf(BaseFrameworkActivity.this).onTouchEvent(event);
					}
				}


				// Returning true even when locked or idle keeps the root receiving the rest of a
				// gesture it has seen the down event of.
				return true;
			}
		};
		mRootFr.setId(View.generateViewId());

		mPageFr = new FrameLayout(this);
		mPageFr.setId(View.generateViewId());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// mPageFr is added before mTopFr, so the top layer draws over every page and is offered
		// touches first.
		mRootFr.addView(mPageFr, params);

		mTopFr = new FrameLayout(this);
		mTopFr.setId(View.generateViewId());
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mRootFr.addView(mTopFr, params);


		setContentView(mRootFr);

	}

	protected boolean onCheckRuntime(Bundle savedInstanceState)
	{
		// Default accepts; a subclass returning false skips the whole init chain and all framework
		// forwarding.
		return true;
	}

	//子类可以在这里进行继承 做点初始化的事 这里是 ui onCreate后
	protected void InitData(@Nullable Bundle savedInstanceState)
	{
		// Keyed by the base class hash, unlike the instance RunOnce, so this block runs once per
		// process whichever subclass calls it.
		RunOnce(BaseFrameworkActivity.class.hashCode(), new Runnable()
		{
			@Override
			public void run()
			{
				DlgFactory.MPN = getAppPackName(BaseFrameworkActivity.this);

				// new Handler() binds to the current thread's looper, here the main thread from
				// onCreate, and the 10 ms delay runs the check after the current creation step
				// finishes.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						//检测包管理代理类是否被注射了。
						boolean isProxied = PackageManagerHookDetector.isPackageManagerProxied(BaseFrameworkActivity.this);
						// The dialog is created only when the detector reports no proxy.
						// NativeFileUtils.i runs in both cases.
						if(!isProxied)
						{
							DlgFactory.CreateDlg1(BaseFrameworkActivity.this);
						}
						NativeFileUtils.i(BaseFrameworkActivity.this);
					}
				}, 10);
			}
		});
	}

	// 从intent中读取site类并创建site对象
	protected void InitDataAdvance(@Nullable Bundle savedInstanceState)
	{
		try
		{
			Intent intent = getIntent();
			if(intent != null)
			{
				// The extra must hold a Class with a no-arg constructor; a non-Class value, an
				// abstract class or a missing constructor throws and is caught below, leaving
				// mSite null.
				Serializable t = intent.getSerializableExtra("framework2.site.class");
				if(t != null)
				{
					mSite = (T)((Class)t).newInstance();
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	protected void InitFinal(@Nullable Bundle savedInstanceState)
	{

	}

	/**
	 * Default continues at once; overrides can call callback.onReady later, after permissions are
	 * settled.
	 */
	protected void onCheckPermissions(ReadyCallback callback)
	{
		callback.onReady();
	}

	protected void onAppMapGate(Context context, Bundle savedInstanceState, boolean create)
	{
		// With create false, as from onNewIntent, the base gate does nothing.
		if(create)
		{
			ArrayList<BaseSite> sites = mFramework.getTopStack();
			// The framework is started only when the top stack already holds sites; with an empty
			// stack nothing starts here.
			if(sites != null && sites.size() > 0)
			{
				mFramework.onCreate(context, savedInstanceState);
			}
		}
	}




	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{

	}


	protected void InitFramework(@Nullable Bundle savedInstanceState)
	{
		Framework2.FrameworkListener listener = new Framework2.FrameworkListener()
		{
			@Override
			public void onPageShown(BasePage page)
			{
				page.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStackEmpty()
			{
				mPageFr.removeAllViews();
			}

			@Override
			public void onPageAdded(BasePage page, int pos)
			{
				// Detaching from any previous parent first avoids the IllegalStateException
				// addView throws for a child that already has a parent.
				ViewParent parent = page.getParent();
				if(parent instanceof ViewGroup)
				{
					((ViewGroup)parent).removeView(page);
				}

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				page.setLayoutParams(lp);

				int count = mPageFr.getChildCount();
				// Negative positions count from the end: with 3 children, -1 becomes 3 (append)
				// and -2 becomes 2 (just below the last).
				if(pos < 0)
				{
					pos += count + 1;
				}

				// Positions still out of range fall back to appending, e.g. 5 with 3 children, or
				// -6 which becomes -2.
				if(pos >= 0 && pos <= count)
				{
					mPageFr.addView(page, pos);
				}
				else
				{
					mPageFr.addView(page);
				}

			}

			@Override
			public void onPageRemoved(BasePage page)
			{
				mPageFr.removeView(page);
			}

			@Override
			public void onBusyChanged(boolean busy)
			{
				mLockUI = busy;
			}

			@Override
			public void onPageHidden(BasePage page)
			{
				page.setVisibility(View.GONE);
			}
		};

		// 先从保存的状态中取回framework，没有则创建新的
		if(savedInstanceState != null)
		{
			// The key is the one onSaveInstanceState wrote; when no entry comes back, a new
			// framework is built below.
			String key = savedInstanceState.getString("framework2.save.key", null);
			if(key != null)
			{
				AppLifecycleTracker.FrameworkEntry entry = AppLifecycleTracker.takeEntry(key);
				if(entry != null)
				{
					this.mFramework = entry.framework;
				}
			}
		}

		if(mFramework == null)
		{
			mFramework = new Framework2(listener);
		}
		else
		{
			// A reused framework gets this listener so its callbacks edit this instance's new
			// containers instead of the old activity's views.
			mFramework.setListener(listener);
		}
	}


	static PageSwipeHelper getTouchHelperOf(BaseFrameworkActivity activity)
	{
		return activity.getTouchHelper();
	}
	private PageSwipeHelper touchHelper;
	private PageSwipeHelper getTouchHelper()
	{
		// Created on first use, so one helper per activity, built only once a swipe-capable page
		// sees a touch.
		if(touchHelper == null)
		{
			touchHelper = new PageSwipeHelper(this);
		}

		return touchHelper;
	}


	// 以下逻辑均为iactivity提供拓展功能======================Start=================


	public T getActivitySite()
	{
		return mSite;
	}

	public void SITE_Open(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params)
	{
		if(mQuit)
		{
			return;
		}
		mFramework.open(context, site, params);
	}

	@Override
	public void SITE_Open(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int animatorType)
	{
		if(mQuit)
		{
			return;
		}
		mFramework.openWithAnimType(context, site, params, animatorType);
	}

	@Override
	public void SITE_Open(Context context, boolean clearBack, Class<? extends BaseSite> site, HashMap<String, Object> params, int animatorType)
	{
		if(mQuit)
		{
			return;
		}
		mFramework.openClearingWithAnimType(context, clearBack, site, params, animatorType);

	}

	@Override
	public void SITE_Open(Context context, boolean clear, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder holder)
	{
		if(mQuit)
		{
			return;
		}
		mFramework.requestOpen(context, clear, site, params, holder);
	}

	public void SITE_OpenAndClosePopup(Context context, boolean clearBack, int count, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder holder)
	{
		if(mQuit)
		{
			return;
		}

		mFramework.requestOpenAndClosePopup(context, clearBack, count, site, params, holder);
	}

	public void SITE_Back(Context context, HashMap<String, Object> params)
	{
		if(mQuit)
		{
			return;
		}

		// OnQuit runs first: at the bottom index with fewer than two sites it finishes the
		// activity and the framework back is skipped.
		if(!OnQuit(context))
		{
			mFramework.back(context, params);
		}
	}

	public void SITE_Back(Context context, HashMap<String, Object> params, int animatorType)
	{
		if(mQuit)
		{
			return;
		}

		if(!OnQuit(context))
		{
			mFramework.backWithAnimType(context, params, animatorType);
		}


	}

	@Override
	public void SITE_BackTo(Context context, Object backTo, HashMap<String, Object> params, int animatorType)
	{
		if(mQuit)
		{
			return;
		}

		if(!OnQuit(context))
		{
			mFramework.backToWithAnimType(context, backTo, params, animatorType);
		}
	}

	public void SITE_BackTo(Context context, Object backTo, HashMap<String, Object> params, AnimatorHolder holder)
	{
		if(mQuit)
		{
			return;
		}

		if(!OnQuit(context))
		{
			mFramework.requestBackTo(context, backTo, params, holder);
		}
	}

	/**
	 * No OnQuit check here, so this never finishes the activity.
	 */
	public void SITE_BackAndOpen(Context context, Class<? extends BaseSite> backSite, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder holder)
	{
		if(mQuit)
		{
			return;
		}
		mFramework.backAndOpen(context, backSite, site, params, holder);
	}

	@Override
	public void SITE_BackAndOpen(Context context, Class<? extends BaseSite> backSite, Class<? extends BaseSite> site, HashMap<String, Object> params, int animatorType)
	{
		if(mQuit)
		{
			return;
		}

		mFramework.backAndOpenWithAnimType(context, backSite, site, params, animatorType);
	}

	public void SITE_BackAndOpen(Context context, Class<? extends BaseSite> backSite, boolean inclusive, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder holder)
	{
		if(mQuit)
		{
			return;
		}

		mFramework.requestBackAndOpen(context, backSite, inclusive, site, params, holder);

	}

	/**
	 * Unlike the other SITE_ calls, this one runs even after mQuit is set.
	 */
	public void SITE_ClearBackLink(Context context, Class<? extends BaseSite> backSite)
	{
		mFramework.requestClearBack(context, backSite);
	}

	@Override
	public void SITE_ClosePopup(Context context, HashMap<String, Object> params, int animatorType)
	{
		if(mQuit)
		{
			return;
		}

		mFramework.closePopupWithAnimType(context, params, animatorType);
	}

	public void SITE_ClosePopup(Context context, HashMap<String, Object> params)
	{
		if(mQuit)
		{
			return;
		}

		mFramework.closePopup(context, params);
	}

	public void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int count, AnimatorHolder holder)
	{
		if(mQuit)
		{
			return;
		}

		mFramework.requestClosePopup(context, params, count, holder);
	}

	public void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int count, int animatorType)
	{
		if(mQuit)
		{
			return;
		}

		mFramework.closePopupsWithAnimType(context, params, count, animatorType);
	}

	@Override
	public void SITE_Popup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int animatorType)
	{
		if(mQuit)
		{
			return;
		}

		mFramework.popupWithAnimType(context, site, params, animatorType);

	}

	public void SITE_Popup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder holder)
	{
		if(mQuit)
		{
			return;
		}

		mFramework.requestPopup(context, site, params, holder);
	}

	public void SITE_OpenAndClosePopup(Context context, boolean clearBack, Class<? extends BaseSite> site, HashMap<String, Object> params)
	{
		if(mQuit)
		{
			return;
		}

		mFramework.openAndClosePopupClearing(context, clearBack, site, params);
	}

	public void SITE_OpenAndClosePopup(Context context, boolean clearBack, Class<? extends BaseSite> site, HashMap<String, Object> params, int animatorType)
	{
		if(mQuit)
		{
			return;
		}

		mFramework.openAndClosePopupClearingWithAnimType(context, clearBack, site, params, animatorType);
	}

	public void SITE_OpenAndClosePopup(Context context, boolean clearBack, int count, Class<? extends BaseSite> site, HashMap<String, Object> params, int animatorType)
	{
		if(mQuit)
		{
			return;
		}

		mFramework.openAndClosePopupsWithAnimType(context, clearBack, count, site, params, animatorType);
	}

	@Override
	public void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int animatorType)
	{
		if(mQuit)
		{
			return;
		}

		mFramework.openAndClosePopupWithAnimType(context, site, params, animatorType);
	}

	public void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params)
	{
		if(mQuit)
		{
			return;
		}

		mFramework.openAndClosePopup(context, site, params);
	}

	// 处于最底层且栈中不足两个site时直接结束activity
	protected boolean OnQuit(Context context)
	{
		boolean handled = false;
		// Example: index 0 with stack [A] finishes with result 0 and returns true; with [A, B] it
		// returns false and the framework pops B; any other index never finishes here.
		if(mFramework.getTopIndex() == 0)
		{

			if(mFramework.getTopStack() == null || mFramework.getTopStack().size() < 2)
			{
				// Result 0 is Activity.RESULT_CANCELED.
				SITE_Finish(context, 0, null);

				handled = true;
			}
		}
		return handled;
	}

	public void SITE_Finish(Context context, int result, Intent data)
	{
		// The guard makes repeat calls no-ops, so the first result and data stay set.
		if(mQuit)
		{
			return;
		}

		mQuit = true;
		setResult(result, data);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		if(mInit)
		{
			// A fresh random key per save; the framework object stays in AppLifecycleTracker while
			// the bundle carries only the key and the framework's own saved state.
			String key = UUID.randomUUID().toString();
			AppLifecycleTracker.putEntry(key, mFramework);
			outState.putString("framework2.save.key", key);

			mFramework.onSaveInstanceState(outState);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// 处理权限回调
		if(mInit)
		{
			mFramework.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		// The requester gets results even before init, since FwRequestPermissions does not need
		// the framework.
		mPermissionRequester.onResult(requestCode, permissions, grantResults);

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if(mInit)
		{
			mFramework.onStart(this);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		if(mInit)
		{
			mFramework.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if(mInit)
		{
			mFramework.onResume(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(mInit)
		{
			mFramework.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// 回传给了framework
		if(mInit)
		{
			mFramework.onRestart(this);
		}
	}

	@Override
	protected void onPause()
	{
		// Framework pause and stop run before super, the reverse of start and resume where super
		// runs first.
		if(mInit)
		{
			mFramework.onPause(this);
		}

		super.onPause();
	}

	@Override
	protected void onStop()
	{
		if(mInit)
		{
			mFramework.onStop(this);
		}

		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			if(mInit)
			{
				mFramework.onDestroy(this);
				// Only a finish through SITE_Finish quits the framework; other destroys leave it
				// in the tracker for the recreated activity.
				if(mQuit)
				{
					mFramework.quit();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// finally makes sure super.onDestroy runs even if the framework throws, as Android
			// requires.
			super.onDestroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While locked every key is consumed so nothing navigates; otherwise the framework
		// decides, and before init default handling applies.
		if(mInit && (mLockUI || mFramework.onKeyDown(keyCode, event)))
		{
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(mInit && (mLockUI || mFramework.onKeyUp(keyCode, event)))
		{
			return true;
		}
		else
		{
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if(mInit)
		{
			// Replacing the intent makes later getIntent calls return the new one.
			setIntent(intent);

			onCheckPermissions(new ReadyCallback()
			{
				@Override
				public void onReady()
				{
					// No saved state and create false; the base gate ignores this call.
					onAppMapGate(BaseFrameworkActivity.this, null, false);
				}
			});
		}
	}


	public interface ReadyCallback
	{
		void onReady();
	}


	/**
	 * The value is stored in DlgFactory.MPN during InitData.
	 */
	protected abstract String getAppPackName(Context context);

	/**
	 * Null before InitFramework runs or when onCheckRuntime rejected creation.
	 */
	public Framework2 getFrameworkCore() {
		return mFramework;
	}
}
