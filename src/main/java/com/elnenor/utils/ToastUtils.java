/*
 * Shows toasts that are always built from the application context. Each call makes a new empty
 * short toast, then sets its text, duration and optional gravity before showing it.
 */
package com.elnenor.utils;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class ToastUtils {

    private static Toast makeToast(Context ctx) {
        Toast toast = null;
        Context context = ctx.getApplicationContext();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }

        return toast;
    }

    public static void showToast(Context ctx, final CharSequence text, final int duration, final int toastLocation) {
        // A null context shows nothing instead of failing.
        if (null == ctx)
            return;
        Context context = ctx.getApplicationContext();

        Toast toast = makeToast(context);
        if (toast == null)
            return;

        // Only positive values set gravity. showShort passes -1, and 0 behaves the same, so the
        // toast keeps its default position.
        if (toastLocation > 0)
            toast.setGravity(toastLocation, 0, 0);

        toast.setText(text);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * gravity takes android.view.Gravity flags such as Gravity.CENTER, shown with zero x and y
     * offsets.
     */
    public static void showToastAt(Context context, String content, int gravity) {
        showToast(context, content, Toast.LENGTH_SHORT, gravity);
    }

    // Shows a short toast without a custom gravity.
    public static void showShort(Context context, String content) {
        showToastAt(context, content, -1);
    }
}
