/*
 * Page transformer for a ViewPager that, on its first calls, caches the pager's padding ratio plus
 * the page width and an offset derived from the scale bounds. transformPage sets no scale, alpha
 * or translation on the page, so the scale bounds are read only to compute pageOffset.
 */
package com.elnenor.home.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** 覆盖模式变换器 */
@Deprecated
public class CoverModeTransformer implements ViewPager.PageTransformer
{
	private final ViewPager viewPager;
	private float paddingRatio = 0f;
	private float pageOffset = 0f;
	private float pageWidth = 0f;

	/** 页面允许的最大Scale值 */
	private final float maxScale = 1f;
	/** 页面允许的最小Scale值 */
	private final float minScale = 0.9f;
	/** 页面允许的最小透明度 */
	private final float minAlpha = 0.3f;
	/** 页面允许的最大透明度 */
	private final float maxAlpha = 1f;

	public CoverModeTransformer(ViewPager viewPager)
	{
		this.viewPager = viewPager;
	}

	@Override
	public void transformPage(View page, float position)
	{
		// 第一次时计算预备数据
		if(paddingRatio == 0f)
		{
			final int paddingLeft = viewPager.getPaddingLeft();
			final int paddingRight = viewPager.getPaddingRight();
			// Left padding as a share of the content width, e.g. padding 40 on each side of a 1080
			// px pager gives 40 / 1000 = 0.04; a zero result, such as before measurement or with
			// no left padding, is recomputed on the next call.
			paddingRatio = (float) paddingLeft / (viewPager.getMeasuredWidth() - paddingLeft - paddingRight);
		}
		if(pageWidth == 0f)
		{
			pageWidth = page.getWidth();
			// Half the width lost when scaling from maxScale to minScale, e.g. a 1000 px page
			// gives 1000 * 0.1 / 2 = 50.
			pageOffset = pageWidth * (maxScale - minScale) / 2;
		}
	}
}
