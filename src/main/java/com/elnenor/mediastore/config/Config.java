/*
 * Declares shared int constants: ratio categories 0 for all plus 1, 2 and 3, and the media type
 * bits 1, 2 and 4, whose OR is TYPE_ALL 7; AlbumConfig tests these bits with AND.
 */
package com.elnenor.mediastore.config;

public class Config
{
    public static final int RATION_HORIZONTAL = 1;
    public static final int RATION_VERTICAL   = 2;
    /**
     * 正方形
     */
    public static final int RATION_SQUARE    = 3;
    public static final int RATIO_ALL        = 0;


    /**
     * 图片类型
     */
    public static final int TYPE_IMAGE    = 1;
    /**
     * 视频类型
     */
    public static final int TYPE_VIDEO    = 2;
    /**
     * 音频类型
     */
    public static final int TYPE_AUDIO    = 4;
    /**
     * 全部类型
     */
    public static final int TYPE_ALL      = 7;
}
