/*
 * Posts an UnlockThemeRunnable to the page with the loaded cover bitmap, and keeps the theme
 * chosen at tap time so that the later unlock targets that theme.
 */
package com.elnenor.resourceShop;

import android.graphics.Bitmap;

import com.elnenor.resource.ThemeRes;
import com.elnenor.utils.ImageLoader;

class UnlockThemeCallback implements ImageLoader.BitmapCallback
{
	final ThemeClickListener listener;
	final ThemeRes theme;

	UnlockThemeCallback(ThemeClickListener l, ThemeRes t)
	{
		listener = l;
		theme = t;
	}

	@Override public void onBitmap(Bitmap bitmap)
	{
		listener.owner.post(new UnlockThemeRunnable(this, bitmap));
	}
}
