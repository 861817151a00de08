/*
 * Declares one callback taking a RectF, which WaterPhotoView relays on each matrix change.
 */
package cn.garmevio.photoview;

import android.graphics.RectF;

@Deprecated
public interface OnMatrixChangeListener {
    void onMatrixChanged(RectF rect);
}
