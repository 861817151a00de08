/*
 * Error-style sub-data that carries only an int filter type code.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle;

public interface IBaseFiltersData extends IErrorStyleSubData {
    int getFilterType();
}
