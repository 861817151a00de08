package com.elnenor.map.tiandi;

/**
 * 空占位类
 */
public final class TianDiPlaceholder {
}
