/*
 * Getter-only view of one colour filter's settings, including its special effect and an array of
 * IFilterData layers.
 */
package com.elnenor.gl.filter.data.filter;

import com.elnenor.gl.filter.data.specialeffects.ISpecialEffectData;

public interface IColorFilterRes {
    int getFilterType();

    float getTableOffset();

    boolean isSkipFace();

    boolean isTableOffsetEnable();

    int getAlpha();

    ISpecialEffectData getSpecialEffectData();

    boolean hasVignette();

    int getResId();

    IFilterData[] getFilterData();
}
