/*
 * Getter-only frame entry holding one int array of rect-map indexes.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle;

public interface IFrameMapData {
    int[] getRectMapIndexes();
}
