/*
 * Handles taps on a ThemeIntroPage. It acts only when a press ends, matching the tapped view by
 * identity against the page's buttons. The share button snapshots the page into a cached backdrop
 * and opens the share slider. Each platform button first checks AccessChecker.isAllowed, then
 * loads the cover at 230×230 through ImageLoader.loadBitmapInThread and hands the result to a
 * callback class that posts a share runnable back to the page. The unlock area, driven by the
 * page's resource state, either unlocks the theme, starts its download or opens it.
 */
package com.elnenor.resourceShop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import net.ellazo.AccessChecker;

import com.elnenor.edit.ClipRatioUtils;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.utils.ImageLoader;
import com.elnenor.utils.ScaleTouchListener;

import java.util.HashMap;

import util2.ScreenUtils;

class ThemeClickListener extends ScaleTouchListener
{
	/**
	 * The page whose views, share fields, toast and resource state every branch reads and writes;
	 * the callbacks reach the page through this field.
	 */
	final ThemeIntroPage owner;

	ThemeClickListener(ThemeIntroPage page)
	{
		owner = page;
	}

	/**
	 * Runs 200 ms after a sinaButton tap disables that button, so taps inside that window are
	 * ignored.
	 */
	private void reenableButton()
	{
		owner.sinaButton.setEnabled(true);
	}

	/**
	 * Press, move and cancel are ignored; all work happens in onPressEnded.
	 */
	@Override public void onPressed(View v, MotionEvent e) {}
	@Override public void onPressMoved(View v, MotionEvent e) {}
	@Override public void onPressCanceled(View v, MotionEvent e) {}
	@Override public void onPressEnded(View v, MotionEvent e)
	{
		if(v == ThemeIntroPage.getReturnButton(owner))
		{
			owner.onBack();
		}
		else if(v == ThemeIntroPage.getShareButton(owner))
		{
			// 截取当前页面作为分享面板背景
			if(ThemeIntroPage.getBitmap(owner) == null)
			{
				// The bitmap matches the page's current size; if the page has not been laid out
				// yet and width or height is zero, Bitmap.createBitmap throws.
				Bitmap original = Bitmap.createBitmap(owner.getWidth(), owner.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(original);
				owner.draw(canvas);
				// The snapshot is scaled to the full screen size, with the two colour arguments
				// exactly as given.
				ThemeIntroPage.setBitmap(owner, ClipRatioUtils.makeBackdrop(original, ScreenUtils.screenWidth, ScreenUtils.screenHeight, -0x67000000, 0x28000000));
				// Recycles the raw snapshot only when makeBackdrop returned a different bitmap;
				// recycling the same object would destroy the cached backdrop.
				if(original != null && original != ThemeIntroPage.getBitmap(owner))
				{
					original.recycle();
				}
			}
			if(ThemeIntroPage.getMaskLayer(owner) != null)
			{
				ThemeIntroPage.getMaskLayer(owner).setBackgroundDrawable(new BitmapDrawable(ThemeIntroPage.getBitmap(owner)));
			}
			// Enables sliding, then opens the panel; the closeButton branch reverses both calls in
			// the same order.
			ThemeIntroPage.getSlider(owner).setIsCanSlide(true);
			ThemeIntroPage.getSlider(owner).setSliderOpenOrNot(true);
		}
		else if(v == owner.closeButton)
		{
			ThemeIntroPage.getSlider(owner).setIsCanSlide(false);
			ThemeIntroPage.getSlider(owner).setSliderOpenOrNot(false);
		}
		else if(v == owner.momentsButton)
		{
			if(AccessChecker.isAllowed(ThemeIntroPage.getPageContext(owner)))
			{
				// The cover must hold a String at this point, because of the cast.
				ImageLoader.loadBitmapInThread(owner.getContext(), (String)owner.cover, 230, 230, new PlainImageCallback(this));
			}
			else
			{
				// One toast is created on first denial and reused, so repeated denials do not
				// stack new toasts.
				if(owner.toast == null) owner.toast = Toast.makeText(ThemeIntroPage.getPageContext(owner), R.string.Ooops, Toast.LENGTH_SHORT);
				owner.toast.show();
			}
		}
		else if(v == owner.wechatButton)
		{
			if(AccessChecker.isAllowed(ThemeIntroPage.getPageContext(owner)))
			{
				ImageLoader.loadBitmapInThread(owner.getContext(), (String)owner.cover, 230, 230, new WatermarkImageCallback(this));
			}
			else
			{
				if(owner.toast == null) owner.toast = Toast.makeText(ThemeIntroPage.getPageContext(owner), R.string.Ooops, Toast.LENGTH_SHORT);
				owner.toast.show();
			}
		}
		else if(v == owner.sinaButton)
		{
			if(AccessChecker.isAllowed(ThemeIntroPage.getPageContext(owner)))
			{
				// Disabled before the load starts and re-enabled 200 ms later by reenableButton.
				owner.sinaButton.setEnabled(false);
				owner.postDelayed(() -> reenableButton(), 200);
				ImageLoader.loadBitmapInThread(owner.getContext(), (String)owner.cover, 230, 230, new SaveImageCallback(this));
			}
			else
			{
				if(owner.toast == null) owner.toast = Toast.makeText(ThemeIntroPage.getPageContext(owner), R.string.Ooops, Toast.LENGTH_SHORT);
				owner.toast.show();
			}
		}
		else if(v == owner.qqZoneButton)
		{
			if(AccessChecker.isAllowed(ThemeIntroPage.getPageContext(owner)))
			{
				ImageLoader.loadBitmapInThread(owner.getContext(), (String)owner.cover, 230, 230, new ShareImageCallback(this));
			}
			else
			{
				if(owner.toast == null) owner.toast = Toast.makeText(ThemeIntroPage.getPageContext(owner), R.string.Ooops, Toast.LENGTH_SHORT);
				owner.toast.show();
			}
		}
		else if(v == owner.qqFriendButton)
		{
			if(AccessChecker.isAllowed(ThemeIntroPage.getPageContext(owner)))
			{
				ImageLoader.loadBitmapInThread(owner.getContext(), (String)owner.cover, 230, 230, new ExportImageCallback(this));
			}
			else
			{
				if(owner.toast == null) owner.toast = Toast.makeText(ThemeIntroPage.getPageContext(owner), R.string.Ooops, Toast.LENGTH_SHORT);
				owner.toast.show();
			}
		}
		else if(v == owner.twitterButton)
		{
			if(AccessChecker.isAllowed(ThemeIntroPage.getPageContext(owner)))
			{
				ImageLoader.loadBitmapInThread(owner.getContext(), (String)owner.cover, 230, 230, new PosterImageCallback(this));
			}
			else
			{
				if(owner.toast == null) owner.toast = Toast.makeText(ThemeIntroPage.getPageContext(owner), R.string.Ooops, Toast.LENGTH_SHORT);
				owner.toast.show();
			}
		}
		else if(v == owner.unlockLayout)
		{

		}
		else if(v == owner.shareUnlockLayout)
		{
			// With no resource state, a tap here does nothing.
			if(ThemeIntroPage.getResState(owner) != null)
			{
				ThemeRes res = ThemeIntroPage.getResState(owner).theme;
				if(ThemeIntroPage.getResState(owner).needsUnlock) // 未解锁
				{
					// unlockType must be non-null at this point. Any type other than share_weixin
					// and 5star leaves the tap without effect.
					if(ThemeIntroPage.getResState(owner).unlockType.equals("share_weixin"))
					{
						if(AccessChecker.isAllowed(ThemeIntroPage.getPageContext(owner)))
						{
							// The unlock itself is deferred to UnlockThemeRunnable and happens
							// only if the cover loads.
							ImageLoader.loadBitmapInThread(owner.getContext(), (String)owner.cover, 230, 230, new UnlockThemeCallback(this, res));
						}
						else
						{
							if(owner.toast == null)
							{
								owner.toast = Toast.makeText(ThemeIntroPage.getPageContext(owner), R.string.Ooops, Toast.LENGTH_SHORT);
								owner.toast.show();
							}
							else
							{
								owner.toast.show();
							}
						}
					}
					else if(ThemeIntroPage.getResState(owner).unlockType.equals("5star"))
					{
						try
						{
							// Opens the store page for this app's own package name.
							Uri uri = Uri.parse("market://details?id=" + ThemeIntroPage.getPageContext(owner).getApplicationContext().getPackageName());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ThemeIntroPage.getPageContext(owner).startActivity(intent);
							//更新为已解锁
							res.m_Isunlock = 1;
							ThemeIntroPage.getResState(owner).needsUnlock = false;
							ThemeIntroPage.setNeedRefresh(owner, true);
							ThemeResDao.updateUnlockState(ThemeIntroPage.getPageContext(owner), res);
							ThemeIntroPage.callSetBtnState(owner, ThemeIntroPage.getResState(owner));
							ThemeIntroPage.callReportStat(owner, ThemeIntroPage.getResState(owner));
						}
						catch(Throwable t)
						{
							Toast.makeText(ThemeIntroPage.getPageContext(owner), R.string.installplayStoreTips, Toast.LENGTH_LONG).show();
							t.printStackTrace();
						}
					}
				}
				else
				{
					// Only 201, 203 and 204 are handled; any other status leaves the tap without
					// effect.
					int stateCode = ThemeIntroPage.getResState(owner).status;
					switch(stateCode)
					{
						case 201:
						case 204:
							// 下载资源并刷新按钮状态
							ThemeIntroPage.callDownloadResources(owner, ThemeIntroPage.getResState(owner).theme);
							// The state is read again and null-checked after the download call,
							// before status becomes 202 and the buttons refresh.
							if(ThemeIntroPage.getResState(owner) != null)
							{
								ThemeIntroPage.getResState(owner).status = 202;
								ThemeIntroPage.callSetBtnState(owner, ThemeIntroPage.getResState(owner));
							}
							break;
						case 203:
							// 打开对应页面
							ThemeIntroPage.callReportStat(owner, ThemeIntroPage.getResState(owner));
							// need_refresh carries the flag that either unlock path sets to true.
							HashMap<String, Object> params = new HashMap<>();
							params.put("art_id", ThemeIntroPage.getResState(owner).theme.m_id);
							params.put("resType", ThemeIntroPage.getResState(owner).resType);
							params.put("key_is_from_material", true);
							params.put("need_refresh", ThemeIntroPage.isNeedRefresh(owner));
							if(!TextUtils.isEmpty(ThemeIntroPage.getMaterialId(owner)))
							{
								// A non-empty material id must be numeric, or Integer.valueOf
								// throws NumberFormatException.
								params.put("material_id", Integer.valueOf(ThemeIntroPage.getMaterialId(owner)));
							}
							else
							{
								// Without a page material id, the theme's first resource id is
								// used, so m_resIDArr must have at least one entry.
								params.put("material_id", ThemeIntroPage.getResState(owner).theme.m_resIDArr[0]);
							}
							ThemeIntroPage.getPageSite(owner).openByType(ThemeIntroPage.getPageContext(owner), params);
							break;
					}
				}
			}
		}
	}
}
