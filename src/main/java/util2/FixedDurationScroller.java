/*
 * Scroller that runs every scroll over a fixed 800 ms, or instantly when the instant flag is set,
 * regardless of the duration requested.
 */
package util2;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
	private int duration = 800;
	private boolean instant;

	public FixedDurationScroller(Context context) {
		super(context);
	}

	// The requested duration is ignored in favour of the fixed one
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, instant ? 0 : this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Covers the default-duration overload too.
		super.startScroll(startX, startY, dx, dy, instant ? 0 : duration);
	}
}
