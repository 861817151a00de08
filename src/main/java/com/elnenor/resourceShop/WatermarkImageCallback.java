/*
 * Posts a WatermarkImageRunnable carrying the loaded cover bitmap to the page, for the
 * wechatButton share.
 */
package com.elnenor.resourceShop;

import android.graphics.Bitmap;

import com.elnenor.utils.ImageLoader;

class WatermarkImageCallback implements ImageLoader.BitmapCallback
{
	final ThemeClickListener listener;
	WatermarkImageCallback(ThemeClickListener l) {listener = l;}
	@Override public void onBitmap(Bitmap bitmap)
	{
		listener.owner.post(new WatermarkImageRunnable(this, bitmap));
	}
}
