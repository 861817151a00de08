/*
 * Getter-only lip part; its blend and resource kinds are plain int codes.
 */
package com.elnenor.gl.filter.data.makeup;

public interface IMakeUpLip extends IBeautyMakeUpsSubData {
    Object getLipRes();

    float getLipAlpha();

    int getLipColor();

    int getLipBlendType();

    int getLipResType();
}
