// Stand-in for the QQ open SDK (com.tencent.tauth), which is not served: QQ is never installed here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static Tencent createInstance(String appId, Context context, String authority) { return new Tencent(); }

    public static void setIsPermissionGranted(boolean granted, String model) { }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) { return false; }

    /**
     * Each share call fails at once with code -6 here, where the real SDK hands it to QQ.
     */
    private static void notInstalled(IUiListener l) { if (l != null) l.onError(new UiError(-6, "QQ is not installed", null)); }

    public void shareToQQ(Activity a, Bundle b, IUiListener l) { notInstalled(l); }

    public void shareToQzone(Activity a, Bundle b, IUiListener l) { notInstalled(l); }

    public void publishToQzone(Activity a, Bundle b, IUiListener l) { notInstalled(l); }
}
