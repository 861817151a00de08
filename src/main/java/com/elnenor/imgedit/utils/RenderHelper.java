/*
 * Turns an older text material into a LayerTemplate with up to two elements, the material's
 * picture and its name as text, both placed by the material's offsets with anchor d. It then makes
 * a LayerGroup from that template, centred on the photo. A template with no elements gives no
 * sticker.
 */
package com.elnenor.imgedit.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.elnenor.imgedit.widget.ImgTransformView;
import com.elnenor.resource.TextRes;

import java.io.File;
import java.util.ArrayList;

import layergroup.LayerGroup;
import layergroup.LayerTemplate;
import util2.ScreenUtils;

/**
 * Builds the sticker of a text material of the older kind (not a GroupTextInfo package) from
 * the material's own fields: its picture and its title text, both at the left, middle.
 */
public class RenderHelper
{
    public static LayerTemplate toPendantData(TextRes res)
    {
        LayerTemplate template = new LayerTemplate();
        template.title = res.m_name;
        template.tag = res;
        template.alpha = res.m_alpha;
        // m_editable 0 locks the sticker; any other value leaves it editable.
        template.locked = res.m_editable == 0;
        template.elements = new ArrayList<>();
        // Needs both the cover and the unzip folder, because the zip path and the entry name are
        // built from them.
        if (!TextUtils.isEmpty(res.m_cover) && res.m_UnZipPath != null)
        {
            // The material's picture (cover_pic), which TextGraphic reads from the material's zip
            // (subtitle) by its entry name (path).
            String name = new File(res.m_UnZipPath).getName();
            // The zip is named after the unzip folder: a folder .../abc gives <save
            // parent>/abc.zip, and a cover named cover.png gives the entry abc/cover.png.
            template.subtitle = res.GetSaveParentPath() + File.separator + name + ".zip";
            LayerTemplate.ImageElement image = new LayerTemplate.ImageElement();
            image.path = name + "/" + new File(res.m_cover).getName();
            image.anchor = "d";
            image.posX = res.m_offsetX;
            image.posY = res.m_offsetY;
            template.elements.add(image);
        }
        // The material's name also serves as the sticker text; with no name there is no text
        // element.
        if (!TextUtils.isEmpty(res.m_name))
        {
            // An empty title colour falls back to white; a non-empty one goes through
            // Color.parseColor, which throws on a string it cannot parse.
            LayerTemplate.TextElement text = new LayerTemplate.TextElement();
            text.content = res.m_name;
            // TextGraphic's names: textColor the paint colour, untintedColor the colour that a cleared tint
            // restores, textSize the text size, anchor the anchor (d: left, middle; the paint draws from
            // the left), maxLines the most lines drawn.
            text.textColor = TextUtils.isEmpty(res.m_titleColor) ? Color.WHITE : Color.parseColor(res.m_titleColor);
            text.untintedColor = text.textColor;
            // A fixed 32 dp, converted for the screen's density, whatever the material.
            text.textSize = ScreenUtils.dpToPx(32);
            text.anchor = "d";
            text.alignment = "center";
            text.maxLines = 1;
            text.posX = res.m_offsetX;
            text.posY = res.m_offsetY;
            template.elements.add(text);
        }
        return template;
    }

    /** A sticker centred on the photo, or null when the data holds nothing to draw. */
    public static LayerGroup createPendant(LayerTemplate template, ImgTransformView view)
    {
        if (template == null || template.elements == null || template.elements.isEmpty())
        {
            return null;
        }
        LayerGroup group = new LayerGroup(view);
        group.setTemplate(template);
        // Bounds come first because centerX and centerY are derived from the elements, and the
        // centring below reads them.
        group.refreshBounds();
        // Moves the group's centre onto the photo's centre in view space.
        group.x = view.imageShape.x + view.imageShape.centerX - group.centerX;
        group.y = view.imageShape.y + view.imageShape.centerY - group.centerY;
        return group;
    }
}
