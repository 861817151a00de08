package grant;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Receives a permission request's result and shows the dialogs the request needs on the way.
 */
public interface PermissionPrompter
{
	interface PermissionDeniedCallback
	{
		void onDenied();
	}

	interface PermissionCompatHandler
	{
		void onHandled();
	}

	void onPermissionsResult(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults);

	/** A permission was refused for good: explain it; callback.onDenied() when the dialog closes. */
	void showDeniedDialog(@NonNull Activity activity, @NonNull String[] permissions, @NonNull PermissionDeniedCallback callback);

	/** Explain the permissions before asking again; handler.onHandled() goes on with the request. */
	void showCompatDialog(@NonNull Activity activity, @NonNull String[] permissions, @NonNull PermissionCompatHandler handler);
}
