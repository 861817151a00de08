/*
 * Reads template data by path, trying a regular file on storage first and an asset otherwise.
 * Image names become one-region FrameCache entries sized by a bounds-only decode, and JSON arrays
 * become Keyframe lists. Missing files give null, empty or unsized results rather than exceptions.
 */
package util;

import android.content.Context;
import android.graphics.BitmapFactory;

import app.asset.AssetLoader;
import app.imagecache.FrameCache;
import app.imagecache.Keyframe;
import app.imagecache.Region;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads template files: a path names a file on storage, else an asset.
 */
public class ListLoader
{
	public static String readStream(InputStream in)
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read gives nothing more, then decodes the buffer as
			// UTF-8.
			while((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] readBytes(Context context, String path)
	{
		File file = new File(path);
		// Anything that is not a regular file, folders included, is looked up in the assets.
		if(file.isFile())
		{
			try
			{
				return readStream(new FileInputStream(file)).getBytes("UTF-8");
			}
			catch(IOException e)
			{
				return null;
			}
		}
		return AssetLoader.readAsset(context, path);
	}

	public static String readFile(Context context, String path)
	{
		byte[] data = readBytes(context, path);
		// Decoded with the default charset; a missing file gives null.
		return data == null ? null : new String(data);
	}

	/**
	 * One frame sequence per name: the image folder/name, shown whole as a single 100 ms frame.
	 */
	public static FrameCache[] loadFrames(Context context, String[] names, String folder)
	{
		FrameCache[] out = new FrameCache[names.length];
		for(int i = 0; i < names.length; i++)
		{
			// Every name gets an entry even when its image can't be read; its size is then left
			// unset.
			FrameCache cache = new FrameCache();
			cache.name = names[i];
			Region region = new Region();
			region.index = 100;
			byte[] data = readBytes(context, folder + File.separator + names[i]);
			if(data != null)
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Only the header is read and no pixels are allocated. outWidth and outHeight are
				// -1 on failure, which Math.max turns into 0.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				cache.cacheWidth = region.width = Math.max(opts.outWidth, 0);
				cache.cacheHeight = region.height = Math.max(opts.outHeight, 0);
			}
			cache.frames = new Region[]{region};
			out[i] = cache;
		}
		return out;
	}

	/**
	 * The keyframes of a text animation (one per 40 ms): a JSON array of objects with the
	 * Keyframe fields alpha, x, y, easing, rotation, scaleX and scaleY. Empty when there is no file.
	 */
	public static ArrayList<Keyframe> load(Context context, String path)
	{
		ArrayList<Keyframe> out = new ArrayList<>();
		String json = readFile(context, path);
		// No file gives an empty list, not null.
		if(json == null)
		{
			return out;
		}
		try
		{
			JSONArray array = new JSONArray(json);
			for(int i = 0; i < array.length(); i++)
			{
				// getJSONObject throws on a non-object entry and the catch keeps what was already
				// read: a bad third entry returns two keyframes.
				JSONObject o = array.getJSONObject(i);
				Keyframe k = new Keyframe();
				k.alpha = o.optInt("alpha", 255);
				k.x = (float) o.optDouble("x", 0);
				k.y = (float) o.optDouble("y", 0);
				k.easing = o.optInt("easing", 0);
				k.rotation = (float) o.optDouble("rotation", 0);
				k.scaleX = (float) o.optDouble("scaleX", 1);
				k.scaleY = (float) o.optDouble("scaleY", 1);
				out.add(k);
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return out;
	}
}
