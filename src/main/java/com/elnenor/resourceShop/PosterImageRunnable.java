/*
 * Runs on the page's queue; when the bitmap is non-null it calls shareToTwitter with the bitmap
 * and the page's title, content and URL joined into one string.
 */
package com.elnenor.resourceShop;

import android.graphics.Bitmap;

class PosterImageRunnable implements Runnable
{
	final PosterImageCallback callback;
	final Bitmap bitmap;

	PosterImageRunnable(PosterImageCallback cb, Bitmap bmp)
	{
		callback = cb;
		bitmap = bmp;
	}
	@Override public void run()
	{
		if(bitmap != null) callback.listener.owner.shareMenu.shareToTwitter(bitmap, callback.listener.owner.shareTitle + callback.listener.owner.shareContent + callback.listener.owner.shareUrl);
	}
}
