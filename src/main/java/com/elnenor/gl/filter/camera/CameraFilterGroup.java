/*
 * Lets the chain select the camera input stage by id; both accepted ids build the same OESFilter.
 * The YUV, beauty and camera-size methods only answer false or do nothing.
 */
package com.elnenor.gl.filter.camera;

import android.content.Context;

import com.elnenor.gl.filter.OESFilter;
import com.elnenor.gl.filter.base.AbsFilterGroup;
import com.elnenor.gl.filter.base.DefaultFilter;

/**
 * The first pass of the camera chain: the camera's external texture. Id 0 is the plain camera
 * input; id 3 the input for a chain that applies beauty in its own pass (key 1). Neither reads
 * YUV frames or applies beauty itself.
 */
public class CameraFilterGroup extends AbsFilterGroup {
    public CameraFilterGroup(Context context) {
        super(context);
    }

    @Override
    protected DefaultFilter initFilterById(int filterId) {
        // The id is not passed on, so ids 0 and 3 draw identically in this pass.
        return new OESFilter(mContext);
    }

    @Override
    protected boolean isValidId(int filterId) {
        return filterId == 0 || filterId == 3;
    }

    public boolean isYuvFilter() {
        return false;
    }

    public boolean hasBeauty() {
        return false;
    }

    public void setBeautyEnable(boolean enable) {
    }

    /**
     * True once a camera filter is selected, so the chain can take it as key 0.
     */
    public boolean canSwitchToYuvFilter() {
        return getFilter() != null;
    }

    /**
     * Preview frames are only used by a YUV input filter, which this group does not have.
     */
    public void updatePreviewFrame(byte[] data, int width, int height) {
    }

    /**
     * The external texture carries its own size; nothing here depends on the camera size.
     */
    public void setCameraSize(int width, int height) {
    }
}
