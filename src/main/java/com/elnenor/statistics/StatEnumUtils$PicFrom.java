package com.elnenor.statistics;

/**
 * No label field, so the constant name is the recorded text.
 */
public enum  StatEnumUtils$PicFrom {
    相册选图,
    拍摄
}
