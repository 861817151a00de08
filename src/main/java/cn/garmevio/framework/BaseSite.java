/*
 * Site base holding an id, parameter maps for the page it builds in createPage, and a popup type
 * that defaults to remove.
 */
package cn.garmevio.framework;

import android.content.Context;

import cn.garmevio.xframework.PageSpec;

import java.util.HashMap;

public abstract class BaseSite extends PageSpec
{
	/**
	 * when pop site
	 */
	public enum PopupType
	{
		remove, gone
	}

	public int siteId;
	public HashMap<String, Object> initialParams;
	public HashMap<String, Object> resultParams;

	public BaseSite(int id)
	{
		// These factory methods run inside the constructor, so an override executes before siteId
		// and any subclass fields are set.
		this.initialParams = makeInitialParams();
		this.resultParams = makeResultParams();
		siteId = id;
	}

	public int getSiteId()
	{
		return siteId;
	}

	protected HashMap<String, Object> makeInitialParams()
	{
		return new HashMap<>();
	}

	protected HashMap<String, Object> makeResultParams()
	{
		return new HashMap<>();
	}

	public PopupType getPopupType()
	{
		return PopupType.remove;
	}

	public abstract IPage createPage(Context context);

	public static BaseSite createSite(Class<? extends BaseSite> site)
	{
		BaseSite result = null;
		try
		{
			// newInstance needs an accessible no-arg constructor in the subclass; any failure is
			// printed and null is returned.
			result = site.newInstance();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
