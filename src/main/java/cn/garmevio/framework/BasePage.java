/*
 * FrameLayout page whose lifecycle, key, result, permission, state, focus and display hooks are
 * all empty, so subclasses override only the ones they use; the boolean handlers return false
 * unless overridden.
 */
package cn.garmevio.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class BasePage extends FrameLayout
{
	public BasePage(Context context)
	{
		super(context);
	}

	public BasePage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BasePage(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void onCreate(Bundle savedInstanceState)
	{
	}

	public void onRestart()
	{

	}

	public void onStart()
	{

	}

	public void onResume()
	{
	}

	public void onPause()
	{

	}

	public void onStop()
	{

	}

	/**
	 * IPage.onRelease calls this when a page leaves.
	 */
	public void onPageResume()
	{
	}

	/**
	 * IPage falls back here for keys other than back, so those return false unless a subclass
	 * handles them.
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	public boolean handleKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}


	// Activity Result
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public boolean onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		return false;
	}

	public void onSaveState(Bundle outState)
	{

	}

	public void onRestoreState(Bundle savedInstanceState)
	{

	}

	public void onDestroy()
	{

	}

	public void onWindowFocus(boolean hasFocus)
	{

	}

	public void onPageShow()
	{

	}

	public void onPageHide()
	{

	}

	public void setInactive(boolean inactive)
	{
	}

	/**
	 * IPage.onShow calls this before onPageShow, and BaseStatusPage overrides it.
	 */
	public void applyStatusBar()
	{
	}
}
