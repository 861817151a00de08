package com.elnenor.edit.model;

/**
 * One crop ratio option: icon, label and the width-to-height ratio its label names ("3:4" gives
 * 0.75, "2.35:1" gives 2.35). Labels without a ratio ("Origin", "Free") start at 0 and get theirs
 * from the crop page.
 */
public class ClipScaleItem
{
	private final int iconRes;
	private final String title;
	private float ratio;

	public ClipScaleItem(int iconRes, String title)
	{
		this.iconRes = iconRes;
		this.title = title;
		String[] wh = title.split(":");
		if(wh.length == 2)
		{
			ratio = Float.parseFloat(wh[0]) / Float.parseFloat(wh[1]);
		}
	}

	public int getIconRes()
	{
		return iconRes;
	}

	public String getTitle()
	{
		return title;
	}

	public String getName()
	{
		return title;
	}

	public float getRatio()
	{
		return ratio;
	}

	public void setRatio(float ratio)
	{
		this.ratio = ratio;
	}
}
