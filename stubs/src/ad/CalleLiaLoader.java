// Stand-in for the ad SDK's boot-ad loader (not available): it keeps the device info and loads no ad.
package ad;

import android.content.Context;

public class CalleLiaLoader {
    private final BaseDeviceInfo deviceInfo;

    public CalleLiaLoader(Context context, BaseDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
