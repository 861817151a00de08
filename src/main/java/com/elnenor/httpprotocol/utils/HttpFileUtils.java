/*
 * Reads text from packaged assets or from files by path, and writes bytes or text to a file path.
 * The two stream getters return an open stream or null. The string getters pass that stream to
 * stream2String with UTF-8 and close it afterward. Null flows through each step, so a missing file
 * yields a null string rather than an exception. The write helpers create missing parent
 * directories and report success as a boolean.
 */
package com.elnenor.httpprotocol.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HttpFileUtils
{
	/** 获取Assets字节流 */
	public static InputStream getAssetsStream(Context context, String fileName)
	{
		// A null, empty or whitespace-only name returns null without touching the asset manager.
		if(null == fileName || fileName.trim().equals(""))
		{
			return null;
		}
		// 获取AssetManager
		AssetManager assetManager = context.getAssets();
		// 打开指定文件对应的输入流
		InputStream is = null;
		// If the open fails, the exception is printed and null is returned, so callers must check
		// for null.
		try
		{
			is = assetManager.open(fileName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return is;
	}

	/** 获取SD卡字节流 */
	public static InputStream getSDStream(String filePath)
	{
		if(TextUtils.isEmpty(filePath))
		{
			return null;
		}
		File file = new File(filePath);
		// A missing path and a directory both return null before any stream is opened.
		if(!file.exists())
		{
			return null;
		}
		if(file.isDirectory())
		{
			return null;
		}
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(filePath);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return fis;
	}

	/**
	 * 获取字符串
	 * @param inputStream 输入流
	 * @param charSetName 编码格式（默认UTF-8）
	 * @param isClose 是否关闭流
	 * @param isUseBufferedReader 是否使用BufferedReader按行读取
	 */
	public static String stream2String(InputStream inputStream, String charSetName, boolean isClose, boolean isUseBufferedReader)
	{
		if(null == inputStream)
		{
			return null;
		}
		BufferedReader br = null;
		StringBuffer strb = null;
		try
		{
			// A null or blank charset falls back to UTF-8, which is then used to decode the
			// collected bytes on the buffer path.
			if(null == charSetName || charSetName.trim().equals(""))
			{
				charSetName = "UTF-8";
			}
			strb = new StringBuffer();
			if(isUseBufferedReader)
			{
				br = new BufferedReader(new InputStreamReader(inputStream));
				String line = null;
				// Lines are appended without their terminators, so the input "a\nb" becomes "ab".
				while((line = br.readLine()) != null)
				{
					strb.append(line);
				}
				br.close();
			}
			else
			{
				int read = -1;
				// The buffer is 8192 bytes when more than 4096 are reported available, and 4096
				// otherwise. available() is only an estimate, and the loop reads until -1 either
				// way.
				int bufferLength = inputStream.available() > 4096 ? 8192 : 4096;
				byte[] buffer = new byte[bufferLength];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while((read = inputStream.read(buffer, 0, bufferLength)) != -1)
				{
					baos.write(buffer, 0, read);
				}
				strb.append(baos.toString(charSetName));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any read or decode error makes the method return null instead of partial text.
			strb = null;
		}
		finally
		{
			// The stream is closed here only when isClose is true, even after an error; otherwise
			// the caller still owns it.
			if(isClose)
			{
				try
				{
					inputStream.close();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return null == strb ? null : strb.toString();
	}

	/**
	 * 写文件到SD卡上
	 */
	public static boolean write2SD(byte[] b, int offset, int length, String filePath, boolean replaceIfExists, boolean isAppend)
	{
		if(null == b || TextUtils.isEmpty(filePath))
		{
			return false;
		}
		File file = new File(filePath);
		if(file.isDirectory())
		{
			return false;
		}
		// An existing file is deleted first when replaceIfExists is true; otherwise it is
		// overwritten or appended to according to isAppend. A file that does not exist gets its
		// parent directories created, and false is returned if that fails.
		if(file.exists())// 文件存在
		{
			if(replaceIfExists)
			{
				if(!file.delete())
				{
					return false;
				}
			}
		}
		else if(!file.getParentFile().exists() && !file.getParentFile().mkdirs())
		{
			return false;
		}
		// A length of -1, or one beyond the array, means the whole array; for example, a 10-byte
		// array with length 20 writes 10 bytes.
		if(length == -1 || length > b.length)
		{
			length = b.length;
		}
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file, isAppend);
			fos.write(b, offset, length);
			fos.flush();
			// Reaching this line means the bytes were written and flushed; the stream is closed in
			// the finally block.
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if(null != fos)
			{
				try
				{
					fos.close();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/** 写字符串到SD卡上 */
	public static boolean write2SD(String text, String filePath)
	{
		if(TextUtils.isEmpty(text))
		{
			return false;
		}
		// Writes text in the platform default encoding and replaces any existing file; empty text
		// returns false without creating a file.
		return write2SD(text.getBytes(), 0, -1, filePath, true, false);
	}

	/** 获取Assets字符串 */
	public static String getAssetsString(Context context, String fileName)
	{
		// A null name or a missing asset flows through as a null result.
		return stream2String(getAssetsStream(context, fileName), "UTF-8", true, false);
	}

	/** 获取SD卡字符串 */
	public static String getSDString(String filePath)
	{
		return stream2String(getSDStream(filePath), "UTF-8", true, false);
	}
}
