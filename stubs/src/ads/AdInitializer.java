// Stand-in for the ad SDK's initialiser (not available): nothing to set up, since the ad service answers no ad.
package ads;

import android.content.Context;

public class AdInitializer {
    private static AdInitializer instance;
    private boolean inited;

    public static synchronized AdInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AdInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        inited = true;
    }
}
