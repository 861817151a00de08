/*
 * Builds a blurred, color-filled backdrop bitmap from a content image and supplies the fixed list
 * of crop-ratio choices. The two static helpers share no state: makeBackdrop scales, blurs and
 * paints one bitmap, while getRatioItems pairs parallel icon and label arrays into list items.
 */
package com.elnenor.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.elnenor.mancameramini.R;

import com.elnenor.edit.model.ClipScaleItem;

import java.util.ArrayList;

import util2.BitmapScaler;

import app.beauty3.ImageFilters;

public class ClipRatioUtils
{
    /**
     * 制作背板图
     *
     * @param content        内容图片
     * @param screenW        当前屏幕的宽度
     * @param screenH        当前屏幕的高度
     * @param color          填充的背板色
     * @param fakeGlassValue 毛玻璃参数
     * @return 合成后的图片
     */
    public static Bitmap makeBackdrop(Bitmap content, int screenW, int screenH, int color, int fakeGlassValue)
    {
        // Stays null when content is null, so callers get null back instead of a backdrop.
        Bitmap bitmap = null;
        if (content != null)
        {
            //建立bitmap
            bitmap = BitmapScaler.scaleBitmap(content, screenW / 2, screenH / 2, (float) screenW / screenH, 0, Bitmap.Config.ARGB_8888);
            //毛玻璃处理
            ImageFilters.applyFakeGlass(bitmap, fakeGlassValue);
            //填充背景色
            Canvas c = new Canvas(bitmap);
            //设平滑效果
            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // drawColor paints with SRC_OVER, so the blur shows through only where the color has
            // transparency.
            c.drawColor(color);
        }
        return bitmap;
    }


    /**
     * 获得所有的比例信息
     *
     * @return 比例列表
     */
    public static ArrayList<ClipScaleItem> getRatioItems()
    {
        ArrayList<ClipScaleItem> items = new ArrayList<>();
        int[] clip_icon = new int[]{
                R.drawable.video_edit_video_ratio_original, R.drawable.beauty_clip_free_over, R.drawable.beauty_clip_1_1_over,
                R.drawable.beauty_clip_3_4_over, R.drawable.beauty_clip_4_3_over, R.drawable.beauty_clip_2_3_over,
                R.drawable.beauty_clip_3_2_over, R.drawable.beauty_clip_9_16_over, R.drawable.beauty_clip_16_9_over,
                R.drawable.beauty_clip_1_2, R.drawable.beauty_clip_2_1, R.drawable.beauty_clip_235_1
        };
        String[] clip_label = new String[]{
                "Origin", "Free", "1:1", "3:4", "4:3", "2:3",
                "3:2", "9:16", "16:9", "1:2", "2:1", "2.35:1"
        };
        // Loops by icon count, so labels must hold at least as many entries; both arrays hold
        // twelve and index i pairs them by position.
        for (int i = 0; i < clip_icon.length; i++)
        {
            ClipScaleItem item = new ClipScaleItem(clip_icon[i], clip_label[i]);
            items.add(item);
        }
        return items;
    }
}
