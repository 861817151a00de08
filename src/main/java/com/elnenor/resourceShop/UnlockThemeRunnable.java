/*
 * Completes a share_weixin unlock on the page's queue. It shares to WeChat, reports the stat, then
 * marks the theme unlocked in memory and in ThemeResDao and refreshes the buttons.
 */
package com.elnenor.resourceShop;

import android.graphics.Bitmap;

import com.elnenor.resource.ThemeResDao;

class UnlockThemeRunnable implements Runnable
{
	final UnlockThemeCallback callback;
	final Bitmap bitmap;

	UnlockThemeRunnable(UnlockThemeCallback cb, Bitmap bmp)
	{
		callback = cb;
		bitmap = bmp;
	}
	@Override public void run()
	{
		// A failed cover load (null) neither shares nor unlocks, so the theme stays locked.
		if(bitmap != null)
		{
			callback.listener.owner.shareMenu.shareLinkToWeChat(bitmap, callback.listener.owner.shareUrl, callback.listener.owner.shareTitle, callback.listener.owner.shareContent, false, null);
			ThemeIntroPage.callReportStat(callback.listener.owner, ThemeIntroPage.getResState(callback.listener.owner));
			//更新为已解锁
			callback.theme.m_Isunlock = 1;
			ThemeIntroPage.getResState(callback.listener.owner).needsUnlock = false;
			ThemeIntroPage.setNeedRefresh(callback.listener.owner, true);
			ThemeResDao.updateUnlockState(ThemeIntroPage.getPageContext(callback.listener.owner), callback.theme);
			ThemeIntroPage.callSetBtnState(callback.listener.owner, ThemeIntroPage.getResState(callback.listener.owner));
		}
	}
}
