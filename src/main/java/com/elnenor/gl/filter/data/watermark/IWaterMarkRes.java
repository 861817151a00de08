/*
 * Read-only description of a watermark resource: its id, source object, placement, offsets and
 * scale.
 */
package com.elnenor.gl.filter.data.watermark;

public interface IWaterMarkRes {

    int getId();
    Object getRes();
    int getLocation();
    float getOffsetX();
    float getOffsetY();
    float getBaseW();
    float getScale();
}
