/*
 * Switches a window's status bar icons between dark and light, choosing a method by ROM. It reads
 * the MIUI version code from build.prop, then takes the standard light-status-bar visibility path,
 * the MIUI extra-flag reflection path or the Flyme layout-param reflection path. Each path gets a
 * Window from the given object through UiUtils.getWindow and does nothing when that yields null.
 */
package util2;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public class StatusBarDarkMode {

	/**
	 * Returns 0 when build.prop cannot be read, lacks the key or holds a non-numeric value, so
	 * such devices are treated as non-MIUI.
	 */
	private static int getMiuiVersionCode() {
		try {
			Properties prop = new Properties();
			prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
			String miuiVersionCodeStr = prop.getProperty("ro.miui.ui.version.code", null);
			return miuiVersionCodeStr != null ? Integer.parseInt(miuiVersionCodeStr) : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * True only when Build.DISPLAY mentions Flyme and some space-separated token looks like a
	 * version of 4 or higher with at least two dots, e.g. "5.1.3A" matches while "3.2.1" and "5.1"
	 * do not.
	 */
	private static boolean isFlymeDisplay(){
		CharSequence flymeos = Build.DISPLAY;
		if(!TextUtils.isEmpty(flymeos) && flymeos.toString().contains("Flyme")){
			String[] os = flymeos.toString().split(" ");
			for(String o : os){
				if(o.matches("^[4-9]\\.(\\d+\\.)+\\S*")){
					return true;
				}
			}
		}
		return false;
	}

	private static void setUiDarkMode(Object window, boolean darkMode){
		Window window2 = UiUtils.getWindow(window);
		if (window2 == null) {
			return;
		}
		// Replaces the whole visibility value, so other flags on the decor view are dropped;
		// LIGHT_STATUS_BAR gives dark icons, and both branches keep the layout fullscreen.
		if(darkMode){
			window2.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}else{
			window2.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	private static boolean setFlymeDarkFlag(Object window, boolean darkMode){
		Window window2 = UiUtils.getWindow(window);
		if (window2 != null) {
			try {
				WindowManager.LayoutParams lp = window2.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class
						.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class
						.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The bit constant is static, hence the null receiver; the per-window flags are
				// read, changed and written back through setAttributes so the change is applied.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (darkMode) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				window2.setAttributes(lp);
				return true;
			} catch (Exception e) {
			}
		}
		// Reached when the window is null or the fields or access fail.
		return false;
	}

	private static boolean setMiuiDarkFlag(Object window, boolean darkMode, int version) {
		Window window2 = UiUtils.getWindow(window);
		if (window2 != null) {
			Class<? extends Window> clazz = window2.getClass();
			try {
				int darkModeFlag = 0;
				// A missing class, field or method returns false before any visibility change.
				Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (darkMode) {
					// setExtraFlags takes a value and a mask: the flag as both sets the bit, while
					// 0 with the flag as mask clears only that bit.
					extraFlagField.invoke(window2, darkModeFlag, darkModeFlag);
				} else {
					extraFlagField.invoke(window2, 0, darkModeFlag);
				}
			} catch (Exception e) {
				return false;
			}
			if (version >= 5) {
				try {
					if(darkMode){
						window2.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
					}else{
						window2.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
					}
				} catch (Exception e) {
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public static void setDarkStatusBarIcon(Object window, boolean darkMode) {
		int version = getMiuiVersionCode();
		// A code of 5 or more takes the standard path and 4 the MIUI flag path; 0 from a non-MIUI
		// device tries Flyme, else falls back to the standard path.
		if (version >= 5) {
			setUiDarkMode(window, darkMode);
		} else if (version >= 4) {
			setMiuiDarkFlag(window, darkMode, version);
		} else if (isFlymeDisplay()) {
			setFlymeDarkFlag(window, darkMode);
		} else {
			setUiDarkMode(window, darkMode);
		}
	}
}
