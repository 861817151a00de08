/*
 * Getter-only shadow part: an untyped resource, an alpha, and int type and id.
 */
package com.elnenor.gl.filter.data.makeup;

public interface IMakeUpShadow extends IBeautyMakeUpsSubData {
    Object getShadowRes();

    float getShadowAlpha();

    int getShadowType();

    int getShadowId();
}
