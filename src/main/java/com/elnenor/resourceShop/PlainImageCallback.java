/*
 * Posts a PlainImageRunnable carrying the loaded cover bitmap to the page, for the momentsButton
 * share.
 */
package com.elnenor.resourceShop;

import android.graphics.Bitmap;

import com.elnenor.utils.ImageLoader;

class PlainImageCallback implements ImageLoader.BitmapCallback
{
	final ThemeClickListener listener;
	PlainImageCallback(ThemeClickListener l) {listener = l;}
	@Override public void onBitmap(Bitmap bitmap)
	{
		listener.owner.post(new PlainImageRunnable(this, bitmap));
	}
}
