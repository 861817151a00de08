/*
 * Runs on the page's queue; when the bitmap is non-null it calls shareLinkToQZone, passing the
 * page's content first, then the bitmap, title and URL.
 */
package com.elnenor.resourceShop;

import android.graphics.Bitmap;

class ShareImageRunnable implements Runnable
{
	final ShareImageCallback callback;
	final Bitmap bitmap;

	ShareImageRunnable(ShareImageCallback cb, Bitmap bmp)
	{
		callback = cb;
		bitmap = bmp;
	}
	@Override public void run()
	{
		if(bitmap != null) callback.listener.owner.shareMenu.shareLinkToQZone(callback.listener.owner.shareContent, bitmap, callback.listener.owner.shareTitle, callback.listener.owner.shareUrl, null);
	}
}
