/*
 * Adds font, color, outline, shadow and spacing settings as public fields on top of BaseTextInfo,
 * and declares no behavior of its own.
 */
package com.elnenor.edit.widget.text.info;

public abstract class TextStyle extends BaseTextInfo{

    public String fontName;
    public String fileSpec;
    public String fontPath;
    public int fontStyle;
    public int color;
    public int outlineWidth;
    public int shadowColor;        // 阴影颜色
    public float shadowDx;          // 阴影 X 偏移
    public float shadowDy;          // 阴影 Y 偏移
    public float shadowRadius;      // 阴影半径
    public int letterCount;
    public float charSpacing;
    public float lineSpacing;
    public float scaleFactor;




}
