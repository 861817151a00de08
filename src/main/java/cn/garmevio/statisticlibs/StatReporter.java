package cn.garmevio.statisticlibs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import util2.BitmapLoader;
import util2.BitmapScaler;

public class StatReporter
{
	public static class ReportExtra
	{

	}

	public static boolean initialized;
	public static boolean enabled;

	public static byte[] bitmapToJpeg(Bitmap bmp)
	{
		byte[] bytes=null;
		if(bmp != null)
		{
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			// Compressed as JPEG at quality 80. A null bitmap gives null.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bytes=bos.toByteArray();
		}
		return bytes;
	}

	private static void uploadImage(final Context context, final Bitmap bitmap, final String eventId, final String userId)
	{
		Thread thread=new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				try
				{
					byte[] data=bitmapToJpeg(bitmap);
					OssUploader uploader=new OssUploader();
					uploader.upload(context, userId, null, data);
				}
				catch(Throwable th)
				{
					th.printStackTrace();
				}
			}
		};
		thread.start();
		// Once an upload starts, reporting turns itself off and stores that under "off2". Later
		// reports do nothing until enabled is set again.
		enabled=false;
		SharedPreferences pref=context.getSharedPreferences("ps_stat", Context.MODE_PRIVATE);
		pref.edit().putBoolean("off2", enabled).apply();
	}

	public static void reportBitmap(Context context, Bitmap bitmap, final String eventId, final String userId)
	{
		report(context, bitmap, eventId, userId);
	}

	public static void reportPath(Context context, String path, final String eventId, final String userId)
	{
		report(context, path, eventId, userId);
	}

	/**
	 * Synchronized, so only one call at a time can start an upload before enabled is cleared.
	 */
	private synchronized static void report(Context context, Object image, final String eventId, final String userId)
	{
		try
		{
			// Both flags are set outside this class. While either one is false, reports are
			// dropped.
			if(enabled && initialized)
			{
				Bitmap bitmap=null;
				if(image instanceof Bitmap)
				{
					bitmap=(Bitmap)image;
					int size=(bitmap.getWidth() > bitmap.getHeight()) ? bitmap.getWidth() : bitmap.getHeight();
					// A bitmap whose longest side is over 640 is scaled to fit 640x640.
					if(size > 640)
					{
						bitmap=BitmapScaler.scale((Bitmap)image, 640, 640, -1, 0, Bitmap.Config.ARGB_8888);
					}
					// When no scaling took place, a mutable copy is sent so the caller's own
					// bitmap is not handed to the upload thread.
					if(bitmap == image)
					{
						bitmap=bitmap.copy(Bitmap.Config.ARGB_8888, true);
					}
				}
				else if(image instanceof String)
				{
					bitmap=BitmapLoader.load(context, image, 0, -1, 426, 426, Bitmap.Config.ARGB_8888);
				}
				if(bitmap != null)
				{
					uploadImage(context, bitmap, eventId, userId);
				}
			}
		}
		catch(Throwable th)
		{
			th.printStackTrace();
		}
	}
}
