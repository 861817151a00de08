/*
 * Page base that styles the status bar each time it is shown: getStatusType chooses the bar mode,
 * isStatusBarOverlay chooses the icon setting, and the icon setting is applied again when the
 * window loses focus.
 */
package cn.garmevio.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import util2.ScreenUtils;
import util2.StatusBarDarkMode;

/**
 * 提供状态栏样式兼容
 */
public abstract class BaseStatusPage extends IPage
{
	public BaseStatusPage(Context context, BaseSite site)
	{
		super(context, site);
	}

	protected boolean isStatusBarOverlay()
	{
		return false;
	}

	protected int getStatusType()
	{
		return 3;
	}

	public static void applyStatusLayout(@NonNull View view, boolean isOverlay)
	{
		StatusBarDarkMode.setDarkStatusBarIcon(view, isOverlay);
	}

	@Override
	public void onWindowFocus(boolean hasFocus)
	{
		if (!hasFocus) applyStatusLayout(this, isStatusBarOverlay());
	}

	@Override
	public void applyStatusBar()
	{
		super.applyStatusBar();
		// Mode 0 goes full screen, 1 makes the bar transparent with flag true, and 3 does so with
		// flag false; 2 acts as 3 and also pads the page top by the bar height so content starts
		// below it; other values only set icons. The casts require an Activity context.
		if (getStatusType() == 0)
		{
			((Activity)getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else if (getStatusType() == 1)
		{
			ScreenUtils.setStatusBarStyle((Activity)getContext(), Color.TRANSPARENT, true);
		}
		else if (getStatusType() == 2)
		{
			ScreenUtils.setStatusBarStyle((Activity)getContext(), Color.TRANSPARENT, false);
			setPadding(0, ScreenUtils.statusBarHeight, 0, 0); // 状态栏高度
		}
		else if (getStatusType() == 3)
		{
			ScreenUtils.setStatusBarStyle((Activity)getContext(), Color.TRANSPARENT, false);
		}
		applyStatusLayout(this, isStatusBarOverlay());
	}
}
