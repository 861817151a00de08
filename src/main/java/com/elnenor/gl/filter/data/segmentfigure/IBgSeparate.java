/*
 * Read-only view of background replacement settings that can be serialized.
 */
package com.elnenor.gl.filter.data.segmentfigure;

import java.io.Serializable;

public interface IBgSeparate extends Serializable {

    Object getRes();

    int getStrokeColor();

    float getStrokeWidth();

    float getStrokeDistance();
}
