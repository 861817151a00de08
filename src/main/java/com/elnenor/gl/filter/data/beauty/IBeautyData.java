/*
 * Adds four float getters to the makeup data: smoothing, whitening, clarity, teeth.
 */
package com.elnenor.gl.filter.data.beauty;

import com.elnenor.gl.filter.data.makeup.IBeautyMakeUpsData;

public interface IBeautyData extends IBeautyMakeUpsData {
    float getSmoothSkin();

    float getSkinWhitening();

    float getClarityAlpha();

    float getTeethWhitening();
}
