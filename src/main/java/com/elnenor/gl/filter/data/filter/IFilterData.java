/*
 * Getter-only; getRes is typed Object, so callers must check its runtime type.
 */
package com.elnenor.gl.filter.data.filter;

/** One table/texture of a colour filter: res is a drawable id, path or Bitmap. */
public interface IFilterData {
    Object getRes();

    int[] getParams();

    boolean isSkipFace();
}
