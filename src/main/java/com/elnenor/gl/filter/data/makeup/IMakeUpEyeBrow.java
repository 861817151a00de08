/*
 * The colour here is an untyped Object, unlike the int colours of blusher and lip.
 */
package com.elnenor.gl.filter.data.makeup;

public interface IMakeUpEyeBrow extends IBeautyMakeUpsSubData {
    Object getEyeBrowRes();

    Object getEyeBrowColor();

    float getEyeBrowAlpha();

    float[] getEyeBrowKeyPoints();

    int getEyeBrowColorType();
}
