/*
 * Static helpers grouped by topic, several of them plain aliases of one another. The file helpers
 * report failure as null or false instead of throwing, and they create parent folders before
 * writing. The digest and image helpers wrap MessageDigest and ExifInterface, and the device
 * helpers read ids from system services and network interfaces. The consent, limited-mode and
 * pending-init flags and the event name are process-wide static state.
 */
package util2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

/** File reads and writes, digests, image rotation, device and app info, and the consent flags. */
public class FileUtil {
	/**
	 * Process-wide and unsynchronised; agreed backs both the agreement getter and the privacy
	 * getter.
	 */
	private static boolean agreed, limitedMode, initPending;
	private static String eventName;

	// ---- consent flags: one flag under every name the callers use
	public static void setAgreed(boolean b) { agreed = b; }
	/**
	 * setAgreed and setAgreementAccepted write the same flag.
	 */
	public static void setAgreementAccepted(boolean b) { agreed = b; }
	public static boolean isAgreementAccepted() { return agreed; }
	public static boolean isPrivacyAgreed() { return agreed; }
	public static void setLimitedMode(boolean b) { limitedMode = b; }
	public static void setInitPending(boolean b) { initPending = b; }
	public static void setEventName(String name) { eventName = name; }

	// ---- files
	/** Creates the folder and its parents; null or empty is ignored. */
	public static boolean makeDirs(String path) {
		if (path == null || path.length() == 0) return false;
		File f = new File(path);
		// An existing folder counts as success; a plain file already at that path makes mkdirs
		// fail and gives false.
		return f.isDirectory() || f.mkdirs();
	}

	public static boolean ensureDir(String path) { return makeDirs(path); }
	public static boolean ensureDirectory(String path) { return makeDirs(path); }

	public static boolean isFileExists(String path) {
		// Folders count as existing too.
		return path != null && path.length() > 0 && new File(path).exists();
	}

	public static String getFileNameWithoutExtension(String path) {
		if (path == null) return null;
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading dot with the name, so ".nomedia" stays as it is, while "a.b.jpg"
		// gives "a.b".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** Reads the whole stream and closes it; sizeHint 0 means unknown. Null on error. */
	public static byte[] readBytes(int sizeHint, InputStream in) {
		if (in == null) return null;
		try {
			// sizeHint only presizes the buffer; a wrong hint still yields exactly the bytes read.
			ByteArrayOutputStream out = new ByteArrayOutputStream(sizeHint > 0 ? sizeHint : 8192);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path, success or failure.
			try { in.close(); } catch (Exception ignored) { }
		}
	}

	public static byte[] readBytes(InputStream in) { return readBytes(0, in); }

	/** The file's bytes, or null when it is missing or unreadable. */
	public static byte[] readFile(String path) {
		// Folders pass this check, but opening one throws, which is caught and gives null.
		if (!isFileExists(path)) return null;
		File f = new File(path);
		try {
			// The file length serves only as the buffer hint.
			return readBytes((int) f.length(), new FileInputStream(f));
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] readFileBytes(String path) { return readFile(path); }
	public static byte[] readBytes(String path) { return readFile(path); }

	public static InputStream openFileInput(String path) {
		try {
			// Null when the file can't be opened; a returned stream is the caller's to close.
			return new FileInputStream(path);
		} catch (Exception e) {
			return null;
		}
	}

	public static InputStream openAsset(Context context, String name) {
		try {
			// Names are relative to the assets root; a missing asset gives null instead of an
			// exception.
			return context.getAssets().open(name);
		} catch (Exception e) {
			return null;
		}
	}

	/** Writes data to path, creating the parent folder; false on error. */
	public static boolean writeFile(String path, byte[] data) {
		if (path == null || data == null) return false;
		File parent = new File(path).getParentFile();
		// Parent folders are made first; if that fails, opening the file below throws and false is
		// returned.
		if (parent != null) makeDirs(parent.getPath());
		// An existing file is overwritten, and the stream is closed even when write fails.
		try (OutputStream out = new FileOutputStream(path)) {
			out.write(data);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Copies a file, or a folder with everything in it; false if any part fails. */
	public static boolean copyRecursive(File from, File to) {
		if (from.isDirectory()) {
			// A plain file already at the target is neither a folder nor creatable, so this fails.
			if (!to.isDirectory() && !to.mkdirs()) return false;
			String[] names = from.list();
			boolean ok = true;
			// The &= keeps copying the remaining entries after a failure but reports false at the
			// end.
			if (names != null) for (String n : names) ok &= copyRecursive(new File(from, n), new File(to, n));
			return ok;
		}
		try (InputStream in = new FileInputStream(from)) {
			byte[] data = readBytes((int) from.length(), in);
			return data != null && writeFile(to.getPath(), data);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean copyFileByPath(String from, String to) {
		// Only a regular file passes as the source, so no folder is copied through here.
		return from != null && to != null && new File(from).isFile() && copyRecursive(new File(from), new File(to));
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean deleteFile(File f) {
		if (f == null || !f.exists()) return false;
		File[] children = f.listFiles();
		// Children are deleted first, since File.delete removes only empty folders. Their results
		// are not checked, but a child left behind makes the final delete fail.
		if (children != null) for (File c : children) deleteFile(c);
		return f.delete();
	}

	public static boolean deleteByPath(String path) {
		// A null path gives false without touching the disk.
		return path != null && deleteFile(new File(path));
	}

	/** Writes the bitmap as JPEG (quality 100) or PNG; recycles it when asked. */
	public static boolean saveBitmap(Bitmap bmp, String path, boolean jpeg, boolean recycle) {
		if (bmp == null || path == null) return false;
		File parent = new File(path).getParentFile();
		if (parent != null) makeDirs(parent.getPath());
		try (OutputStream out = new FileOutputStream(path)) {
			// Quality 100 matters only for JPEG; PNG ignores it.
			return bmp.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Recycling sits in finally, so it happens even when compress fails; with recycle
			// true, bmp is unusable afterwards.
			if (recycle) bmp.recycle();
		}
	}

	/** Loads a key/value file kept in the app's files folder into map. */
	public static void readMap(Context context, String name, Map<String, String> map) {
		Properties p = new Properties();
		// A missing or unreadable file returns with map untouched. Otherwise loaded keys overwrite
		// entries of the same name and other entries stay.
		try (InputStream in = new FileInputStream(new File(context.getFilesDir(), name))) {
			p.load(in);
		} catch (Exception e) {
			return;
		}
		for (String k : p.stringPropertyNames()) map.put(k, p.getProperty(k));
	}

	public static boolean writeMap(Context context, String name, Map<String, String> map) {
		Properties p = new Properties();
		for (Map.Entry<String, String> e : map.entrySet()) {
			// Properties can't hold null, so entries with a null key or value are left out.
			if (e.getKey() != null && e.getValue() != null) p.setProperty(e.getKey(), e.getValue());
		}
		try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
			// The whole file is replaced, written as ISO 8859-1 with escapes.
			p.store(out, null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// ---- digests
	/** Lower-case hex digest of the UTF-8 bytes of s; null on error. */
	public static String digest(String algorithm, String s) {
		try {
			// A null s or an unknown algorithm name ends in the catch and gives null.
			return hex(MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	/** Lower-case hex MD5 of the stream's content; null on error. The caller closes the stream. */
	public static String md5(InputStream in) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) md.update(buf, 0, n);
			return hex(md.digest());
		} catch (Exception e) {
			return null;
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		// x & 0xff turns the signed byte into 0..255, so -1 prints as ff. Every byte is exactly
		// two digits, giving 32 characters for MD5.
		for (byte x : b) sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	// ---- images
	/** {degrees, flip} from the image's EXIF orientation; flip 1 mirrors horizontally. {0, 0} if unknown. */
	public static int[] getImageRotation(String path) {
		// Normal orientation, an unknown value or a read error leaves both slots 0.
		int[] r = {0, 0};
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: r[1] = 1; break;
				case ExifInterface.ORIENTATION_ROTATE_180: r[0] = 180; break;
				// Mirrored orientations become a turn plus a horizontal flip: FLIP_VERTICAL gives
				// 180 degrees with flip 1.
				case ExifInterface.ORIENTATION_FLIP_VERTICAL: r[0] = 180; r[1] = 1; break;
				case ExifInterface.ORIENTATION_TRANSPOSE: r[0] = 90; r[1] = 1; break;
				case ExifInterface.ORIENTATION_ROTATE_90: r[0] = 90; break;
				case ExifInterface.ORIENTATION_TRANSVERSE: r[0] = 270; r[1] = 1; break;
				case ExifInterface.ORIENTATION_ROTATE_270: r[0] = 270; break;
			}
		} catch (Exception ignored) {
		}
		return r;
	}

	public static int[] getImageInfo(String path) { return getImageRotation(path); }
	public static int[] getExifInfo(String path) { return getImageRotation(path); }

	// ---- app and device
	public static String getAppVersionName(Context context) {
		try {
			// Read from the package's own info; a failure gives null here and 0 in getVersionCode.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getProcessName(Context context) {
		// Matches this process id against the running processes; null if the system lists none or
		// none matches.
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
				if (p.pid == pid) return p.processName;
			}
		}
		return null;
	}

	public static String getDefaultUserAgent(Context context) {
		try {
			return WebSettings.getDefaultUserAgent(context);
		} catch (Throwable e) {
			// Any Throwable falls back to the JVM's http.agent property, which may itself be null.
			return System.getProperty("http.agent");
		}
	}

	public static String getUserAgent(Context context) { return getDefaultUserAgent(context); }

	/** Opens url (web address or file) in the app the system picks. */
	public static void openUrl(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets a non-activity context start the viewer; when no app can open the url,
			// the exception is only logged.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openFile(Context context, String url) { openUrl(context, url); }

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAid(Context context) { return getAndroidId(context); }

	/** The OAID needs the MSA SDK, which this build does not have: none. */
	public static String getOaid() { return null; }

	public static String getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Null only when the telephony service is unavailable.
		return tm != null ? tm.getSimOperatorName() : null;
	}

	@SuppressWarnings("MissingPermission")
	public static String getImei(Context context) {
		try {
			// Without the needed permission the call throws; any Throwable, including a missing
			// service, gives null.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Throwable e) {
			return null;
		}
	}

	@SuppressWarnings("MissingPermission")
	public static String getImsi(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Throwable e) {
			return null;
		}
	}

	/** The first non-loopback IPv4 address, or null. */
	public static String getIpAddress() {
		try {
			// Interfaces are walked in the order the system lists them and the first non-loopback
			// IPv4 address wins, so with several networks up, any of them may be returned.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (!a.isLoopbackAddress() && a instanceof Inet4Address) return a.getHostAddress();
				}
			}
		} catch (Throwable ignored) {
		}
		return null;
	}

	/** The Wi-Fi MAC as upper-case "AA:BB:...", or null. */
	public static String getMacAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] b = ni.getHardwareAddress();
				// Only the interface named wlan0 with a hardware address is formatted; every other
				// one is skipped.
				if (!"wlan0".equalsIgnoreCase(ni.getName()) || b == null) continue;
				StringBuilder sb = new StringBuilder();
				// Each byte becomes two upper-case hex digits, joined by colons after the first.
				for (byte x : b) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", x & 0xff));
				return sb.toString();
			}
		} catch (Throwable ignored) {
		}
		return null;
	}

	public static String getMac(Context context) { return getMacAddress(context); }

	/** The MAC without separators, upper case. */
	public static String toMac1(String mac) {
		// For example, "aa:bb:cc" gives "AABBCC".
		return mac == null ? null : mac.replace(":", "").toUpperCase();
	}

	// ---- views
	/** Sets up the screen sizes the view's drawing scales by. */
	public static void configureView(View view) { ScreenUtils.init(view.getContext()); }
	/**
	 * Same call as configureView: ScreenUtils.init gets the view's context.
	 */
	public static void register(View view) { configureView(view); }

	/** Whether the device has a camera. */
	public static boolean isSupported() { return android.hardware.Camera.getNumberOfCameras() > 0; }
}
