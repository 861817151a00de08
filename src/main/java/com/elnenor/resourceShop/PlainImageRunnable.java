/*
 * Runs on the page's queue; when the bitmap is non-null it calls shareLinkToWeChat with the
 * bitmap, URL, title and content and the flag false.
 */
package com.elnenor.resourceShop;

import android.graphics.Bitmap;

class PlainImageRunnable implements Runnable
{
	final PlainImageCallback callback;
	final Bitmap bitmap;

	PlainImageRunnable(PlainImageCallback cb, Bitmap bmp)
	{
		callback = cb;
		bitmap = bmp;
	}
	@Override public void run()
	{
		if(bitmap != null) callback.listener.owner.shareMenu.shareLinkToWeChat(bitmap, callback.listener.owner.shareUrl, callback.listener.owner.shareTitle, callback.listener.owner.shareContent, false, null);
	}
}
