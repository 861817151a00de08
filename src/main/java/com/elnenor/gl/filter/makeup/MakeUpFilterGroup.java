/*
 * Builds makeup passes on demand through AbsFilterGroup, which checks ids with isValidId and
 * creates them with initFilterById.
 */
package com.elnenor.gl.filter.makeup;

import android.content.Context;

import com.elnenor.gl.filter.base.AbsFilterGroup;
import com.elnenor.gl.filter.base.DefaultFilter;

/**
 * Makeup passes by id: 5 blusher, 6 eyebrow, 7 mouth (lip and teeth).
 */
public class MakeUpFilterGroup extends AbsFilterGroup {
    public MakeUpFilterGroup(Context context) {
        super(context);
    }

    @Override
    protected DefaultFilter initFilterById(int filterId) {
        switch (filterId) {
            case 5: return new BlusherFilterV2(mContext);
            case 6: return new EyeBrowFilterV2(mContext);
            case 7: return new MouthTeethFilter(mContext);
            // Any id outside 5..7 yields null.
            default: return null;
        }
    }

    @Override
    protected boolean isValidId(int filterId) {
        return filterId >= 5 && filterId <= 7;
    }

    public MakeUpsFilter getMakeUpsFilter(int filterId) {
        // A null result casts to null, but a stored filter of another type throws
        // ClassCastException.
        return (MakeUpsFilter) getFilterById(filterId);
    }
}
