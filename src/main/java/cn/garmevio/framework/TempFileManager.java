/*
 * Hands out temporary file paths under one root directory and recycles released ones. obtainPath
 * reuses the oldest pooled path before numbering a new one, while obtainNamedPath always makes a
 * fresh path ending in the name. Path lists are kept per framework and per page, keyed by
 * hashCode, and releasing one moves its paths into the pool instead of deleting the files.
 * initRootDir must run first, since new paths are built from rootDir.
 */
package cn.garmevio.framework;

import android.util.SparseArray;

import cn.garmevio.framework2.Framework2;
import util2.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class TempFileManager
{
	protected final static ArrayList<String> pendingPaths = new ArrayList<>();
	protected final static SparseArray<ArrayList<String>> frameworkPaths = new SparseArray<>();
	protected final static SparseArray<ArrayList<String>> pagePaths = new SparseArray<>();
	protected static String rootDir = null;
	/**
	 * Random start from 0 to 999999; with 421300 the first new path is numbered 421301.
	 */
	protected static int counter = (int)(1000000 * Math.random());

	protected static void addUniquePath(ArrayList<String> array, String path)
	{
		int l = array.size();
		for(int i = 0; i < l; i++)
		{
			String p = array.get(i);
			if(p.equals(path))
			{
				return;
			}
		}
		array.add(path);
	}

	/**
	 * Either way the list is emptied; when deleting, a throw stops the loop but the list is still
	 * cleared.
	 */
	protected static void flushPaths(ArrayList<String> paths, boolean immediately)
	{
		if(immediately)
		{
			// delete immediately
			try
			{
				for(int i = 0, size = paths.size(); i < size; i++)
				{
					new File(paths.get(i)).delete();
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			paths.clear();
		}
		else
		{
			// add to pool for next allocate.
			for(int i = 0, size = paths.size(); i < size; i++)
			{
				String p = paths.get(i);
				addUniquePath(pendingPaths, p);
			}
			paths.clear();
		}
	}

	public synchronized static void releaseFrameworkById(int id)
	{
		ArrayList<String> paths = frameworkPaths.get(id, null);
		if(paths != null)
		{
			frameworkPaths.remove(id);
			flushPaths(paths, false);
		}
	}

	public static void releaseFramework(Framework2 framework)
	{
		if(framework != null) releaseFrameworkById(framework.hashCode());
	}

	public synchronized static void releasePageById(int id)
	{
		ArrayList<String> paths = pagePaths.get(id, null);
		if(paths != null)
		{
			pagePaths.remove(id);
			flushPaths(paths, false);
		}
	}

	public synchronized static void releasePage(IPage page)
	{
		if(page != null) releasePageById(page.hashCode());
	}

	public synchronized static String obtainPath()
	{
		return takePendingPath();
	}

	public synchronized static String obtainNamedPath(String name)
	{
		return resolvePath(name);
	}

	protected static String takePendingPath()
	{
		return pendingPaths.size() > 0 ? pendingPaths.remove(0) : createPath(null);
	}

	protected static String resolvePath(String name)
	{
		return name != null && name.length() > 0 ? createPath(name) : takePendingPath();
	}

	public synchronized static void initRootDir(String path, boolean delExists)
	{
		// Only the first call takes effect, and later paths and delExists are ignored.
		if(rootDir == null)
		{
			rootDir = path;
			try
			{
				File dir = new File(rootDir);
				if(dir.exists() && delExists)
				{
					FileUtil.deleteByPath(dir.getPath());
				}
				FileUtil.makeDirs(dir.getPath());
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
	}

	protected static String createPath(String name)
	{
		// Example: counter 41 with name .jpg gives root/42.jpg, and a null name gives root/42.
		return rootDir + File.separator + (++counter) + (name == null ? "" : name);
	}
}
