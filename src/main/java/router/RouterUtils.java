/*
 * Gates the shop's more entries on connectivity and opens the theme site page.
 */
package router;

import android.content.Context;

import com.elnenor.framework.PageRouter;

import net.ellazo.AccessChecker;

import java.util.HashMap;

import app.resource.site.ThemeSite;

/**
 * Routes from the material panels to the material shop.
 */
public class RouterUtils {
    /** The shop's "more" entries need the material server, so they show only when online. */
    public static boolean isMoreEnabled(Context context) {
        return AccessChecker.isNetworkAvailable(context);
    }

    public static void goDownload(Context context) {
        // Opens ThemeSite with no parameters; the final 1 is handed to PageRouter unchanged.
        PageRouter.openSite(context, ThemeSite.class, new HashMap<>(), 1);
    }
}
