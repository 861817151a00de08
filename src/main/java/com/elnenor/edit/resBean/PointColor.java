/*
 * Holds one brush colour and its numeric value, and turns that colour into the forms its callers
 * need: a hex string, a parsed draw colour, or an index into a palette. The stored selected
 * position is separate from the index that getSelectedPos(int[]) works out. Instances are copied
 * with clone.
 */
package com.elnenor.edit.resBean;

import androidx.annotation.NonNull;

import com.elnenor.utils.MediaUtils2;

import java.io.Serializable;

/**
 * 画笔颜色设置
 */
public class PointColor implements Serializable,Cloneable {
    private static final long serialVersionUID = 1L;
    private int color;
    private int value;
    private int mSelectedPos=0;                 //当前选择的画笔颜色position

    public PointColor(int color, int value) {
        super();
        this.color = color;
        this.value = value;
    }

    /**
     * Object.clone gives a field-by-field copy; every field here is an int, so the copy shares no
     * state with the original.
     */
    @Override
    @NonNull
    public PointColor clone() throws CloneNotSupportedException {
        return (PointColor) super.clone();
    }

    public int getColor() {
        return color;
    }

    /**
     * 画笔显示颜色
     */
    public int getDrawColor() {
        // Integer.toHexString adds no '#' and drops leading zeros, so a colour of 0x0000FF reaches
        // parseColor as "ff".
        return MediaUtils2.parseColor(Integer.toHexString(color));
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    /**
     * 获得颜色的字符串
     */
    public String getStringColor() {
        // Alpha is dropped and each channel is padded to two lowercase digits, so 0xFF0A0B0C
        // becomes "#0a0b0c".
        String hex;
        String red = Integer.toHexString((color >> 16) & 0xff);
        hex = (red.length() < 2 ? "0" : "") + red;
        String green = Integer.toHexString((color >> 8) & 0xff);
        hex += (green.length() < 2 ? "0" : "") + green;
        String blue = Integer.toHexString(color & 0xff);
        hex += (blue.length() < 2 ? "0" : "") + blue;
        return "#" + hex;
    }

    /**
     * 在颜色数组中查找去掉透明度后的颜色位置，找不到返回0
     */
    public int getSelectedPos(int[] colors){
        for(int i=0;i<colors.length;i++){
            // The palette entries are compared with the colour masked to 24 bits, so they must
            // hold no alpha: colour 0xFFFF0000 matches the entry 0xFF0000.
            if (colors[i] == (color & 0xffffff))
                return i;
        }
        return 0;
    }

    public int getValue() {
        return value;
    }

    /**
     * 视频处理用的画笔数值（value / 100）
     */
    public float getVideoProcessValue() {
        // A value of 50 gives 0.5f.
        return value * 1.0f / 100.0f;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * This position is stored on its own; getSelectedPos(int[]) neither reads nor updates it.
     */
    public void setSelectedPos(int pos){
        this.mSelectedPos = pos;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
