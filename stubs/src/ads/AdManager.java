// Stand-in for the ad SDK's banner-ad manager (not available): the ad service answers no ad.
package ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static AdManager instance;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** The banner ads (ClickAdRes) to show: none. */
    public <T> List<T> getAds() {
        return new ArrayList<>();
    }
}
