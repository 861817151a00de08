/*
 * Reports keyboard changes from layout passes. It compares the window's visible frame with the
 * decor height, keeps the last height in keyboardHeight and calls the listener only when that
 * value changes. It registers itself in the constructor, and nothing here removes it.
 */
package util2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's visible frame from a view's layout passes and reports when the soft
 * keyboard opens or closes and how tall it is (the part of the window it covers).
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {
	public interface KeyboardListener {
		void onKeyboardShown(KeyboardHeightProvider provider);

		void onKeyboardHidden(KeyboardHeightProvider provider);
	}

	private final Activity activity;
	private final KeyboardListener listener;
	private int keyboardHeight;

	public KeyboardHeightProvider(Activity activity, View view, KeyboardListener listener) {
		this.activity = activity;
		this.listener = listener;
		view.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public int getKeyboardHeight() {
		return keyboardHeight;
	}

	@Override
	public void onGlobalLayout() {
		View decor = activity.getWindow().getDecorView();
		Rect r = new Rect();
		decor.getWindowVisibleDisplayFrame(r);
		// The covered height is the strip below the visible frame: a 2400 px decor whose frame
		// ends at 1500 has 900 px covered.
		int covered = decor.getHeight() - r.bottom;
		// A covered strip under a sixth of the window is a navigation bar, not a keyboard.
		int height = covered > decor.getHeight() / 6 ? covered : 0;
		// Repeated passes with the same height return early, so each listener call marks a change.
		// With a 2400 px decor the threshold is 2400 / 6 = 400, so 900 fires a shown event and a
		// later 0 fires hidden.
		if (height == keyboardHeight) return;
		keyboardHeight = height;
		if (height > 0) listener.onKeyboardShown(this);
		else listener.onKeyboardHidden(this);
	}
}
