/*
 * Creates a light-effect overlay item from a LightEffectRes: loads its bitmap, sets alpha and
 * scale limits from the resource, and places it on one of nine cells of the displayed image plus a
 * pixel margin, as given by the resource's location string. Returns null when the bitmap cannot be
 * loaded.
 */
package com.elnenor.imgedit.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.elnenor.exception.MyApplication;
import com.elnenor.imgedit.widget.ImgTransformView;
import com.elnenor.resource.LightEffectRes;

import cn.garmevio.graphics.CanvasItem;
import shape.ShapeExeBase;

public class LightEffectItemFactory
{
    public static ShapeExeBase createLightEffectItem(LightEffectRes res, ImgTransformView transformView)
    {
        Bitmap bitmap = EffectBitmapLoader.load(MyApplication.getContext(), res.m_res);
        if (bitmap == null)
        {
            return null;
        }
        ShapeExeBase item = new ShapeExeBase();
        item.bitmap = bitmap;
        item.width = item.bitmap.getWidth();
        item.height = item.bitmap.getHeight();
        item.centerX = item.width / 2f;
        item.centerY = item.height / 2f;
        item.ext = res;
        item.alpha = res.m_alpha;
        // Resource scales are percentages times 2.88: an m_scale of 50 becomes 1.44.
        item.scaleY = item.scaleX = res.m_scale / 100f * 2.88f;//倍数
        item.minScale = res.m_minScale / 100f * 2.88f;
        item.maxScale = res.m_maxScale / 100f * 2.88f;
        // The location holds five '+'-separated fields: alignment, x margin, y margin, a layout
        // type and a fifth integer; with any other count the item keeps its default position.
        // Numeric fields that fail to parse throw NumberFormatException.
        String[] parts = res.m_location.split("\\+");
        if (parts != null && parts.length == 5)
        {
            String alignment = parts[0];
            float marginX = Float.parseFloat(parts[1]);
            float marginY = Float.parseFloat(parts[2]);
            int w = Integer.parseInt(parts[3]);
            Integer.parseInt(parts[4]);
            item.layoutType = w;

            PointF position = computeOffset(item, alignment, marginX, marginY, transformView.imageShape);
            item.x = position.x;
            item.y = position.y;
        }
        return item;
    }

    // Alignment 1..9 selects a cell of a 3x3 grid over the scaled image
    private static PointF computeOffset(ShapeExeBase item, String alignment, float marginX, float marginY, CanvasItem canvasItem)
    {
        PointF position = new PointF();
        // w and h are a third of the image's scaled size, and ltx, lty its scaled top-left, with
        // the scale taken about the image center.
        float w = canvasItem.width * canvasItem.scaleX / 3f;
        float h = canvasItem.height * canvasItem.scaleY / 3f;
        float ltx = canvasItem.x + canvasItem.centerX - canvasItem.centerX * canvasItem.scaleX;
        float lty = canvasItem.y + canvasItem.centerY - canvasItem.centerY * canvasItem.scaleY;
        if (alignment != null && alignment.length() > 0)
        {
            switch (Integer.parseInt(alignment))
            {
                // Each case moves the item's center to its cell's center: with a 900-wide image at
                // scale 1, w is 300, so case 5 puts the item's center 450 px right of the image's
                // left edge.
                case 1:
                    ltx += w / 2 - item.centerX;
                    lty += h / 2 - item.centerY;
                    break;
                case 2:
                    ltx += w + w / 2 - item.centerX;
                    lty += h / 2 - item.centerY;
                    break;
                case 3:
                    ltx += w * 2 + w / 2 - item.centerX;
                    lty += h / 2 - item.centerY;
                    break;
                case 4:
                    ltx += w / 2 - item.centerX;
                    lty += h + h / 2 - item.centerY;
                    break;
                case 5:
                    ltx += w + w / 2 - item.centerX;
                    lty += h + h / 2 - item.centerY;
                    break;
                case 6:
                    ltx += w * 2 + w / 2 - item.centerX;
                    lty += h + h / 2 - item.centerY;
                    break;
                case 7:
                    ltx += w / 2 - item.centerX;
                    lty += h * 2 + h / 2 - item.centerY;
                    break;
                case 8:
                    ltx += w + w / 2 - item.centerX;
                    lty += h * 2 + h / 2 - item.centerY;
                    break;
                case 9:
                    ltx += w * 2 + w / 2 - item.centerX;
                    lty += h * 2 + h / 2 - item.centerY;
                    break;
            }
        }

        // Margins are added whatever the alignment; an empty alignment or a number outside 1..9
        // leaves the item's top-left at the image's top-left, while a non-numeric one throws.
        ltx += marginX;
        lty += marginY;

        position.x = ltx;
        position.y = lty;

        return position;
    }
}
