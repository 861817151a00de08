/*
 * Adds public offset and scale settings and a nested FrameLayout subclass to SimpleBtnList. The
 * constructors only forward to the parent, so setup is the same as SimpleBtnList's. The scale
 * values start at 0, not 1.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

@Deprecated
public class SimpleBtnListV2 extends SimpleBtnList
{
    //设置
    public int marginLeft = 0;
    public int marginTop = 0;
    public float scaleX = 0;
    public float scaleY = 0;

    public SimpleBtnListV2(Context context)
    {
        super(context);
    }

    public SimpleBtnListV2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SimpleBtnListV2(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A plain FrameLayout whose constructors only forward, so it adds no behavior of its own.
     */
    public static class SubLayout extends FrameLayout
    {

        public SubLayout(Context context)
        {
            super(context);
        }

        public SubLayout(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        public SubLayout(Context context, AttributeSet attrs, int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);
        }
    }
}
