/*
 * Keeps screen metrics in static fields that init fills and every size helper reads, so init or
 * initScreen must run before any conversion, or the results are 0. The window helpers change
 * window flags and the status bar colour to lay content under a transparent status bar, or to hide
 * that bar. hasTopInset needs an attached decor view, because root insets are null before then.
 */
package util2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Screen sizes (portrait: width is the short side), status-bar height and size conversions.
 * dp-named calls convert dp by density; scale-named calls scale a 1080-wide design size to the
 * screen width. All sizes stay 0 until init runs.
 */
public class ScreenUtils {
	/**
	 * These names all hold the same short-side width, and init assigns them together.
	 */
	public static int screenWidth, screenHeight, screenW, width, widthPixels, displayWidth, screenSize;
	public static int statusBarHeight, STATUS_BAR_HEIGHT;
	public static float density, scaledDensity, scaleRatio;
	public static boolean hasNotch;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// min and max keep width as the short side whatever the orientation at init time: a
		// 2400x1080 landscape screen still stores width 1080 and height 2400.
		screenWidth = screenW = width = widthPixels = displayWidth = screenSize = Math.min(dm.widthPixels, dm.heightPixels);
		screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
		density = dm.density;
		scaledDensity = dm.scaledDensity;
		// scaleRatio is relative to a 720 width: a 1080 screen gives 1.5.
		scaleRatio = screenWidth / 720f;
		statusBarHeight = STATUS_BAR_HEIGHT = getStatusBarHeight(context);
	}

	public static void initScreen(Activity activity) {
		init(activity);
	}

	/** Lays the content out under a transparent status bar (pages pad themselves by statusBarHeight). */
	public static void initWindow(Activity activity) {
		if (Build.VERSION.SDK_INT >= 28) {
			// The cutout mode exists only from API 28. It lets content reach into a short-edge
			// cutout.
			activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		setStatusBarStyle(activity, android.graphics.Color.TRANSPARENT, false);
	}

	public static void setStatusBarStyle(Activity activity, int color, boolean darkIcons) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Clearing FULLSCREEN here brings the status bar back if setStatusBarVisible had hidden
		// it.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setStatusBarColor(color);
		StatusBarDarkMode.setDarkStatusBarIcon(activity, darkIcons);
	}

	public static void setStatusBarVisible(Activity activity, boolean visible) {
		if (visible) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform's status_bar_height dimen by name. An id of 0 means it was not
		// found, and the height is then 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** True when the window has a display cutout at its top (notch); remembered in hasNotch. */
	public static boolean hasTopInset(Activity activity) {
		if (Build.VERSION.SDK_INT >= 28) {
			View decor = activity.getWindow().getDecorView();
			WindowInsets insets = decor.getRootWindowInsets();
			// Below API 28 hasNotch keeps its earlier value. Null insets, or no cutout, give
			// false.
			hasNotch = insets != null && insets.getDisplayCutout() != null
					&& insets.getDisplayCutout().getSafeInsetTop() > 0;
		}
		return hasNotch;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	/** Height of a page's photo content: a square at the screen's width, so that the controls under it stay on the screen. */
	public static int getContentHeight() {
		return screenWidth;
	}

	/** dp to px, rounded: 4dp at density 3 gives 12. */
	public static int dpToPx(float dp) {
		// Adding 0.5 before truncating rounds non-negative values to the nearest pixel.
		return (int) (dp * density + 0.5f);
	}

	public static int dp(float dp) { return dpToPx(dp); }
	public static int toPx(float dp) { return dpToPx(dp); }
	public static int toPixel(float dp) { return dpToPx(dp); }
	public static int toPixels(float dp) { return dpToPx(dp); }
	public static int toScreenPixels(float dp) { return dpToPx(dp); }
	public static int dpToPxRounded(float dp) { return dpToPx(dp); }

	public static int spToPx(float sp) {
		// Uses the same rounding with scaledDensity, which includes the font scale: 14sp at 3.0
		// gives 42.
		return (int) (sp * scaledDensity + 0.5f);
	}

	/** A size on a 1080-wide design scaled to the screen width: 380 on a 1080 screen stays 380. */
	public static int scaleSize(float size) {
		// On a 720-wide screen, 380 * 720 / 1080 = 253.3, which gives 253.
		return (int) (size * screenWidth / 1080f + 0.5f);
	}

	public static int scale(float size) { return scaleSize(size); }
	public static int scalePx(float size) { return scaleSize(size); }
	public static int scaledPx(float size) { return scaleSize(size); }
	public static int scaledPxInt(float size) { return scaleSize(size); }
	public static int toScaledPixel(float size) { return scaleSize(size); }
	public static int scaleWidthPx(float size) { return scaleSize(size); }

	/** A size on a 1920-high design scaled to the screen height. */
	public static int scaleHeightPx(float size) {
		// Uses the long side: 100 on a 2400-high screen gives 125.
		return (int) (size * screenHeight / 1920f + 0.5f);
	}
}
