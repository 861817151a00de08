/*
 * Resolves a Window from an owner of unknown type with ordered instanceof checks, so callers can
 * pass an Activity, a Dialog or a Window alike.
 */
package util2;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

public class UiUtils {
	/** The window of an Activity or Dialog, or the Window itself; null for anything else. */
	public static Window getWindow(Object owner) {
		if (owner instanceof Window) return (Window) owner;
		if (owner instanceof Activity) return ((Activity) owner).getWindow();
		if (owner instanceof Dialog) return ((Dialog) owner).getWindow();
		return null;
	}
}
