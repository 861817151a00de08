/*
 * Loads a text template from a resource's zip and builds a positioned text group on the edit view
 * from it. loadTextInfo unzips on first use, parses the template and fills in default shadow
 * values; createTextItem turns the parsed info into a ShapeExeGroup placed relative to the image.
 */
package com.elnenor.imgedit.utils;

import android.content.Context;
import android.graphics.PointF;

import com.elnenor.edit.widget.text.info.GroupTextInfo;
import com.elnenor.edit.widget.text.info.TextInfoParser;
import com.elnenor.edit.widget.text.info.TextStyle;
import com.elnenor.imgedit.widget.ImgTransformView;
import com.elnenor.resource.TextRes;
import com.elnenor.utils.FileUtils;
import com.elnenor.utils.StoragePaths;

import java.io.File;

import util2.FileUtil;
import location.InterpolatorPresets;
import layergroup.ShapeExeGroup;
import app.zip.ZipUtils;

public class TextItemFactory
{
    public static ShapeExeGroup createTextItem(int count, GroupTextInfo source, ImgTransformView transformView)
    {
        if (source == null)
        {
            return null;
        }
        ShapeExeGroup textItem = new ShapeExeGroup(source, transformView);
        textItem.setCount(count);
        PointF controlPoints = InterpolatorPresets.getControlPoints(source.align);
        textItem.setAnchorX(controlPoints.x);
        textItem.setAnchorY(controlPoints.y);
        // Positions scale by 1024/640 = 1.6 of the image size: posX 0.1 on an 800-wide image moves
        // the item 128 px.
        textItem.x += transformView.imageShape.width * source.posX * 1024f / 640f;
        textItem.y += transformView.imageShape.height * source.posY * 1024f / 640f;
        textItem.updateLayout();
        return textItem;
    }

    public static GroupTextInfo loadTextInfo(Context context, TextRes res)
    {
        if (res == null || res.m_UnZipPath == null || res.m_imageZip == null)
        {
            return null;
        }
        String zipName = FileUtil.getFileNameWithoutExtension(res.m_imageZip);
        // Unzips into a folder named after the zip without its extension, and only if that folder
        // is missing; an unzip failure is printed and parsing of the folder's .json template is
        // still attempted.
        String unZipPath = res.m_UnZipPath + File.separator + zipName;
        if (!FileUtils.isExistingFile(unZipPath))
        {
            try
            {
                ZipUtils.unzip(res.m_imageZip, unZipPath, false);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        GroupTextInfo textInfo = TextInfoParser.loadTemplate(context, zipName + ".json", unZipPath, StoragePaths.fontFolder);
        if (textInfo != null)
        {
            textInfo.mode = 1;
            for (TextStyle style : textInfo.children)
            {
                // Zero shadow fields get defaults, radius 1 and offsets 3 and 3; nonzero values
                // are kept.
                if (style.shadowRadius == 0)
                {
                    style.shadowRadius = 1f;
                }
                if (style.shadowDx == 0)
                {
                    style.shadowDx = 3f;
                }
                if (style.shadowDy == 0)
                {
                    style.shadowDy = 3f;
                }
            }
            textInfo.tag = res;
        }
        return textInfo;
    }


}
