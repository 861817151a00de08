/*
 * Page transformer that shrinks pages vertically and fades them by distance from the centre; pages
 * beyond one page width on either side get the minimum scale and alpha.
 */
package com.elnenor.home.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleYTransformer implements ViewPager.PageTransformer
{
	/** 页面允许的最小Scale值 */
	private static final float minScale = 0.9f;
	/** 页面允许的最小透明度 */
	private final float minAlpha = 0.3f;
	/** 页面允许的最大透明度 */
	private final float maxAlpha = 1f;

	@Override
	public void transformPage(View page, float position)
	{
		if(position < -1f)
		{
			// 左侧页面不可见
			page.setScaleY(minScale);
			page.setAlpha(minAlpha);
		}
		else if(position <= 1f)
		{
			// Scale only drops below 1 for |position| under 0.1, e.g. 0.05 gives 0.95, while 0.5
			// is already clamped to 0.9.
			page.setScaleY(Math.max(minScale, 1f - Math.abs(position)));
			// Alpha falls linearly from 1 at the centre to minAlpha at one page away, e.g.
			// position 0.5 gives 1 - 0.5 * 0.7 = 0.65.
			page.setAlpha(1f - Math.abs(position) * (maxAlpha - minAlpha));
		}
		else
		{
			// 右侧页面不可见
			page.setScaleY(minScale);
			page.setAlpha(minAlpha);
		}
	}
}
