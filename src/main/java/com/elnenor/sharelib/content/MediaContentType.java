package com.elnenor.sharelib.content;

/**
 * 媒体内容类型
 */

public enum MediaContentType {

    UNKNOWN(0),            // 未知类型
    TEXT(1),               // 文本
    TEXT_LINK(2),          // 文本和链接
    TEXT_IMAGE(3),         // 文本和图片(静态)
    TEXT_IMAGE_GIF(4),     // 文本和图片(动态)
    IMAGE(5),              // 图片(静态)
    IMAGE_GIF(6),          // 图片(动态)
    VIDEO(7),              // 分享视频
    MINI_PROGRAM_SHARE(8), // 分享小程序
    MINI_PROGRAM_LAUNCH(9);// 跳转小程序

    // 媒体类型
    private int type;

    /**
     * Codes are unique, so the lookup below returns at most one constant.
     */
    MediaContentType(int type) {
        this.type = type;
    }

    /**
     * 获取媒体类型
     *
     * @return 媒体类型
     */
    public int getType() {
        return type;
    }

    /**
     * 通过类型 -> 获取媒体类型枚举对象
     *
     * @param type 媒体类型
     * @return MediaContentType 枚举对象
     */
    public static MediaContentType getType(int type) {
        // Linear scan over every constant; a code with no match, e.g. 42, yields UNKNOWN, never
        // null.
        for (MediaContentType mediaContentType : MediaContentType.values()) {
            if (mediaContentType.type == type) {
                return mediaContentType;
            }
        }
        return UNKNOWN;
    }
}
