/*
 * An error style is assembled from lists of base filters, frame maps and rect maps, plus a loop
 * count and a long id.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle;

import com.elnenor.gl.filter.data.specialeffects.ISpecialEffectData;

import java.util.List;

public interface IErrorStyleData extends ISpecialEffectData {
    List<IBaseFiltersData> getBaseFiltersData();

    List<IFrameMapData> getFrameMapsData();

    int getFramesLoop();

    List<IRectMapData> getRectMapsData();

    long getId();
}
