/*
 * Selects a skin filter by id and keeps the two strengths outside it. They are pushed into
 * whichever filter is current after every switch or change.
 */
package com.elnenor.gl.filter.beauty;

import android.content.Context;

import com.elnenor.gl.filter.base.AbsFilterGroup;
import com.elnenor.gl.filter.base.DefaultFilter;

/**
 * Skin beauty for the camera: id 4 smooths and whitens (female mode), ids 5 and 7 smooth only
 * (male mode; the chain whitens separately there).
 */
public class BeautyFilterGroup extends AbsFilterGroup {
    private float smoothSkin;
    private float skinWhitening;

    public BeautyFilterGroup(Context context) {
        super(context);
    }

    @Override
    protected DefaultFilter initFilterById(int filterId) {
        // Every accepted id gets the same filter class; the id only decides whether whitening is
        // passed on in applyParams.
        return new ManBeautyFilterV3(mContext);
    }

    @Override
    protected boolean isValidId(int filterId) {
        return filterId == 4 || filterId == 5 || filterId == 7;
    }

    @Override
    public boolean changeFilterById(int filterId) {
        boolean changed = super.changeFilterById(filterId);
        // Reapplies the stored strengths because the filter just selected may be a fresh instance
        // with none set.
        applyParams();
        return changed;
    }

    public void setBeautyParams(float smoothSkin, float skinWhitening) {
        this.smoothSkin = smoothSkin;
        this.skinWhitening = skinWhitening;
        applyParams();
    }

    private void applyParams() {
        ManBeautyFilterV3 filter = (ManBeautyFilterV3) getFilter();
        // Before the first valid id no filter exists, so the strengths are only stored.
        if (filter != null) {
            filter.setBeautyParams(smoothSkin);
            filter.setWhitening(getCurrentFilterId() == 4 ? skinWhitening : 0f);
        }
    }

    /**
     * The beauty filters work on the texture at view size; the camera size is not needed.
     */
    public void setCameraSize(int width, int height) {
    }
}
