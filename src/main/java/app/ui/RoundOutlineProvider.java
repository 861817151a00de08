/*
 * Supplies a view's outline as a rounded rectangle, so a view that clips to its outline gets
 * rounded corners. getOutline reads the radius and the corner bit mask. A radius of zero or less
 * means half the shorter side. For a subset of corners, the rectangle is stretched past the view
 * by the radius on the sides whose corners should stay square, so those rounded corners fall
 * outside the clip. applyRoundOutline turns on clipping and installs a default instance.
 */
package app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundOutlineProvider extends ViewOutlineProvider
{
    private float radius;
    //圆角位掩码：1 左上，2 右上，4 右下，8 左下
    private int cornerMode= 0b1111;
    public RoundOutlineProvider(float radius)
    {
        this.radius=radius;
    }
    public RoundOutlineProvider()
    {

    }

    @Override
    public void getOutline(View view, Outline outline)
    {
        // Example: a 200 by 80 view with radius 0 gets 80 / 2 = 40, which gives pill-shaped ends.
        float tmpRadius = radius <= 0 ? Math.min(view.getWidth(), view.getHeight()) / 2F : radius;
        if (cornerMode == 15)
        {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), tmpRadius);
        }
        else if (cornerMode == 3)
        {
            // Mask 3 rounds only the top two corners. The bottom edge is pushed down by the
            // radius, so the bottom curves lie below the visible area.
            outline.setRoundRect(0, 0, view.getWidth(), (int) (view.getHeight() + tmpRadius), tmpRadius);
        }
        else if (cornerMode == 12)
        {
            outline.setRoundRect(0, (int) (0 - tmpRadius), view.getWidth(), view.getHeight(), tmpRadius);
        }
        else if (cornerMode == 9)
        {
            outline.setRoundRect(0, 0, (int) (view.getWidth() + tmpRadius), view.getHeight(), tmpRadius);
        }
        else if (cornerMode == 6)
        {
            outline.setRoundRect((int) (0 - tmpRadius), 0, view.getWidth(), view.getHeight(), tmpRadius);
        }else if (cornerMode == 1)
        {
            outline.setRoundRect(0, 0, (int) (view.getWidth() + tmpRadius), (int) (view.getHeight() + tmpRadius), tmpRadius);
        }else if (cornerMode == 2)
        {
            outline.setRoundRect((int) (0 - tmpRadius), 0, view.getWidth(), (int) (view.getHeight() + tmpRadius), tmpRadius);
        }else if (cornerMode == 4)
        {
            outline.setRoundRect((int) (0 - tmpRadius), (int) (0 - tmpRadius), view.getWidth(), view.getHeight(), tmpRadius);
        }else if (cornerMode == 8)
        {
            outline.setRoundRect(0, (int) (0 - tmpRadius), (int) (view.getWidth()+tmpRadius), view.getHeight(), tmpRadius);
        }
        else
        {
            // Any other mask, such as 5 or 0, gets a plain rectangle with no rounding.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 0);
        }
    }

   static public void applyRoundOutline(View v)
   {
       if(v!=null)
       {
           v.setClipToOutline(true);
           // The no-argument constructor leaves radius at 0, so the view is rounded by half its
           // shorter side.
           v.setOutlineProvider(new RoundOutlineProvider());
       }
   }
}
