/*
 * Tracks whether the app's activities are in the foreground and turns that into sessions, storing
 * run timestamps and the last seen version code in the "framework2_app" preferences. register
 * installs activity callbacks that count started activities. The first start either restores or
 * begins a session. The last stop records a stop time and schedules a timer message for
 * getSessionTimeout milliseconds later. When that timer fires, or when the app returns after the
 * timeout, the stop time becomes the last run time and onSessionRestored is called; subclasses
 * react through the empty hook methods. A separate static, synchronized list keeps up to ten keyed
 * Framework2 objects.
 */
package cn.garmevio.framework2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garmevio.dlg.DlgFactory;

import com.elnenor.io.NativeFileUtils;

import java.util.ArrayList;

import util2.FileUtil;

public class AppLifecycleTracker {
    public static class FrameworkEntry
    {
        public String key;
        public Framework2 framework;

        public FrameworkEntry(String key, Framework2 framework) {
            this.key = key;
            this.framework = framework;
        }
    }

    /**
     * Ordered oldest first; putEntry trims from index 0, so at most ten entries remain.
     */
    protected static ArrayList<FrameworkEntry> entries = new ArrayList<>();
    /**
     * Removes and returns the entry for key, or returns null when the key is absent or null.
     */
    public synchronized static FrameworkEntry takeEntry(String key) {
        int index = indexOfEntry(key);
        if (index > -1) return entries.remove(index);
        return null;
    }

    public synchronized static int indexOfEntry(String key) {
        if (key != null) {
            int idx = 0;
            for (FrameworkEntry entry : entries) {
                if (entry.key.equals(key)) return idx;
                idx++;
            }
        }
        return -1;
    }

    /**
     * Any entry with the same key is removed and a fresh one is appended, so a re-put key becomes
     * the newest; e.g. with ten entries stored, putting a new eleventh key drops the one at index
     * 0.
     */
    public synchronized static void putEntry(String key, Framework2 framework) {
        takeEntry(key);
        entries.add(new FrameworkEntry(key, framework));
        while (entries.size() > 10) entries.remove(0);
    }

    protected static AppLifecycleTracker instance;
    /**
     * Only the first successful call creates the instance; later calls return it and ignore clazz.
     * newInstance needs an accessible no-argument constructor in clazz; if it throws, the stack
     * trace is printed and the stored instance (null on the first call) is returned.
     */
    public synchronized static AppLifecycleTracker createInstance(Class<? extends AppLifecycleTracker> clazz) {
        if (instance == null) {
            try {
                instance = clazz.newInstance();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Message 500 is the session-expiry timer: it is sent delayed when the last activity stops and
     * removed whenever an activity starts, so it fires only after a full timeout spent in the
     * background.
     */
    protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 500){
                onSessionExpired();
            }
        }
    };
    protected Application app;
    protected Activity resumedActivity;
    protected SiteNavigator siteActivity;
    protected long lastRunTime;
    protected long curRunTime;
    protected long stopRunTime;
    protected boolean firstRun;
    /**
     * Number of started but not yet stopped activities; zero means the app is in the background.
     */
    protected int activeCount = 0;

    protected AppLifecycleTracker(){
    }

    /**
     * Returns the stored first-run time; when none is stored (0), it writes the current time and
     * sets firstRun, which happens only in that case. commit writes synchronously.
     */
    public synchronized long getFirstRunTime(){
        long ret = 0;
        try {
            SharedPreferences perf = app.getSharedPreferences("framework2_app", 0);
            if (perf != null){
                ret = perf.getLong("framework2.first_run_time", 0);
                if (ret == 0){
                    firstRun = true;
                    ret = System.currentTimeMillis();
                    SharedPreferences.Editor et = perf.edit();
                    if (et != null) {
                        et.putLong("framework2.first_run_time", ret);
                        et.commit();
                    }
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return ret;
    }

    /**
     * A zero time is ignored, so a missing stop time never overwrites the last run time.
     */
    protected synchronized void setLastRunTime(long time){
        if (time != 0) {
            try {
                lastRunTime = time;
                SharedPreferences perf = app.getSharedPreferences("framework2_app", 0);
                if (perf != null) {
                    SharedPreferences.Editor et = perf.edit();
                    if (et != null) {
                        et.putLong("framework2.last_run_time", lastRunTime);
                        et.commit();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Loads lazily from preferences; a cached 0 counts as not loaded, so it keeps re-reading until
     * a non-zero value is stored or set.
     */
    public synchronized long getLastRunTime(){
        try {
            if (lastRunTime == 0) {
                SharedPreferences perf = app.getSharedPreferences("framework2_app", 0);
                if (perf != null) {
                   lastRunTime = perf.getLong("framework2.last_run_time", 0);
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return lastRunTime;
    }

    public synchronized int getLastVerCode(){
        int ret = 0;
        try {
            SharedPreferences info = app.getSharedPreferences("framework2_app", 0);
            if (info != null) {
                ret = info.getInt("framework2.last_ver_code", 0);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return ret;
    }

    /**
     * 40000 ms, used both for the background timer and for the restart check in onActivityStarted;
     * a subclass override changes both.
     */
    public int getSessionTimeout(){
        return 40 * 1000;
    }

    /**
     * curRunTime marks the start of the current session; 0 means none has started, and
     * onActivityStarted then sets it to the current time.
     */
    public synchronized long getCurRunTime(){
        try {
            if (curRunTime == 0) {
                SharedPreferences perf = app.getSharedPreferences("framework2_app", 0);
                if (perf != null) {
                    curRunTime = perf.getLong("framework2.cur_run_time", 0);
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return curRunTime;
    }

    public synchronized void setCurRunTime(long time){
        try {
            curRunTime = time;
            SharedPreferences perf = app.getSharedPreferences("framework2_app", 0);
            if (perf != null) {
                SharedPreferences.Editor et = perf.edit();
                if (et != null) {
                    et.putLong("framework2.cur_run_time", curRunTime);
                    et.commit();
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    public synchronized long getStopRunTime(){
        try {
            if (stopRunTime == 0) {
                if (app != null){
                    SharedPreferences perf = app.getSharedPreferences("framework2_app", 0);
                    if (perf != null) {
                        stopRunTime = perf.getLong("framework2.stop_run_time", 0);
                    }
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return stopRunTime;
    }

    /**
     * Called when the last activity stops; the time is kept both in memory and in preferences, so
     * getStopRunTime can still return it to a new tracker instance.
     */
    protected synchronized void setStopRunTime(){
        try {
            stopRunTime = System.currentTimeMillis();
            SharedPreferences perf = app.getSharedPreferences("framework2_app", 0);
            if (perf != null) {
                SharedPreferences.Editor et = perf.edit();
                if (et != null) {
                    et.putLong("framework2.stop_run_time", stopRunTime);
                    et.commit();
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Stays true until saveVersionCode stores the current code; e.g. a fresh install reads 0 and
     * differs from any non-zero current version code.
     */
    public boolean isVersionChanged(){
        return getLastVerCode() != FileUtil.getVersionCode(app);
    }

    public void onLastActivityDestroyed(){}

    public void onSessionRestored(boolean fromSleep){}

    public void onEnterForeground() {}

    public void onEnterBackground() {}

    public synchronized void saveVersionCode(){
        try {
            SharedPreferences info = app.getSharedPreferences("framework2_app", 0);
            if (info != null) {
                SharedPreferences.Editor edit = info.edit();
                if (edit != null) {
                    edit.putInt("framework2.last_ver_code", FileUtil.getVersionCode(app));
                    edit.commit();
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Nullable
    public Context getAppContext(){
        if (app != null) return app.getApplicationContext();
        return null;
    }

    @Nullable
    public SiteNavigator getSiteActivity() {
        return siteActivity;
    }

    protected Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Sets app, which the preference methods read, and builds the callbacks object only once.
     */
    public void register(Application theApp) {
        app = theApp;
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // activeCount is zero both on the very first creation and after the app has
                    // gone to the background.
                    if (activeCount == 0) {
                        if(TextUtils.isEmpty(DlgFactory.MPN)) {
                            DlgFactory.MPN = theApp.getPackageName();
                        }
                        NativeFileUtils.i(activity);
                        getFirstRunTime();
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    if (activeCount == 0){
                        long now = System.currentTimeMillis();
                        long stopRunTime = getStopRunTime();
                        // E.g. stopped at T and started again at T+60 s with a 40 s timeout: if
                        // the timer already fired, onSessionExpired set lastRunTime to T and
                        // nothing repeats here; otherwise the session is restored now with
                        // fromSleep true. Either way curRunTime is then 0, so a new session starts
                        // at now.
                        if (stopRunTime != 0 && (now - stopRunTime) > getSessionTimeout()){
                            if (stopRunTime != getLastRunTime()){
                                setLastRunTime(stopRunTime);
                                onSessionRestored(true);
                                saveVersionCode();
                                setCurRunTime(0);
                            }
                        }
                        if (getCurRunTime() == 0) setCurRunTime(now);
                        onEnterForeground();
                    }
                    // Incremented after the first-start check, so that check sees zero; removing
                    // message 500 cancels a pending expiry when the app returns within the
                    // timeout.
                    activeCount++;
                    handler.removeMessages(500);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    resumedActivity = activity;
                    // Only SiteNavigator activities replace siteActivity, so it keeps the last
                    // such activity while other activities are resumed.
                    if (activity instanceof SiteNavigator) {
                        siteActivity = (SiteNavigator) activity;
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Clamped so an unmatched stop cannot drive the count negative.
                    if (--activeCount < 0) activeCount = 0;
                    if (activeCount == 0){
                        setStopRunTime();
                        handler.removeMessages(500);
                        handler.sendEmptyMessageDelayed(500, getSessionTimeout());
                        onEnterBackground();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (resumedActivity == activity) resumedActivity = null;
                    if (siteActivity == activity) siteActivity = null;
                    // Runs only when no started activity remains and the destroy is not part of a
                    // configuration-change recreation, such as a rotation.
                    if (activeCount == 0 && !activity.isChangingConfigurations()) {
                        onLastActivityDestroyed();
                        firstRun = false;
                        saveVersionCode();
                    }
                }
            };
        }
        theApp.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Ends the session the timer saw: the stop time becomes the last run time, subclasses get
     * fromSleep false, and curRunTime 0 makes the next start begin a new session.
     */
    protected void onSessionExpired(){
        setLastRunTime(getStopRunTime());
        onSessionRestored(false);
        setCurRunTime(0);
    }

    /**
     * Cancels the pending timer first, so the expiry runs now and does not run again when the
     * message would have fired.
     */
    public void forceExpire(){
        handler.removeMessages(500);
        onSessionExpired();
    }
}
