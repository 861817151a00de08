/*
 * Static startup helpers: they clear the edit folder, point ApiConfig at the server for the stored
 * app mode, fetch remote switches into PrefCache, seed the watermark preference and start
 * AppInitializer on a background thread. initServer must run before fetchSwitches, because the
 * switch URL comes from the ApiConfig instance that initServer sets up. The watermark value
 * written here is the one ImageUtils2 reads when it picks and draws a watermark.
 */
package album2;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.home.bean.SwitchBean;
import com.elnenor.net.bean.NetData;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.FileUtils;
import com.elnenor.utils.StoragePaths;

import java.util.HashMap;

import app.cache2.PrefCache;
import app.config.EnvironmentStorage;
import app.router.AppInitializer;
import net.ellazo.NetCallbackAdapter;
import net.ellazo.NetRequest;

public class AppBootstrap {
    public static void initLibs(Context context) {
        FileUtils.deletePath(StoragePaths.getEditFolder(), false);
    }

    public static void initServer(Context context) {
        String appMode = EnvironmentStorage.getAppMode();
        // Reset comes first so a mode change never keeps the old server; an empty mode falls back
        // to prod, and any mode other than prod, dev or beta leaves ApiConfig reset with no init
        // call.
        ApiConfig.reset();
        if (TextUtils.isEmpty(appMode) || (!TextUtils.isEmpty(appMode) && appMode.equals("prod"))) {
            String serverUrl = "http://api.service.example/mini/biz";
            ApiConfig.init(context, serverUrl, "prod");
        } else if (!TextUtils.isEmpty(appMode) && appMode.equals("dev")) {
            String serverUrl = "http://test.service.example/app/api/mini/biz";
            ApiConfig.init(context, serverUrl, "dev");
        } else if (!TextUtils.isEmpty(appMode) && appMode.equals("beta")) {
            String serverUrl = "http://test.service.example/app/api/mini/biz";
            ApiConfig.init(context, serverUrl, "beta");
        }
    }

    public static void fetchSwitches(final Context context) {
        NetRequest.request(ApiConfig.getInstance(context).getSwitchDataUrl(), new HashMap<>(), SwitchBean.class,
                new NetCallbackAdapter<NetData>() {
                    @Override
                    public void onSuccess(NetData netData) {
                        if (null != netData && null != netData.getData() && null != netData.getData().getRet_data()) {
                            SwitchBean cameraSwitch = (SwitchBean) netData.getData().getRet_data();
                            // Only the first sidebar entry is used; a missing or empty sidebar
                            // leaves the stored preference unchanged.
                            if (cameraSwitch == null || cameraSwitch.getSidebar() == null || cameraSwitch.getSidebar().size() <= 0) {
                                return;
                            }
                            SwitchBean.SlideBar slideBar = cameraSwitch.getSidebar().get(0);
                            String disc = slideBar.getUnlock();
                            PrefCache.putString(context, "show_guide_enter", disc);
                        }
                    }
                });
    }

    private static void initStats(Context context) {
        AppInitializer.getInstance().initialize(context);
    }

    public static void setupWatermark(Context context) {
        String config = PrefCache.getString(context, "cmr_watermark");
        if (TextUtils.isEmpty(config)) {
            // A missing preference is seeded with "1" and saved at once, so later reads in
            // ImageUtils2 get a watermark number instead of the empty case.
            config = "1";
            PrefCache.putString(context, "cmr_watermark", config);
            PrefCache.save(context);
        }
    }

    public static void initAsync(Context context) {
        // AppInitializer runs on a new thread, so initAsync returns before it finishes; calling
        // initAsync twice runs initialize twice.
        new Thread(() -> initStats(context)).start();
    }
}
