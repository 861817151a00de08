/*
 * Holds the chosen colour data, a user alpha and the orientation. After every switch or data
 * change, apply pushes all three into the current DynamicColorFilter, so a newly built filter
 * starts with the latest state.
 */
package com.elnenor.gl.filter.color;

import android.content.Context;

import com.elnenor.gl.filter.base.AbsFilterGroup;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;

/**
 * Colour filters of the camera: 0 is no filter, 1 to 10 the built-in filters (res ids 1066300
 * to 1066309), 11 a filter built from its data, 2000000 the special one. Each is a
 * DynamicColorFilter drawing the data given last.
 */
public class ColorFilterGroup extends AbsFilterGroup {
    private IColorFilterRes filterRes;
    private int flipMode;
    private Integer userAlpha;

    public ColorFilterGroup(Context context) {
        super(context);
    }

    @Override
    protected DefaultFilter initFilterById(int filterId) {
        return new DynamicColorFilter(mContext);
    }

    @Override
    protected boolean isValidId(int filterId) {
        return filterId >= 0 && filterId <= 11 || filterId == 2000000;
    }

    @Override
    public boolean changeFilterById(int filterId) {
        boolean ok = super.changeFilterById(filterId);
        apply();
        return ok;
    }

    public void setFilterData(IColorFilterRes res) {
        if (res != filterRes) {
            // Compared by reference: new data drops the user's alpha so the data's own alpha
            // applies, while passing the same object again keeps it.
            userAlpha = null;
        }
        filterRes = res;
        apply();
    }

    private void apply() {
        DynamicColorFilter filter = (DynamicColorFilter) getFilter();
        if (filter != null) {
            // Id 0 gives the filter no data, so the image draws unchanged; the data stays stored
            // for the next id.
            filter.setFilterData(getCurrentFilterId() == 0 ? null : filterRes);
            // Alpha comes from the user's last setting first, then the data, then 100; with no
            // user value and a data alpha of 80, the filter gets 80.
            filter.setFilterAlpha(userAlpha != null ? userAlpha : filterRes == null ? 100 : filterRes.getAlpha());
            filter.setFlip(flipMode);
        }
    }

    public void setFilterResAlpha(int alpha) {
        // Stored as well as applied, so it survives a filter switch until different data arrives.
        userAlpha = alpha;
        DynamicColorFilter filter = (DynamicColorFilter) getFilter();
        if (filter != null) {
            filter.setFilterAlpha(alpha);
        }
    }

    /**
     * Only the orientation matters here: it turns the face-skipping ellipses with the device.
     */
    public void setRatioAndOrientation(float ratio, int orientation, int offset) {
        flipMode = orientation;
        apply();
    }
}
