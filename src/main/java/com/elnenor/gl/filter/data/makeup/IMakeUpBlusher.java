/*
 * Left and right resources are separate Objects sharing one alpha and colour.
 */
package com.elnenor.gl.filter.data.makeup;

public interface IMakeUpBlusher extends IBeautyMakeUpsSubData {
    Object getBlusherLeftRes();

    Object getBlusherRightRes();

    float getBlusherAlpha();

    int getBlusherColor();
}
