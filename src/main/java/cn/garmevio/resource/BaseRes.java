/*
 * Base resource that plans a one-file thumbnail download and takes in its result. OnBuildPath
 * fills a task's single path and url slot from url_thumb and GetSaveParentPath. OnBuildData runs
 * once the file is ready: it stores the local path in m_thumb and switches a network-url resource
 * to a local-path one. Subclasses supply the save directory and the completion step.
 */
package cn.garmevio.resource;

import java.io.File;
import java.io.Serializable;

public abstract class BaseRes implements Res, Cloneable, Serializable
{
	public static final int NONE_ID = -1;

	public final int m_resType;	// 资源大类别
	public int m_id = NONE_ID;
	public String m_name;
	public int m_type = TYPE_LOCAL_RES;
	public int m_tjId;

	public Object m_thumb;	// 缩略图对象
	public String url_thumb;// 缩略图 url 地址（建议仅在资源下载和解析过程中使用）

	private String tracking_code; //追踪字段

	public BaseRes(int resType)
	{
		this.m_resType = resType;
	}

	/**
	 * Values 1, 2 and 4 for m_type; OnBuildData only ever rewrites TYPE_NETWORK_URL, turning it
	 * into TYPE_LOCAL_PATH.
	 */
	public static final int TYPE_LOCAL_RES = 0x1;
	public static final int TYPE_LOCAL_PATH = 0x2;
	public static final int TYPE_NETWORK_URL = 0x4;

	/**
	 * Copies the shared fields except m_resType, which is final, and tracking_code.
	 */
	public void CopyTo(BaseRes res)
	{
		if(res != null)
		{
			res.m_id = this.m_id;
			res.m_name = this.m_name;
			res.m_thumb = this.m_thumb;
			res.m_tjId = this.m_tjId;
			res.m_type = this.m_type;
			res.url_thumb = this.url_thumb;
		}
	}

	@Override
	public void OnBuildPath(DownloadQueue.DownloadTask task)
	{
		if(task != null)	// 构建资源包路径
		{
			task.paths = new String[1];
			task.urls = new String[1];

			//缩略图缓存名不空
			String cname = ResourceLoader.getCacheName(this.url_thumb);
			// With no cache name from url_thumb both slots stay null, so the queue sees nothing to
			// fetch.
			if(cname != null && !cname.equals(""))
			{
				String dir = GetSaveParentPath();//保存图片目录
				task.paths[0] = dir + File.separator + cname;
				task.urls[0] = this.url_thumb;//缩略图url
			}
		}
	}

	public abstract String GetSaveParentPath();

	@Override
	public void OnBuildData(DownloadQueue.DownloadTask task)
	{
		if(task != null && task.urls.length > 0)
		{
			String t = task.paths[0];
			if(t != null)
			{
				m_thumb = t;
			}

			if(m_type == TYPE_NETWORK_URL)
			{
				m_type = TYPE_LOCAL_PATH;
			}
		}
	}

	@Override
	public abstract void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean needCacheResource);

	public String getTracking_code()
	{
		return tracking_code;
	}

	public void setTracking_code(String tracking_code)
	{
		this.tracking_code = tracking_code;
	}
}
