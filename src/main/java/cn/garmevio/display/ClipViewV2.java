/*
 * Static helpers giving the scale factor between a width by height rectangle and its rotated fit,
 * with getRotatedSizeScale giving the reciprocal of getRotatedContentScale. Non-positive sizes and
 * multiples of 180 degrees give 1.
 */
package cn.garmevio.display;

public class ClipViewV2 extends ClipView
{
	public ClipViewV2(android.content.Context context)
	{
		super(context);
	}

	/**
	 * 0°、180°返回1；90°返回宽高的长度比
	 * @param width 宽
	 * @param height 高
	 * @param degree 旋转角度
	 */
	public static float getRotatedContentScale(int width, int height, int degree)
	{
		float scale = 1.0f;
		if(width > 0 && height > 0)
		{
			// Folds degrees into 0..179, so -270 becomes 90 and 360 becomes 0.
			degree = Math.abs(degree % 180);
			if(degree != 0)
			{
				if(degree == 90)
				{
					scale = width < height ? ((float)width / height) : ((float)height / width);
				}
				else
				{
					// Angles above 90 act like their supplement, so 135 acts like 45.
					degree = degree > 90 ? (180 - degree) : degree;
					double _radian = degree * Math.PI / 180;
					double _lengthLimit, _widthLimit;
					if(width > height)
					{
						_lengthLimit = width;
						_widthLimit = height;
					}
					else
					{
						_lengthLimit = height;
						_widthLimit = width;
					}
					double _angleDelta = Math.abs(_radian - Math.atan(_lengthLimit / _widthLimit));
					// Example: 300 by 300 at 45 degrees gives angleDelta 0 and a half-diagonal of
					// about 212.1, so the scale is 300 / 424.3, about 0.707.
					double _diagonal = Math.sqrt(Math.pow(width / 2.f, 2) + Math.pow(height / 2.f, 2));
					// getRotatedSizeScale returns the reciprocal of this for the same input.
					scale = (float)(_widthLimit / (2 * Math.cos(_angleDelta) * _diagonal));
				}
			}
		}
		return scale;
	}

	//计算适量放大
	/**
	 * 0°、180°返回1；90°返回宽高的长度比
	 * @param width 宽
	 * @param height 高
	 * @param degree 旋转角度
	 */
	public static float getRotatedSizeScale(int width, int height, int degree)
	{
		float scale = 1.0f;
		if(width > 0 && height > 0)
		{
			// Same folding as in getRotatedContentScale.
			degree = Math.abs(degree % 180);
			if(degree != 0)
			{
				if(degree == 90)
				{
					// 400x300 at 90 degrees gives 4/3, the reciprocal of getRotatedContentScale.
					scale = width > height ? ((float)width / height) : ((float)height / width);
				}
				else
				{
					degree = degree > 90 ? (180 - degree) : degree;
					double _radian = degree * Math.PI / 180;
					double _lengthLimit, _widthLimit;
					if(width > height)
					{
						_lengthLimit = width;
						_widthLimit = height;
					}
					else
					{
						_lengthLimit = height;
						_widthLimit = width;
					}
					double _angleDelta = Math.abs(_radian - Math.atan(_lengthLimit / _widthLimit));
					double _diagonal = Math.sqrt(Math.pow(width / 2.f, 2) + Math.pow(height / 2.f, 2));
					// The same 300 by 300 at 45 degrees gives 212.1 * 2 / 300, about 1.414.
					scale = (float)(_diagonal * Math.cos(_angleDelta) * 2 / _widthLimit);
				}
			}
		}
		return scale;
	}
}
