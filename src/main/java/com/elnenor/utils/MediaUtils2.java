/*
 * Static media and UI helpers: decoding and saving bitmaps as JPEG, registering images with the
 * system MediaStore, reading EXIF rotation and aspect ratio, building generated camera file names,
 * and small touch, geometry and keyboard utilities. Saving flows through saveBitmapAsJpg, which
 * may name the file with generateImagePath and then hands it to addImageToGallery, which reads
 * getImageRotation and, before Android Q, copies into getCameraDirectory. The public static screen
 * fields are shared state filled only by initScreenMetrics and read 0 until it runs. Device
 * identity uses the phone identifier when the phone-state permission is granted, else a UUID kept
 * in shared preferences.
 */
package com.elnenor.utils;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import net.valmedex.AdMacroReporter;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.imagecore.Utils;
import com.elnenor.photoPicker.ThumbnailCache;
import common.CommonUtils;
import app.data.KeyValueItem;
import util2.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class MediaUtils2
{
	// region Fields
	public static float density;
	/**
	 * density and densityDpi are copied from DisplayMetrics by initScreenMetrics.
	 */
	public static float densityDpi;
	/**
	 * The smaller and larger display dimension in pixels, so the values do not swap when the
	 * screen rotates.
	 */
	public static int shortSide;
	public static int longSide;
	// endregion Fields

	public static void animateVisibility(View view, boolean visible, int durMills)
	{
		if(view == null)
		{
			return;
		}

		// Cancels any running animation so the new fade starts clean; visibility is changed before
		// the fade starts, not when it ends.
		view.clearAnimation();
		int start = 1;
		int end = 0;
		if(visible)
		{
			start = 0;
			end = 1;
			view.setVisibility(View.VISIBLE);
		}
		else
		{
			view.setVisibility(View.GONE);
		}
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation animation = new AlphaAnimation(start, end);
		animation.setDuration(durMills);
		set.addAnimation(animation);
		view.startAnimation(set);

	}

	/**
	 * Delegates entirely to the image library's decoder with the same arguments.
	 */
	public static Bitmap decodeImage(Context context, Object res, int can_large, float max_scale, int max_w, int max_h)
	{
		return Utils.DecodeImage(context, res, can_large, max_scale, max_w, max_h);
	}

	/**
	 * 将图片加入相册，若在外部存储中则清除缩略图缓存
	 *
	 * @param context
	 * @param filename
	 */
	public static synchronized void refreshGallery(Context context, String filename)
	{
		if(filename == null) return;

		Uri uri = insertImageToGallery(context, filename);
		if(uri == null)
		{
			String path = filename;
			uri = Uri.parse("file://" + path);
		}

		File camera = Environment.getExternalStorageDirectory();
		if(camera == null) return;

		String cpath = camera.getPath();
		if(cpath == null) return;

		// A prefix match on the external storage root decides whether the thumbnail cache is
		// cleared; files elsewhere return here.
		if(!filename.startsWith(cpath))
		{
			return;
		}

		if(context != null)
		{
			ThumbnailCache.clearCache();
		}
	}

	/**
	 * With READ_PHONE_STATE granted the id comes from CommonUtils, otherwise from the UUID
	 * persisted by getOrCreateUserId, so the result can change if the permission changes.
	 */
	public static String getDeviceId(Context context)
	{
		String deviceId;

		if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
		{
			deviceId = CommonUtils.getPhoneDeviceId(context);
		}
		else
		{
			deviceId = getOrCreateUserId(context);
		}

		return deviceId;
	}

	/**
	 * 获取图片宽高比，读取失败返回0
	 */
	public static float getImageAspectRatio(String fn)
	{
		float ratio = 0;
		if(fn != null)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the header dimensions without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fn, options);
			// Failed decodes leave outHeight at 0, so the guard avoids dividing by zero and
			// returns 0; e.g. 4000x3000 gives 1.3333.
			if(options.outHeight != 0)
				ratio = options.outWidth / (float) options.outHeight;
		}
		return ratio;
	}

	/**
	 * Inserts a MediaStore row for an existing file, filling timestamps, size, display name and
	 * the orientation from getImageInfo, then asks the media scanner to scan the file whether or
	 * not the insert worked. datetaken is in milliseconds while date_added and date_modified are
	 * in seconds, hence the /1000. Returns the new content Uri, or null when the file is missing,
	 * the resolver is null or insert throws.
	 */
	protected static synchronized Uri insertImageToGallery(Context context, String filename)
	{
		File file = new File(filename);
		if(!file.exists()) return null;

		Uri url = null;
		ContentResolver resolver = context.getContentResolver();
		KeyValueItem p = MediaUtils2.getImageInfo(filename);
		int degree = p.index;
		String data_taken;
		String date_modified;
		String date_added;
		String data_szie;
		String date_orientation;
		long time = System.currentTimeMillis();
		long size = file.length();
		String display_name = file.getName();
		data_taken = "datetaken";
		date_modified = "date_modified";
		date_added = "date_added";
		data_szie = "_size";
		date_orientation = "orientation";

		ContentValues values = new ContentValues(7);
		values.put(data_taken, time);
		values.put(date_modified, time / 1000);
		values.put(date_added, time / 1000);
		values.put(MediaStore.Images.Media.DATA, filename);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, display_name);
		values.put(date_orientation, degree);
		values.put(data_szie, size);
		try
		{
			if(resolver != null)
			{
				url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		MediaScannerConnection.OnScanCompletedListener l = null;
		MediaScannerConnection.scanFile(context, new String[]{file.toString()}, new String[]{"image/png", "image/jpeg"}, l);
		return url;
	}

	/**
	 * Puts the filename in both key and value and the first two entries of
	 * CommonUtils.getImageOrientationInfo into index and order; the returned array needs at least
	 * two elements, and insertImageToGallery uses index as the orientation column.
	 */
	public static KeyValueItem getImageInfo(String filename)
	{
		KeyValueItem p = new KeyValueItem();
		p.key = filename;
		p.value = filename;
		int[] b = CommonUtils.getImageOrientationInfo(filename);
		p.index = b[0];
		p.order = b[1];

		return p;
	}

	public static String generateImagePath(Context context, float ratio)
	{
		// Joins the camera path from StoragePaths with a generated name using key_order 0 and no
		// placeholder.
		return StoragePaths.getCameraPath() + File.separator + generateImageFileName(ratio, null, 0);
	}

	protected static String generateImageFileName(float ratio, PlaceholderUtils holder, int key_order)
	{
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		String strDay = sdf.format(date);
		// Math.random()*100 gives 0..99, so the sequence is zero-padded to four digits: 7 becomes
		// "0007", 42 becomes "0042".
		String strSeq = Integer.toString((int) (Math.random() * 100));
		if(strSeq.length() < 4)
		{
			strSeq = "0000".substring(strSeq.length()) + strSeq;
		}
		// 按宽高比取比例代码
		String acode = "0";
		// Each band is ±0.05 around a ratio: 1 gives "3", 4/3 gives "1", 16/9 gives "4", 3/4 gives
		// "2", 9/16 gives "5"; anything else, e.g. 1.5, stays "0".
		if(ratio > 0.95 && ratio < 1.05)
		{
			acode = "3";
		}
		else if(ratio > 1.2833334f && ratio < 1.3833333f)
		{
			acode = "1";
		}
		else if(ratio > 1.7277778f && ratio < 1.8277777f)
		{
			acode = "4";
		}
		else if(ratio > 0.7f && ratio < 0.8f)
		{
			acode = "2";
		}
		else if(ratio > 0.5125f && ratio < 0.6125f)
		{
			acode = "5";
		}

		// Name shape: "MA" + 14-digit timestamp + 4-digit sequence + "-" + hex key_order + code +
		// "-000000000.jpg"; e.g. key_order 10 with ratio 1.0 ends in "-a3-000000000.jpg".
		String strTemp = "MA" + strDay + strSeq + "-" + Integer.toHexString(key_order) + acode;
		strTemp += "-000";
		strTemp += "000";
		strTemp += "000";

		return strTemp + ".jpg";
	}

	/**
	 * Returns EXIF rotation in degrees from ExifInterface only for the listed extensions, matched
	 * case-insensitively; a null name, any other extension or a read error gives 0.
	 */
	public static int getImageRotation(String fn)
	{
		int ori = 0;
		if(fn == null)
		{
			return ori;
		}
		String lower = fn.toLowerCase();
		if(!lower.endsWith(".jpg") && !lower.endsWith(".img") && !lower.endsWith(".ing") && !lower.endsWith(".dat") && !lower.endsWith(".heic"))
		{
			return ori;
		}

		try
		{
			ExifInterface ex = new ExifInterface(fn);
			ori = ex.getRotationDegrees();
		}
		catch(Exception e)
		{
			ori = 0;
		}

		return ori;
	}

	/**
	 * 读取保存的用户id，没有则生成UUID并保存
	 *
	 * @param context
	 * @return
	 */
	private static String getOrCreateUserId(Context context)
	{
		try
		{
			// The first call stores a random UUID under "id" so later calls return the same value;
			// apply() writes asynchronously. Any Throwable, such as from a null context, returns a
			// fixed constant instead.
			SharedPreferences sharedPrefs = context.getSharedPreferences("common_utils_user_id", Context.MODE_PRIVATE);
			String id = sharedPrefs.getString("id", null);
			if(id != null)
			{
				return id;
			}
			else
			{
				id = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("id", id);
				editor.apply();
				return id;
			}
		}
		catch(Throwable e)
		{
			return "357537083442048";
		}
	}

	/**
	 * 读取屏幕尺寸和密度
	 *
	 * @param activity
	 */
	public static void initScreenMetrics(Activity activity)
	{
		// Must run with a live activity before the static fields are read. Sides are sorted, so a
		// 1080x2340 display in either orientation gives shortSide 1080 and longSide 2340.
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int height = display.getHeight();
		int width = display.getWidth();
		shortSide = (width < height) ? width : height;
		longSide = (width < height) ? height : width;
		density = metrics.density;
		densityDpi = metrics.densityDpi;
	}

	public static String replaceMacros(Context context, String url)
	{
		// Forwards the URL unchanged to AdMacroReporter for macro substitution.
		return AdMacroReporter.replaceMacros(context, url);
	}

	public static Uri addImageToGallery(Context context, String filePath)
	{
		// A null name makes the callee use "MAN_<millis>.jpg".
		return addImageToGalleryWithName(context, filePath, null);
	}

	/**
	 * Publishes the image in the shared photo collection and returns its Uri, or null for a null
	 * context, an empty path or a missing file. On Android Q and later a row is created under
	 * DCIM/Camera through RELATIVE_PATH and the bytes are streamed into it after insert; on older
	 * versions the file is first copied into getCameraDirectory and the row points at that copy
	 * through DATA. fileName names the gallery entry.
	 */
	public static Uri addImageToGalleryWithName(Context context, String filePath, String fileName)
	{
		if(context == null || TextUtils.isEmpty(filePath))
		{
			return null;
		}

		File file = new File(filePath);
		if(!file.exists()) return null;

		if(fileName == null)
		{
			fileName = "MAN_" + System.currentTimeMillis() + ".jpg";
		}

		Uri uri = null;
		ContentValues values = new ContentValues();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
			values.put(MediaStore.Images.Media.TITLE, fileName);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);

		}
		else
		{
			// 低版本先把文件复制到相机目录
			String nowPhotoPath = getCameraDirectory() + File.separator + fileName;
			if(!FileUtil.copyFileByPath(filePath, nowPhotoPath))
			{
				return null;
			}
			file = new File(nowPhotoPath);
			if(!file.exists())
			{
				return null;
			}
			filePath = nowPhotoPath;

			values.put(MediaStore.Images.Media.DATA, filePath);
			values.put(MediaStore.Images.Media.TITLE, fileName);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		}

		// On older versions filePath and file now refer to the copy, so size, MIME type and
		// rotation describe the registered file.
		values.put(MediaStore.Images.Media.SIZE, file.length());
		long time = System.currentTimeMillis();
		values.put(MediaStore.Images.Media.DATE_TAKEN, time);
		values.put(MediaStore.Images.Media.DATE_ADDED, time / 1000);
		values.put(MediaStore.Images.Media.DATE_MODIFIED, time / 1000);
		// The MIME type comes from the extension only: ".png" gives image/png, everything else
		// image/jpg.
		String mime = filePath.toLowerCase().endsWith(".png") ? "image/png" : "image/jpg";
		int degree = getImageRotation(filePath);
		values.put(MediaStore.Images.Media.MIME_TYPE, mime);
		values.put(MediaStore.Images.Media.ORIENTATION, degree);

		ContentResolver resolver = context.getContentResolver();
		try
		{
			if(resolver != null)
			{
				uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		// On Q the inserted row is empty until this copy runs; it moves 4 KB chunks, and copy
		// errors are only logged while the Uri from insert is returned either way.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			// 把文件内容写入媒体库新建的条目
			if(uri != null)
			{
				BufferedInputStream is = null;
				OutputStream os = null;
				try
				{
					is = new BufferedInputStream(new FileInputStream(filePath));
					if(resolver != null)
					{
						os = resolver.openOutputStream(uri);
					}
					if(os != null)
					{
						byte[] buffer = new byte[4 * 1024];
						int read;
						while((read = is.read(buffer)) != -1)
						{
							os.write(buffer, 0, read);
						}
						os.flush();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Each stream is closed in its own try so a failing close on one still lets
					// the other close.
					if(os != null)
					{
						try
						{
							os.close();
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
					}
					if(is != null)
					{
						try
						{
							is.close();
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		else
		{
			if(uri != null)
			{
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				context.sendBroadcast(intent);
			}
			else
			{
				MediaScannerConnection.OnScanCompletedListener l = new MediaScannerConnection.OnScanCompletedListener()
				{
					@Override
					public void onScanCompleted(String path, Uri uri)
					{
					}
				};
				MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{mime}, l);
				try
				{
					uri = Uri.fromFile(new File(filePath));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		return uri;
	}


	/*
保存
 */
	public static String saveBitmapAsJpg(Context context, Bitmap bitmap, @Nullable String filePath, int quality, boolean scanMedia)
	{
		// Writes a bitmap with a positive width and height as JPEG at filePath, or at a generated
		// camera path chosen from its aspect ratio, optionally registers it in the gallery, and
		// returns the path on success or null otherwise.
		String path = null;
		if(context != null && bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0)
		{
			if(filePath == null)
			{
				filePath = MediaUtils2.generateImagePath(context, bitmap.getWidth() / (float) bitmap.getHeight());
			}

			Bitmap save = bitmap;
			boolean isCov = false;
			// The writer is given a mutable ARGB_8888 bitmap; other bitmaps are copied first, and
			// only that copy is recycled afterwards, so the caller's bitmap stays usable.
			if(!bitmap.isMutable() || bitmap.getConfig() != Bitmap.Config.ARGB_8888)
			{
				save = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				isCov = true;
			}
			int ret = ImageUtils.WriteJpg(save, quality, filePath);
			// A return of 0 from WriteJpg is treated as success; any other value leaves path null
			// and skips gallery registration.
			if(ret == 0)
			{
				if(scanMedia)
				{
					MediaUtils2.addImageToGallery(context, filePath);
				}
				path = filePath;
			}

			if(isCov)
			{
				save.recycle();
			}
		}
		return path;
	}

	// 通过反射设置EditText光标Drawable
	public static void setCursorDrawableRes(EditText editText, int resId)
	{
		try
		{
			// Sets TextView's hidden mCursorDrawableRes field by reflection; if the field is
			// absent or inaccessible the exception is swallowed and the cursor stays as it was.
			final Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
			field.setAccessible(true);
			field.set(editText, resId);
		}
		catch(Exception ignored)
		{
		}
	}

	/**
	 * Only forwards to AdMacroReporter.sendReport with the given url.
	 */
	public static void sendReport(Context context, String url)
	{
		AdMacroReporter.sendReport(context, url);
	}

	/**
	 * 两点间距离
	 *
	 * @param fromx 起点x
	 * @param fromy 起点y
	 * @param tox   终点x
	 * @param toy   终点y
	 * @return
	 */
	public static double distance(float fromx, float fromy, float tox, float toy)
	{
		// Euclidean distance; e.g. (0,0) to (3,4) gives 5.
		return Math.sqrt(Math.abs(fromy - toy) * Math.abs(fromy - toy) + Math.abs(fromx - tox) * Math.abs(fromx - tox));
	}

	public static View.OnTouchListener createPressAlphaTouchListener()
	{
		return new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				final int action = event.getActionMasked();
				switch(action)
				{
					case MotionEvent.ACTION_DOWN:
						v.setAlpha(0.5f);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
						v.setAlpha(1.0f);
						break;
				}
				// Returning false leaves the event unconsumed, so the view's own click handling
				// still runs after the alpha change.
				return false;
			}
		};
	}

	/**
	 * 按下时缩放View，松开时恢复
	 *
	 * @param pressedScale 按下时的缩放比例
	 */
	public static View.OnTouchListener createPressScaleTouchListener(@FloatRange(from = 0.0, to = 1.0) final float pressedScale)
	{
		return new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				final int action = event.getActionMasked();
				switch(action)
				{
					case MotionEvent.ACTION_DOWN:
					{
						AnimatorSet set = new AnimatorSet();
						ObjectAnimator animatorx = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, pressedScale);
						ObjectAnimator animatory = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, pressedScale);
						set.play(animatorx).with(animatory);
						set.setDuration(100);
						set.start();
						break;
					}
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
					{
						AnimatorSet set = new AnimatorSet();
						// Release starts from the current scale, not from pressedScale, so
						// releasing during the 100 ms press animation still returns smoothly to 1
						// over 200 ms.
						ObjectAnimator animatorx = ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), 1.0f);
						ObjectAnimator animatory = ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), 1.0f);
						set.play(animatorx).with(animatory);
						set.setDuration(200);
						set.start();
						break;
					}
				}
				return false;
			}
		};
	}

	public static void hideKeyboard(Context context, EditText editText)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides only when the input method reports itself active; the EditText's window token
		// selects which window's keyboard to close.
		boolean active = imm.isActive();
		if(active)
		{
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * Maps the point back through the inverse of t and tests it against the axis-aligned box of
	 * the untransformed quad, so rotation and scale in t are handled. quad holds four x,y pairs; x
	 * bounds come from the first two points and y bounds from the first and third. A null matrix,
	 * a null quad or a length other than 8 gives false.
	 */
	public static boolean isPointInTransformedQuad(Matrix t, float[] quad, float px, float py)
	{
		boolean isIn = false;
		if(t != null && quad != null && quad.length == 8)
		{
			// 用逆矩阵把点映射回原坐标系
			Matrix inv = new Matrix();
			// If t cannot be inverted, invert returns false and leaves inv as identity, so the
			// point is tested unmapped.
			t.invert(inv);
			float[] srcP = new float[]{px, py};
			float[] dstP = new float[2];
			inv.mapPoints(dstP, srcP);
			float left = quad[0];
			float right = quad[2];
			// Sorting keeps the test working for mirrored quads; e.g. x values 200 and 50 become
			// left 50, right 200.
			if(left > right)
			{
				float temp = left;
				left = right;
				right = temp;
			}
			float top = quad[1];
			float bottom = quad[5];
			if(top > bottom)
			{
				float temp = top;
				top = bottom;
				bottom = temp;
			}
			if(dstP[0] >= left && dstP[0] <= right && dstP[1] >= top && dstP[1] <= bottom)
			{
				isIn = true;
			}
		}
		return isIn;
	}

	/**
	 * 判断点是否在View范围内
	 *
	 * @param view
	 * @param px
	 * @param py
	 * @return
	 */
	public static boolean isPointInView(View view, float px, float py)
	{
		// left and top are in the parent's coordinates, so px and py must be too; points on the
		// edges count as inside.
		int x = view.getLeft();
		int y = view.getTop();
		int w = view.getWidth();
		int h = view.getHeight();
		return !(px < x || px > x + w || py < y || py > y + h);
	}

	public static int parseColor(String color)
	{
		if(!TextUtils.isEmpty(color))
		{
			// Strips "#" and "0x", parses the rest as hex and forces the alpha byte to FF:
			// "#FF8800" gives 0xFFFF8800, and an alpha given in an 8-digit value is overridden.
			// Non-hex text throws NumberFormatException; null or empty returns 0.
			return 0XFF000000 | Long.valueOf(color.replace("#", "").replace("0x", "").trim(), 16).intValue();
		}
		else
		{
			return 0;
		}
	}
	/**
	 * Returns the DCIM/Camera folder on primary external storage, creating it when missing, or
	 * null when storage is not mounted.
	 */
	public static String getCameraDirectory()
	{
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			return null;
		}
		String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		if(dir == null)
		{
			dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM;
		}
		if(dir == null)
		{
			return null;
		}
		String mModel = null;
		String mBrand = Build.MANUFACTURER;
		if(mBrand != null)
		{
			mBrand = mBrand.toLowerCase();
			if(mBrand != null)
			{
				if(mBrand.contains("meizu"))
				{
					mModel = dir + "/Camera";
					File f = new File(mModel);
					if(!f.exists())
					{
						mModel = null;
					}
				}
			}
		}
		if(mModel == null)
		{
			mModel = dir + "/Camera";
		}
		dir = mModel;
		File handle = new File(dir);
		// mkdirs runs only when the folder is absent; if it fails the method returns null.
		if(!handle.exists() && !handle.mkdirs())
		{
			dir = null;
		}
		return dir;
	}
}
