/*
 * Gives a location to a callback, reusing the last result until it expires. Otherwise it asks for
 * fine and coarse location permissions, then requests a fix and caches whatever comes back.
 */
package location;

import android.Manifest;
import android.content.Context;

import androidx.annotation.Nullable;

import com.elnenor.map.LocationClient;
import com.elnenor.map.bean.LocationBean;
import com.elnenor.map.listener.OnLocationListener;

import permission.PermissionRequester;
import util2.FileUtil;

public class LocationHelper {

    /**
     * Shared by every caller; a null or expired value makes the next request go through
     * permissions and a new fix.
     */
    private static LocationBean cachedLocation;

    public interface LocationCallback {

        void onLocation(LocationBean location);

        void onFailure();
    }

    static void setCachedLocation(LocationBean cachedLocation) {
        LocationHelper.cachedLocation = cachedLocation;
    }

    public static void requestLocation(final Context context, final LocationCallback callback) {
        // A valid cached location is delivered at once, on the caller's thread, with no permission
        // prompt.
        if (cachedLocation != null && !cachedLocation.isExpired()) {
            callback.onLocation(cachedLocation);
            return;
        }
        PermissionRequester.requestPermissions(context,
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                },
                new PermissionRequester.ResultCallback() {
                    @Override
                    public void onGranted() {
                        new LocationClient().location(context, new OnLocationListener() {
                            @Override
                            public boolean isPrivacyAgree() {
                                // The location client is told whether the user agreed to the
                                // privacy terms.
                                return FileUtil.isPrivacyAgreed();
                            }

                            @Override
                            public void onComplete(@Nullable LocationBean locationBean, int i) {
                                // The result may be null; caching null makes the next call request
                                // a new fix. The int status is ignored.
                                setCachedLocation(locationBean);
                                callback.onLocation(locationBean);
                            }
                        });
                    }

                    @Override
                    public void onDenied() {
                        // Denial reports failure without touching the cache.
                        callback.onFailure();
                    }
                });
    }
}
