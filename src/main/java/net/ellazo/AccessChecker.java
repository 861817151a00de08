/*
 * All three methods return what HttpUtils.isNetworkAvailable reports, so they are interchangeable
 * and none of them looks at more than connectivity.
 */
package net.ellazo;

import android.content.Context;

import com.elnenor.httpprotocol.utils.HttpUtils;

/** Whether the app may go online now: it may when a network is connected. */
public class AccessChecker {
	public static boolean isNetworkAvailable(Context context) {
		return HttpUtils.isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/** Requests and shares go ahead only with a network; otherwise callers report it. */
	public static boolean isAllowed(Context context) {
		return isNetworkAvailable(context);
	}
}
