package app.router;

import android.content.Context;

/**
 * Stand-in for the helper that opens the full CamHomme app (another product, not to be had here):
 * it reports that the app is not installed, so the side menu hides its entry.
 */
public class CamHommeHelper {
    public static boolean isAvailable(Context context) {
        return false;
    }

    public static void openCamHomme(Context context) {
    }
}
