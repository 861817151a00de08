/*
 * Declares one callback taking the view and the x and y coordinates, returning a boolean.
 */
package cn.garmevio.photoview;

import android.view.View;

public interface OnViewTapListener {
    boolean onViewTap(View view, float x, float y);
}
