/*
 * Abstract page that maps framework calls onto page hooks: setParams feeds onPageData,
 * onPageResult feeds onPageSwitchOut, onRelease feeds onPageResume, and onShow applies the status
 * bar before onPageShow. Back is handled as a press pair, so onBack runs once per full press.
 */
package cn.garmevio.framework;

import android.content.Context;
import android.view.KeyEvent;

import java.util.HashMap;

public abstract class IPage extends BasePage
{
	/**
	 * Set only by a back key-down; any other key event clears it, so onBack needs back down and
	 * then back up with nothing in between.
	 */
	protected boolean backPressed;

	public IPage(Context context, BaseSite site)
	{
		// The site argument is not kept.
		super(context);
	}

	public abstract void onPageData(HashMap<String, Object> data);

	public abstract void onBack();

	public void onPageSwitchIn(int from, HashMap<String, Object> pre)
	{
	}

	public void onPageSwitchOut(int to, HashMap<String, Object> next)
	{
	}

	/**
	 * Framework2 hands the site's params in here.
	 */
	public void setParams(HashMap<String, Object> params)
	{
		onPageData(params);
	}

	/**
	 * Result of the site that closed over this page.
	 */
	public void onPageResult(int siteId, HashMap<String, Object> params)
	{
		onPageSwitchOut(siteId, params);
	}

	public void afterPageResult(int siteId, HashMap<String, Object> params)
	{
	}

	/**
	 * The page leaves for good: pages free their resources in onPageResume.
	 */
	public void onRelease()
	{
		onPageResume();
	}

	public void onShow()
	{
		applyStatusBar();
		onPageShow();
	}

	public void onClose()
	{
	}

	public void onPrepareBack()
	{
	}

	public boolean isBackInterceptable()
	{
		return false;
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			backPressed = true;
			return true;
		}
		backPressed = false;
		return super.handleKeyDown(keyCode, event);
	}

	@Override
	public boolean handleKeyUp(int keyCode, KeyEvent event)
	{
		if(backPressed && keyCode == KeyEvent.KEYCODE_BACK)
		{
			backPressed = false;
			onBack();
			return true;
		}
		// An up with no armed down, for example back released after the page appeared mid-press,
		// is passed on.
		backPressed = false;
		return super.handleKeyUp(keyCode, event);
	}
}
