/*
 * Serializable, cloneable record of one heighten step: a scale plus a top ratio and a bottom
 * ratio.
 */
package com.elnenor.imgedit.data;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class HeightenBean implements Serializable,Cloneable
{

	private float scale;

	private float topRatio;

	private float bottomRatio;

	private static final long serialVersionUID = -6567464576106000365L;

	public float getScale()
	{
		return scale;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	public float getTopRatio()
	{
		return topRatio;
	}

	public void setTopRatio(float topRatio)
	{
		this.topRatio = topRatio;
	}

	public float getBottomRatio()
	{
		return bottomRatio;
	}

	public void setBottomRatio(float bottomRatio)
	{
		this.bottomRatio = bottomRatio;
	}

	@NonNull
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// A shallow copy duplicates everything, since all three fields are primitives.
		return super.clone();
	}

	/**
	 * This is a separate method, not equals, so collections still compare instances by identity.
	 * It returns false for null and compares the floats with ==, so a NaN field never matches.
	 */
	public boolean equal(HeightenBean heightenBean)
	{
		if(heightenBean == null)
		{
			return false;
		}
		else
		{
			return (topRatio == heightenBean.topRatio&&bottomRatio==heightenBean.bottomRatio&&scale == heightenBean.scale);
		}
	}
}
