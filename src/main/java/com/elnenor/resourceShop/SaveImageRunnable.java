/*
 * Runs on the page's queue; when the bitmap is non-null it calls shareToSina with the bitmap and
 * the page's title, content and URL joined into one string.
 */
package com.elnenor.resourceShop;

import android.graphics.Bitmap;

class SaveImageRunnable implements Runnable
{
	final SaveImageCallback callback;
	final Bitmap bitmap;

	SaveImageRunnable(SaveImageCallback cb, Bitmap bmp)
	{
		callback = cb;
		bitmap = bmp;
	}
	@Override public void run()
	{
		if(bitmap != null) callback.listener.owner.shareMenu.shareToSina(bitmap, callback.listener.owner.shareTitle + callback.listener.owner.shareContent + callback.listener.owner.shareUrl, null);
	}
}
