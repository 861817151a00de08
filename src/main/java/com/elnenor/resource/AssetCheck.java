/*
 * Checks whether resource paths are usable. A path counts as present if it starts with http:,
 * exists as a file on the device, or opens as an app asset.
 */
package com.elnenor.resource;

import android.content.Context;

import com.elnenor.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;

public class AssetCheck
{
	/**
	 * Returns false for a null array or when every entry is null or empty. A skipped entry keeps
	 * the previous result, and the loop stops at the first missing path.
	 */
	public static boolean allExist(Context context, String ... paths)
	{
		boolean result = false;
		if(paths != null)
		{
			for(String path : paths)
			{
				if(path == null || path.equals(""))
				{
					continue;
				}
				if(path.startsWith("http:"))
				{
					result = true;
				}
				else
				{
					//检测手机上是否存在
					result = FileUtils.isExistingFile(path);
					if(!result)
					{
						//检测asset是否存在
						result = assetExists(context, path);
					}
				}
				if(!result)
				{
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 检测asset是否存在
	 * @param context
	 * @param res_path 样式 res_img/bg_logo.png 或者 file:///android_asset/res_img/bg_logo.png
	 * @return 是否存在
	 */
	public static boolean assetExists(Context context, String res_path)
	{
		String path = res_path;
		boolean result = false;
		if(res_path.startsWith("file:///android_asset/"))
		{
			path = res_path.substring(22).trim();
		}
		//检测asset是否存在
		InputStream ims = null;
		try
		{
			ims = context.getAssets().open(path);
			// Reaching this line means AssetManager.open found the entry; an IOException leaves
			// result false.
			result = true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(ims != null)
			{
				try
				{
					ims.close();
				}
				catch(IOException e)
				{
				}
			}
		}
		return result;
	}
}
