/*
 * Loads the "boot" ad through the shared CalleLiaApi and records in the private "boot_ad"
 * preferences whether the chosen ad's content mode is "dsp_mode". loadCalleLia returns the boot
 * entry from the list that getAndRefresh gives back. Its callback updates the flag and preloads
 * the first group's ads. loadAsync is the listener form: its callback updates the flag, preloads
 * only for non-dsp ads and hands the found ad to the stored listener.
 */
package callelia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AbsCalleLiaRes;
import com.elnenor.admasterlibs.data.AdGroup;
import com.elnenor.resource.ResPathConfig;

import java.util.ArrayList;

import ad2.AdClickHandler;
import app.callback.AdResultListener;
import adrequest.LoadCallback;

public class CalleLiaLoader extends AdClickHandler {
   /**
    * Passed as the last argument of findAdRes by the callback that loadAsync installs.
    */
   private boolean forceRefresh;

   public CalleLiaLoader(Context context, boolean forceRefresh) {
      super(context);
      this.forceRefresh = forceRefresh;
   }

   /**
    * Static accessor used by the listener built in loadAsync.
    */
   static boolean isForceRefresh(CalleLiaLoader loader) {
      return loader.forceRefresh;
   }

   /**
    * Reads key "boot" and gives false when context is null, the preferences are missing or the key
    * was never written. It is synchronized on the class together with writeBootFlag.
    */
   public static synchronized boolean readBootFlag(Context context) {
      if(context != null) {
         SharedPreferences prefs = context.getSharedPreferences("boot_ad", Context.MODE_PRIVATE);
         if(prefs != null) {
            return prefs.getBoolean("boot", false);
         }
      }

      return false;
   }

   public static AbsCalleLiaRes loadCalleLia(Context context, boolean forceRefresh) {
      // The raw cast assumes getAndRefresh returns an ArrayList. The callback captures context and
      // forceRefresh, which are effectively final parameters.
      ArrayList list = (ArrayList) CalleLiaApi.getInstance(context).getAndRefresh(context, null, new LoadCallback<>(new AdResultListener<ArrayList<AdGroup>>() {
         @Override
         public void onResult(ArrayList<AdGroup> list) {
            // A null or empty list leaves the stored flag and the preloaded ads as they were.
            if(list != null && list.size() > 0) {

               AbsAdRes res = AdClickHandler.findAdRes("boot", list, false, forceRefresh);
               if(res != null && res instanceof AbsCalleLiaRes) {
                  boolean isOk = "dsp_mode".equals(((AbsCalleLiaRes)res).mContentMode);
                  writeBootFlag(context, isOk);
               }

               // Only the first group's ads are preloaded here, with false as the second argument
               // to loadAds.
               ArrayList<AbsAdRes> ads = ((AdGroup)list.get(0)).ads;
               if(ads.size() > 0) {
                  AbsAdRes[] arr = new AbsAdRes[ads.size()];
                  ads.toArray(arr);
                  ResPathConfig.getInstance().loadAds(arr, false, null);
               }
            }
         }
      }));
      // resolveAll runs on the list before the lookup. This lookup passes true as the third
      // argument, unlike the callback's false. A non-null result must be an AbsCalleLiaRes, or the
      // cast throws ClassCastException.
      AdClickHandler.resolveAll(list);
      return (AbsCalleLiaRes)findAdRes("boot", list, true, forceRefresh);
   }

   /**
    * apply() writes to disk asynchronously, but readBootFlag in the same process sees the new
    * value at once.
    */
   public static synchronized void writeBootFlag(Context context, boolean flag) {
      if(context != null) {
         SharedPreferences prefs = context.getSharedPreferences("boot_ad", Context.MODE_PRIVATE);
         if(prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("boot", flag);
            editor.apply();
         }
      }

   }

   @Override
   public void loadAsync(AdLoadCallback listener) {
      super.loadAsync(listener);
      // This replaces the inherited loadCallback field after super.loadAsync has returned.
      this.loadCallback = new LoadCallback<>(new AdResultListener<ArrayList<AdGroup>>() {
         @Override
         public void onResult(ArrayList<AdGroup> list) {
            // getAdType picks the position that is looked up. res may be null or another type, and
            // it still goes to the listener below.
            AbsAdRes res = AdClickHandler.findAdRes(CalleLiaLoader.this.getAdType(), list, false, isForceRefresh(CalleLiaLoader.this));
            if(res instanceof AbsCalleLiaRes) {
               boolean isOk = "dsp_mode".equals(((AbsCalleLiaRes)res).mContentMode);
               writeBootFlag(CalleLiaLoader.this.context, isOk);
               // Only non-dsp ads have the first group's ads preloaded, and they pass true as
               // loadAds' second argument. dsp ads are not preloaded here.
               if(!isOk) {
                  writeBootFlag(CalleLiaLoader.this.context, false);
                  if(list != null && list.size() > 0) {
                     ArrayList<AbsAdRes> ads = ((AdGroup)list.get(0)).ads;
                     if(ads.size() > 0) {
                        AbsAdRes[] arr = new AbsAdRes[ads.size()];
                        ads.toArray(arr);
                        ResPathConfig.getInstance().loadAds(arr, true, null);
                     }
                  }
               }
            }

            if(CalleLiaLoader.this.listener != null) {
               CalleLiaLoader.this.listener.onAdLoaded(res);
            }

         }
      });
      // new Handler() binds to the calling thread's Looper, so loadAsync must run on a thread that
      // has one, or the constructor throws.
      this.loadCallback.setHandler(new Handler());
      CalleLiaApi.getInstance(this.context).loadAsync(this.context, null, false, this.loadCallback);
   }

   /**
    * Subclasses may override this to use another position. The static loadCalleLia always uses
    * "boot".
    */
   protected String getAdType() {
      return "boot";
   }
}
