/*
 * Any MIME type starting with "video" counts as video; null never does.
 */
package com.elnenor.album2.customview;

/**
 * 媒体类型判断
 */
public final class MimeType {
    public static boolean checkIsVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
