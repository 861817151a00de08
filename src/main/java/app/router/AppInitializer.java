/*
 * Lazily created singleton whose initialize takes the application context from any given Context,
 * then calls AppApi.fetchAdConfig and AppApi.reportChannel in that order.
 */
package app.router;

import android.content.Context;

import net.ellazo.AppApi;

public class AppInitializer {
    private static AppInitializer instance;

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        // Whatever kind of Context the caller passes, both calls receive its application context.
        Context appContext = context.getApplicationContext();
        AppApi.fetchAdConfig(appContext);
        AppApi.reportChannel(appContext);
    }
}
