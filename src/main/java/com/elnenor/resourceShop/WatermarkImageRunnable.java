/*
 * Runs on the page's queue; when the bitmap is non-null it calls shareLinkToWeChat with the
 * bitmap, URL, title and content and the flag true.
 */
package com.elnenor.resourceShop;

import android.graphics.Bitmap;

class WatermarkImageRunnable implements Runnable
{
	final WatermarkImageCallback callback;
	final Bitmap bitmap;

	WatermarkImageRunnable(WatermarkImageCallback cb, Bitmap bmp)
	{
		callback = cb;
		bitmap = bmp;
	}
	@Override public void run()
	{
		if(bitmap != null) callback.listener.owner.shareMenu.shareLinkToWeChat(bitmap, callback.listener.owner.shareUrl, callback.listener.owner.shareTitle, callback.listener.owner.shareContent, true, null);
	}
}
