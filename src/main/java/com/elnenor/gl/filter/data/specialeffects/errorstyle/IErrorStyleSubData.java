/*
 * Empty marker interface shared by base-filter and rect-map data.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle;

public interface IErrorStyleSubData {
}
