// Stand-in for the ad SDK's device/config description (not available): the app supplies the secret and the host.
package ad;

import android.content.Context;

public abstract class BaseDeviceInfo {
    protected final Context context;
    protected final boolean debug;

    public BaseDeviceInfo(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    public abstract String getSecret();

    public abstract String getHost(Context context);
}
