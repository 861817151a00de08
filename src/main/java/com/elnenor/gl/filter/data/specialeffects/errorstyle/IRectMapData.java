/*
 * Rect-map entry that wraps one IBaseFiltersData describing its filter.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle;

public interface IRectMapData extends IErrorStyleSubData {
    IBaseFiltersData getErrorFiltersData();
}
