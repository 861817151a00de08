/*
 * Runs on the page's queue after a cover load; when the bitmap is non-null it calls shareLinkToQQ
 * with the page's title, content, bitmap and URL.
 */
package com.elnenor.resourceShop;

import android.graphics.Bitmap;

class ExportImageRunnable implements Runnable
{
	final ExportImageCallback callback;
	final Bitmap bitmap;

	ExportImageRunnable(ExportImageCallback cb, Bitmap bmp)
	{
		callback = cb;
		bitmap = bmp;
	}
	@Override public void run()
	{
		if(bitmap != null) callback.listener.owner.shareMenu.shareLinkToQQ(callback.listener.owner.shareTitle, callback.listener.owner.shareContent, bitmap, callback.listener.owner.shareUrl, null);
	}
}
