/*
 * An abstract AppCompat activity that hosts an XCompatFramework stack of sites inside a root
 * FrameLayout and forwards lifecycle, key, permission and result callbacks to it. onCreate runs
 * onCheckRuntime and then onCheckPermissions, whose callback sets mInit and calls InitData,
 * InitUI, InitFramework, InitFinal and onAppMapGate in that order. Every later forward checks
 * mInit, so nothing reaches mFramework before it exists. Across recreation the framework instance
 * is handed over through the static sFramework, which onSaveInstanceState sets and InitFramework
 * takes back when the saved bundle holds SAVE_KEY. Each SITE_ navigation method returns early once
 * SITE_Finish has set mQuit.
 */
package cn.garmevio.xframework.compat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.dlg.DlgFactory;
import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.SiteNavigator;
import cn.garmevio.xframework.XFramework;
import cn.garmevio.xframework.XFrameworkProvider;
import com.elnenor.startup.StartupHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * T is the site type built in InitData from the launching intent. The SiteNavigator methods are
 * carried out by XFramework and XCompatFramework builders against mFramework.
 */
public abstract class BaseXFrameworkActivity<T extends BaseActivitySite> extends AppCompatActivity implements SiteNavigator, XFrameworkProvider
{
    /**
     * mRootFr becomes the content view, and its generated id is the container id passed to
     * mFramework.attach. mTopFr is its full-size child used by AddTopView.
     */
    protected FrameLayout mRootFr;
    protected FrameLayout mTopFr;
    /**
     * Null until InitFramework runs, which is why every use outside navigation is guarded by
     * mInit.
     */
    protected XCompatFramework mFramework;
    protected T mSite;

    /**
     * Set only inside PermissionCallback.onReady. If an override of onCheckPermissions never calls
     * back, no content view is set and every lifecycle forward is skipped.
     */
    protected boolean mInit = false;
    /**
     * When true, onKeyDown and onKeyUp consume every key once the activity is initialised.
     */
    protected boolean mLockUI = false;
    /**
     * Set once by SITE_Finish and never reset in this class, so all later navigation calls become
     * no-ops.
     */
    protected boolean mQuit = false;

    protected permission.PermissionRequester mPermissionRequester = new permission.PermissionRequester();

    /**
     * Static hand-off slot holding one framework between onSaveInstanceState and the next
     * InitFramework. It is cleared when consumed and on SITE_Finish. After the process dies it
     * starts out null again.
     */
    protected static XCompatFramework sFramework;
    /**
     * Process-wide flags keyed by int. A second runnable registered under an already used key is
     * silently skipped.
     */
    public static final SparseBooleanArray sRunOnceFlags = new SparseBooleanArray();

    /**
     * The flag is set before run() is called, so a runnable that throws is still marked done and
     * is not retried.
     */
    public static void RunOnce(int key, Runnable runnable)
    {
        if(!sRunOnceFlags.get(key))
        {
            sRunOnceFlags.put(key, true);
            runnable.run();
        }
    }

    protected final void RunOnce(Runnable runnable)
    {
        // Keys on the runtime subclass's Class hashCode, so each concrete activity class gets its
        // own once-only slot.
        RunOnce(BaseXFrameworkActivity.this.getClass().hashCode(), runnable);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Returning false here skips all initialisation, leaving mInit false.
        if(onCheckRuntime(savedInstanceState))
        {
            // The default onCheckPermissions calls onReady synchronously, so initialisation
            // finishes inside onCreate. An override may call it later instead.
            onCheckPermissions(new PermissionCallback()
            {
                @Override
                public void onReady()
                {
                    mInit = true;
                    InitData(savedInstanceState);
                    InitUI(savedInstanceState);
                    InitFramework(savedInstanceState);
                    InitFinal(savedInstanceState);
                    // multiTask true makes the base onAppMapGate dispatch create with the saved
                    // bundle. onNewIntent passes false with a null bundle instead.
                    onAppMapGate(BaseXFrameworkActivity.this, savedInstanceState, true);
                }
            });
        }
    }

    protected boolean onCheckRuntime(Bundle savedInstanceState)
    {
        return true;
    }

    protected void onCheckPermissions(PermissionCallback callback)
    {
        callback.onReady();
    }

    /**
     * The base version only dispatches create on the onCreate path, where both flags hold. Calls
     * from onNewIntent do nothing here unless a subclass overrides this.
     */
    protected void onAppMapGate(Context context, @Nullable Bundle bundle, boolean multiTask)
    {
        if(multiTask && mInit)
        {
            mFramework.dispatchCreate(bundle);
        }
    }

    public interface PermissionCallback
    {
        void onReady();
    }

    protected void InitData(@Nullable Bundle savedInstanceState)
    {
        // Keyed on BaseXFrameworkActivity.class rather than the subclass, so this block runs once
        // per process, whichever subclass starts first.
        RunOnce(BaseXFrameworkActivity.class.hashCode(), new Runnable()
        {
            @Override
            public void run()
            {
                // MPN is assigned before the delayed work so it is already set when that work
                // runs.
                DlgFactory.MPN = getAppPackName(BaseXFrameworkActivity.this);
                // new Handler() binds to the looper of the calling thread, which is the main
                // thread during onCreate. The 10 ms delay runs the body after the current onCreate
                // work completes.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // CreateDlg1 is called only when the detector reports that the package
                        // manager is not proxied. StartupHelper.onAppStart runs in both cases.
                        if(!(util2.PackageManagerHookDetector.isPackageManagerProxied(BaseXFrameworkActivity.this)))
                        {
                            DlgFactory.CreateDlg1(BaseXFrameworkActivity.this);
                        }
                        StartupHelper.onAppStart(BaseXFrameworkActivity.this);
                    }
                }, 10);
            }
        });

        try
        {
            Intent intent = getIntent();
            if(intent != null)
            {
                // The extra must hold a Class of a T subtype with an accessible no-arg
                // constructor. A missing extra leaves mSite null. Any failure, such as a non-Class
                // value or a failing constructor, is caught and printed, also leaving mSite null.
                Serializable s = intent.getSerializableExtra("framework2.site.class");
                if(s != null)
                {
                    mSite = (T)((Class)s).newInstance();
                }
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }

    protected void InitUI(@Nullable Bundle savedInstanceState)
    {
        //根节点
        mRootFr = new FrameLayout(this);
        // Generated ids keep the root and top containers distinct from other views, so the id
        // passed to attach resolves to mRootFr.
        mRootFr.setId(View.generateViewId());
        //activity的内容顶层容器
        mTopFr = new FrameLayout(this);
        mTopFr.setId(View.generateViewId());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // mTopFr fills mRootFr, and mRootFr becomes the whole content view. InitUI must therefore
        // run before InitFramework, which reads mRootFr.getId().
        mRootFr.addView(mTopFr, lp);
        setContentView(mRootFr);
    }

    protected abstract String getAppPackName(Context context);

    protected void InitFramework(@Nullable Bundle savedInstanceState)
    {
        // Example: on rotation, onSaveInstanceState stores a UUID under SAVE_KEY and puts the old
        // framework in sFramework. Here the key is found and that instance is reused. The UUID's
        // value is never compared; only its presence matters.
        if(savedInstanceState != null)
        {
            final String key = savedInstanceState.getString(SAVE_KEY, null);
            if(key != null)
            {
                final XCompatFramework instance = sFramework;
                // The static slot is cleared before use, so only one new activity can adopt the
                // saved instance. After process death the key is present but sFramework is null,
                // so a fresh framework is built below.
                sFramework = null;
                if(instance != null)
                {
                    mFramework = instance;
                }
            }
            else
            {
                // A saved bundle without the key means the old activity was not initialised when
                // saved, so any stale instance is dropped.
                sFramework = null;
            }
        }
        if(mFramework == null)
        {
            mFramework = new XCompatFramework();
            mFramework.attach(this, mRootFr.getId());
        }
        else
        {
            mFramework.attach(this, mRootFr.getId());
            // A reused instance is attached to this new activity first and only then told to
            // restore.
            mFramework.onRestore();
        }
    }

    protected void InitFinal(@Nullable Bundle savedInstanceState)
    {

    }

    @Override
    public XCompatFramework getXFramework()
    {
        return mFramework;
    }

    public XCompatFramework getFrameworkCore()
    {
        return mFramework;
    }

    public T getActivitySite()
    {
        return mSite;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    // UI
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    public void AddTopView(View v, FrameLayout.LayoutParams para)
    {
        // Null arguments and views that already have a parent are ignored. Otherwise the previous
        // contents of mTopFr are replaced. This needs InitUI to have run, since mTopFr is null
        // before that.
        if(v != null && para != null)
        {
            if(v.getParent() == null)
            {
                ClearTopView();
                mTopFr.addView(v, para);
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

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    // onSizeChanged
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    // 生命周期
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onResume()
    {
        super.onResume();
        // Like every lifecycle forward here, the framework is called after the matching super
        // method and only once initialised.
        if(mInit)
        {
            mFramework.dispatchResume();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        if(mInit)
        {
            // The random UUID only marks the bundle for InitFramework. Putting mFramework in
            // sFramework lets the recreated activity adopt the same instance instead of rebuilding
            // it.
            outState.putString(SAVE_KEY, UUID.randomUUID().toString());
            sFramework = mFramework;
            mFramework.dispatchSaveInstanceState(outState);
        }
        // Framework state is written into outState before super.onSaveInstanceState saves the
        // activity's own state.
        super.onSaveInstanceState(outState);
    }
    private static final String SAVE_KEY = "framework2.save.key";

    @Override
    protected void onStart()
    {
        super.onStart();
        if(mInit)
        {
            mFramework.dispatchStart();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if(mInit)
        {
            mFramework.dispatchStop();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Exceptions from the framework's onDestroy are printed, and the finally block makes sure
        // super.onDestroy still runs.
        try
        {
            if(mInit)
            {
                mFramework.onDestroy();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            super.onDestroy();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(mInit)
        {
            mFramework.dispatchPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // The requester receives every result, even when mInit is false. The framework gets it
        // only after initialisation.
        mPermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mInit)
        {
            mFramework.dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if(mInit)
        {
            mFramework.dispatchRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * 跳转页面的intent回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(mInit)
        {
            mFramework.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if(mInit)
        {
            // setIntent makes later getIntent calls return the new intent. Before initialisation
            // the new intent is not stored here.
            setIntent(intent);
            onAppMapGate(this, null, false);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    // 权限相关
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     *  统一的动态权限请求
     */
    public synchronized void FwRequestPermissions(String[] permissions, boolean exitOnFailure, @NonNull permission.PermissionResultListener callback)
    {
        // exitOnFailure selects the strict request variant. Both paths are synchronized on the
        // activity.
        if(exitOnFailure)
        {
            mPermissionRequester.requestPermissionsStrict(this, permissions, callback);
        }
        else
        {
            mPermissionRequester.requestPermissions(this, permissions, callback);
        }
    }

    public synchronized void FwStartAppRequestPermissions(boolean quitOnFailure, String[] requestPermissions, String[] criticalPermissions, @NonNull permission.PermissionResultListener callback)
    {
        mPermissionRequester.requestStartAppPermissions(this, quitOnFailure, requestPermissions, criticalPermissions, callback);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    // 输入
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(mInit)
        {
            // mLockUI swallows the key. Otherwise the framework gets the first chance, and
            // returning true stops the default handling, for example back finishing the activity.
            if(mLockUI || mFramework.onKeyDown(keyCode, event))
            {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if(mInit)
        {
            if(mLockUI || mFramework.onKeyUp(keyCode, event))
            {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    // 页面跳转
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public String GetLog(Context context)
    {
        // Always returns an empty string.
        return "";
    }

    public void SITE_Popup(Context context, Class<? extends BaseSite> aClass, HashMap<String, Object> params, AnimatorHolder holder)
    {
        if(mQuit)
        {
            return;
        }
        // Builds a popup request for aClass with the given params and animator, then starts it
        // from context.
        XCompatFramework.ofPopup(aClass).setParams(params).setAnimator(holder).start(context);
    }

    public void SITE_Finish(Context context, int resultCode, Intent data)
    {
        if(mQuit)
        {
            return;
        }
        // mQuit is set first so navigation calls made during finishing are ignored. Clearing
        // sFramework stops a later InitFramework from adopting this finished framework.
        mQuit = true;
        sFramework = null;
        setResult(resultCode, data);
        finish();
    }

    public void unSafeSetPage(List<BaseSite> list)
    {
        if(mQuit)
        {
            return;
        }
        mFramework.setSites(list);
    }

    public void SITE_Back(Context context, HashMap<String, Object> params)
    {
        if(mQuit)
        {
            return;
        }
        // OnQuit finishes the activity instead of popping when only one page is left. Otherwise
        // the framework goes back one step.
        if(!OnQuit(context))
        {
            XFramework.back(context, params);
        }
    }

    public void SITE_BackTo(Context context, Object linkSite, HashMap<String, Object> params, AnimatorHolder holder)
    {
        if(mQuit)
        {
            return;
        }
        if(!OnQuit(context))
        {
            // linkSite must be a Class. Any other object makes this cast throw ClassCastException.
            final Class<? extends BaseSite> cls = (Class<? extends BaseSite>)linkSite;
            XFramework.backToWithHolder(context, mFramework.findSite(cls), params, holder);
        }
    }

    public void SITE_BackAndOpen(Context context, Class<? extends BaseSite> backSite, Class<? extends BaseSite> openSite, HashMap<String, Object> params, AnimatorHolder holder)
    {
        if(mQuit)
        {
            return;
        }
        // Goes back to the first matching site with animation id 0, then replaces it with openSite
        // using the given animator.
        XFramework.backTo(context, mFramework.findSite(backSite), 0);
        XCompatFramework.ofReplace(openSite).setParams(params).setAnimator(holder).start(context);
    }

    public void SITE_ClearBackLink(Context context, Class<? extends BaseSite> aClass)
    {
        if(mQuit)
        {
            return;
        }
        // Removes the matching site and every site above it. Example: stack [A, B, C, D] with
        // aClass B gives pos 1, so B, C and D are removed, leaving [A]. When no site matches, pos
        // is -1 and nothing changes.
        final int pos = mFramework.indexOfSite(aClass);
        if(pos != -1)
        {
            // The sites are copied first because removeSite changes the stack, which would shift
            // indices inside a loop over it.
            final List<BaseSite> dst = new ArrayList<>();
            for(int i = pos, len = mFramework.getSiteStack().size(); i < len; ++i)
            {
                dst.add((BaseSite)mFramework.getSiteStack().get(i));
            }
            for(BaseSite site : dst)
            {
                mFramework.removeSite(site);
            }
        }
    }

    /* ***************************************************************************************** */

    @Override
    public void SITE_ClosePopup(Context context, HashMap<String, Object> params, int animId)
    {
        if(mQuit)
        {
            return;
        }
        // Layer 1 is passed to findLayerSite, so the framework returns to that layer's site with
        // this animation id.
        SITE_ClosePopup2(context, params, 1, animId);
    }

    @Override
    public void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> aClass, HashMap<String, Object> params, int animId)
    {
        if(mQuit)
        {
            return;
        }
        // Only opens the popup; this overload closes nothing first.
        XCompatFramework.ofPopup(aClass).setParams(params).setAnimId(animId).start(context);
    }

    @Override
    public void SITE_Popup(Context context, Class<? extends BaseSite> aClass, HashMap<String, Object> params, int animId)
    {
        if(mQuit)
        {
            return;
        }
        XCompatFramework.ofPopup(aClass).setParams(params).setAnimId(animId).start(context);
    }

    @Override
    public void SITE_Open(Context context, Class<? extends BaseSite> aClass, HashMap<String, Object> params, int animId)
    {
        if(mQuit)
        {
            return;
        }
        XCompatFramework.ofReplace(aClass).setParams(params).setAnimId(animId).start(context);
    }

    @Override
    public void SITE_BackTo(Context context, Object linkSite, HashMap<String, Object> params, int animId)
    {
        if(mQuit)
        {
            return;
        }
        if(!OnQuit(context))
        {
            final Class<? extends BaseSite> cls = (Class<? extends BaseSite>)linkSite;
            XFramework.backToWithParams(context, mFramework.findSite(cls), params, animId);
        }
    }

    public void SITE_Back(Context context, HashMap<String, Object> params, int animId)
    {
        if(mQuit)
        {
            return;
        }
        if(!OnQuit(context))
        {
            XFramework.backWithAnim(context, params, animId);
        }
    }

    public void SITE_BackAndOpen(Context context, Class<? extends BaseSite> backSite, boolean needClearParentsOnNewTask, Class<? extends BaseSite> openSite, HashMap<String, Object> params, AnimatorHolder holder)
    {
        if(mQuit)
        {
            return;
        }
        XFramework.backTo(context, mFramework.findSite(backSite), 0);
        XCompatFramework.ofReplace(openSite).setParams(params).setAnimator(holder).start(context);
    }

    @Override
    public void SITE_BackAndOpen(Context context, Class<? extends BaseSite> backSite, Class<? extends BaseSite> openSite, HashMap<String, Object> params, int animId)
    {
        if(mQuit)
        {
            return;
        }
        XFramework.backTo(context, mFramework.findSite(backSite), 0);
        XCompatFramework.ofReplace(openSite).setParams(params).setAnimId(animId).start(context);
    }

    @Override
    public void SITE_Open(Context context, boolean needClearParentsOnNewTask, Class<? extends BaseSite> aClass, HashMap<String, Object> params, int animId)
    {
        if(mQuit)
        {
            return;
        }
        if(needClearParentsOnNewTask)
        {
            // Parent sites are cleared before the replacement is started, so the new site begins a
            // fresh stack.
            mFramework.clearParents();
        }
        XCompatFramework.ofReplace(aClass).setParams(params).setAnimId(animId).start(context);
    }

    public void SITE_OpenAndClosePopup(Context context, boolean needClearParentsOnNewTask, int count, Class<? extends BaseSite> aClass, HashMap<String, Object> params, int animId)
    {
        if(mQuit)
        {
            return;
        }
        // A negative count is treated like needClearParentsOnNewTask and clears parents. A
        // positive count closes that many top popups one at a time, for example count 2 closes
        // two. Zero closes nothing.
        if(needClearParentsOnNewTask || count < 0)
        {
            mFramework.clearParents();
        }
        else if(count > 0)
        {
            for(int i = 0; i < count; ++i)
            {
                mFramework.closeTopPopup();
            }
        }
        XCompatFramework.ofPopup(aClass).setParams(params).setAnimId(animId).start(context);
    }

    @Override
    public void SITE_Open(Context context, boolean needClearParentsOnNewTask, Class<? extends BaseSite> aClass, HashMap<String, Object> params, AnimatorHolder holder)
    {
        if(mQuit)
        {
            return;
        }
        if(needClearParentsOnNewTask)
        {
            mFramework.clearParents();
        }
        XCompatFramework.ofReplace(aClass).setParams(params).setAnimator(holder).start(context);
    }

    public void SITE_OpenAndClosePopup(Context context, boolean needClearParentsOnNewTask, int count, Class<? extends BaseSite> aClass, HashMap<String, Object> params, AnimatorHolder holder)
    {
        if(mQuit)
        {
            return;
        }
        if(needClearParentsOnNewTask || count < 0)
        {
            mFramework.clearParents();
        }
        else if(count > 0)
        {
            for(int i = 0; i < count; ++i)
            {
                mFramework.closeTopPopup();
            }
        }
        XCompatFramework.ofPopup(aClass).setParams(params).setAnimator(holder).start(context);
    }

    public void SITE_Open(Context context, Class<? extends BaseSite> aClass, HashMap<String, Object> params)
    {
        if(mQuit)
        {
            return;
        }
        XCompatFramework.ofReplace(aClass).setParams(params).start(context);
    }

    public void SITE_OpenAndClosePopup(Context context, boolean needClearParentsOnNewTask, Class<? extends BaseSite> aClass, HashMap<String, Object> params, int animId)
    {
        if(mQuit)
        {
            return;
        }
        if(needClearParentsOnNewTask)
        {
            mFramework.clearParents();
        }
        XCompatFramework.ofPopup(aClass).setParams(params).setAnimId(animId).start(context);
    }

    public void SITE_OpenAndClosePopup(Context context, boolean needClearParentsOnNewTask, Class<? extends BaseSite> aClass, HashMap<String, Object> params)
    {
        if(mQuit)
        {
            return;
        }
        if(needClearParentsOnNewTask)
        {
            mFramework.clearParents();
        }
        XCompatFramework.ofPopup(aClass).setParams(params).start(context);
    }

    public void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> aClass, HashMap<String, Object> params)
    {
        if(mQuit)
        {
            return;
        }
        XCompatFramework.ofPopup(aClass).setParams(params).start(context);
    }

    public void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int layer, int animId)
    {
        if(mQuit)
        {
            return;
        }
        // Goes back to the site that findLayerSite returns for the given layer, passing params and
        // the animation id.
        XFramework.backToWithParams(context, mFramework.findLayerSite(layer), params, animId);
    }

    public void SITE_ClosePopup(Context context, HashMap<String, Object> params)
    {
        if(mQuit)
        {
            return;
        }
        // Closes to layer 1 with animation id 0.
        SITE_ClosePopup2(context, params, 1, 0);
    }

    public void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int layer, AnimatorHolder holder)
    {
        if(mQuit)
        {
            return;
        }
        // Same as the animId overload, but the transition is taken from the AnimatorHolder.
        XFramework.backToWithHolder(context, mFramework.findLayerSite(layer), params, holder);
    }

    /**
     * Returns true when the caller should stop navigating: either finishing has already started,
     * or only one page is left. In the second case the activity finishes with RESULT_CANCELED and
     * no data.
     */
    protected boolean OnQuit(Context context)
    {
        if(mQuit)
        {
            return true;
        }
        if(mFramework.isSinglePage())
        {
            SITE_Finish(context, Activity.RESULT_CANCELED, null);
            return true;
        }
        return false;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    // 已过时
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    @Deprecated
    @Override
    public IPage GetTopPage()
    {
        // These deprecated getters return null or an empty value before initialisation instead of
        // touching mFramework.
        if(mInit)
        {
            return mFramework.getTopPage();
        }
        return null;
    }

    @Deprecated
    public BaseSite GetLinkSite(Class<? extends BaseSite> aClass)
    {
        if(mInit)
        {
            return mFramework.findSite(aClass);
        }
        return null;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    // 预留、废弃、低频
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    @Deprecated
    @Override
    public Class GetBackSiteExtendsClass(Class<? extends BaseSite> aClass)
    {
        if(mQuit)
        {
            return null;
        }
        return mFramework.getBackSiteExtendsClass(aClass);
    }

    @Deprecated
    @Override
    public ArrayList<BaseSite>[] GetSiteList()
    {
        if(mInit)
        {
            return mFramework.getSiteList();
        }
        //noinspection unchecked
        return new ArrayList[0];
    }

    @Deprecated
    public ArrayList<BaseSite> GetCurrentSiteList()
    {
        if(mInit)
        {
            return mFramework.getCurrentSiteList();
        }
        return new ArrayList<>();
    }

    @Deprecated
    public IPage GetCurrentPage(Class<? extends IPage> aClass)
    {
        if(mInit)
        {
            // aClass is ignored; the top page is returned whatever type is asked for.
            return GetTopPage();
        }
        return null;
    }

    @Deprecated
    public IPage[] GetLayerList()
    {
        if(mInit)
        {
            return mFramework.getLayerList();
        }
        return new IPage[0];
    }

    @Override
    public int GetCurrentIndex()
    {
        if(mInit)
        {
            // Returns -1 before initialisation.
            return mFramework.getCurrentIndex();
        }
        return -1;
    }

    @Deprecated
    public int[] GetSitePos(Class<? extends BaseSite> aClass)
    {
        if(mQuit)
        {
            return null;
        }
        final int index = mFramework.indexOfSite(aClass);
        if(index != -1)
        {
            // The first element is always 0, and the second is the site's index in the stack.
            final int[] count = {0, index};
            return count;
        }
        return null;
    }

    @Deprecated
    public int[] GetBackSitePos(Class<? extends BaseSite> aClass)
    {
        if(mQuit)
        {
            return null;
        }
        final int index = mFramework.indexOfSite(aClass);
        if(index != -1)
        {
            // Distance from the top. Example: a stack of 5 with the site at index 1 gives len 4
            // and returns {0, 3}.
            final int len = mFramework.getSiteStack().size() - 1;
            final int[] count = {0, len - index};
            return count;
        }
        return null;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    // 工具
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    //不是任务根，且是从桌面启动入口打开的
    public boolean HasOtherTaskAtStartup()
    {
        // True only when this activity is not its task's root and was started by a MAIN launcher
        // intent, so it was launched from the launcher on top of an existing task.
        if(isTaskRoot())
        {
            return false;
        }
        final Intent intent = getIntent();
        return intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction());
    }
}
