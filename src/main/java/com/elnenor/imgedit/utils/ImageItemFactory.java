/*
 * Builds a movable image item from a file path, decoded within half the transform view's image
 * size and centered on that image.
 */
package com.elnenor.imgedit.utils;

import android.graphics.Bitmap;

import com.elnenor.exception.MyApplication;
import com.elnenor.imgedit.widget.ImgTransformView;
import com.elnenor.utils.BitmapUtils;

import imageitem.ShapeExeImage;

public class ImageItemFactory
{
    public static ShapeExeImage createImageItem(String imgPath, ImgTransformView transformView)
    {
        int imgW = transformView.imageShape.width / 2;
        int imgH = transformView.imageShape.height / 2;
        Bitmap bitmap = BitmapUtils.decodeScaled(MyApplication.getContext(), imgPath, imgW, imgH);
        ShapeExeImage imgItem = new ShapeExeImage();
        imgItem.bitmap = bitmap;
        imgItem.width = imgItem.bitmap.getWidth();
        imgItem.height = imgItem.bitmap.getHeight();
        imgItem.centerX = imgItem.width / 2f;
        imgItem.centerY = imgItem.height / 2f;
        imgItem.maxScale = 10f;
        imgItem.minScale = 0.1f;
        imgItem.ext = imgPath;

        // Center the item on the image
        imgItem.x = transformView.imageShape.centerX - imgItem.centerX + transformView.imageShape.x;
        imgItem.y = transformView.imageShape.centerY - imgItem.centerY + transformView.imageShape.y;
        return imgItem;
    }
}
