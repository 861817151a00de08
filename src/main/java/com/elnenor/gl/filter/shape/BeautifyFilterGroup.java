/*
 * Builds beauty and shape filters by integer id on top of AbsFilterGroup. initFilterById turns an
 * id into a new filter instance and isValidId sets which ids are accepted. getFilter returns the
 * filter that changeFilterById just made current, or null when that call returns false.
 * BeautifyFilter reads filters through getFilter using ids 0 to 14.
 */
package com.elnenor.gl.filter.shape;

import android.content.Context;

import com.elnenor.gl.filter.base.AbsFilterGroup;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.shape.V2.CrazyCheekbonesShapeFilter;
import com.elnenor.gl.filter.shape.V2.CrazyChinMaskShapeFilterV2;
import com.elnenor.gl.filter.shape.V2.CrazyChinShapeFilterV2;
import com.elnenor.gl.filter.shape.V2.CrazyEyeShapeFilter;
import com.elnenor.gl.filter.shape.V2.CrazyEyeSmileFilter;
import com.elnenor.gl.filter.shape.V2.CrazyFaceRoundRebuildFilter;
import com.elnenor.gl.filter.shape.V2.CrazyMouthShapeFilterV2;
import com.elnenor.gl.filter.shape.V2.CrazyNoseRoundShapeFilterV2;
import com.elnenor.gl.filter.shape.V2.CrazyNoseShapeFilterV2;
import com.elnenor.gl.filter.shape.V2.CrazyShapeBaseFilter;
import com.elnenor.gl.filter.shape.V2.EyeBagsAndEyeBrightFilter;
import com.elnenor.gl.filter.shape.V2.EyeBagsFilter;
import com.elnenor.gl.filter.shape.V2.EyeBrightFilter;
import com.elnenor.gl.filter.shape.V2.FaceShadowFilter;
import com.elnenor.gl.filter.shape.V2.FacialFeatureFilter;
import com.elnenor.gl.filter.shape.V2.NasolabialFilter;
import com.elnenor.gl.filter.shape.V2.SuperCrazyShapeFilterV2;
import com.elnenor.gl.filter.shape.V3.MyGodCrazyFaceRebuildFilter;

/**
 * 美化滤镜组
 */
public class BeautifyFilterGroup extends AbsFilterGroup {
    public BeautifyFilterGroup(Context context) {
        super(context);
    }

    /**
     * Order matters: changeFilterById must select the id before the no-argument getFilter reads
     * the current filter.
     */
    public DefaultFilter getFilter(int filterId) {
        return changeFilterById(filterId) ? getFilter() : null;
    }

    @Override
    protected DefaultFilter initFilterById(int filterId) {
        // Stays null for any id without a case below, such as 15, 16 or 19. BeautifyFilter draws
        // ids 15 and 16 through filter 14.
        CrazyShapeBaseFilter filter = null;
        // Every filter built here is a CrazyShapeBaseFilter, which is the type BeautifyFilter
        // casts the results to.
        switch (filterId) {
            case 0:
                filter = new CrazyEyeSmileFilter(mContext);
                break;
            case 1:
                filter = new CrazyNoseShapeFilterV2(mContext);
                break;
            case 2:
                filter = new CrazyMouthShapeFilterV2(mContext);
                break;
            case 3:
                filter = new CrazyCheekbonesShapeFilter(mContext);
                break;
            case 4:
                filter = new CrazyEyeShapeFilter(mContext);
                break;
            case 5:
                filter = new CrazyNoseRoundShapeFilterV2(mContext);
                break;
            case 6:
                filter = new SuperCrazyShapeFilterV2(mContext);
                break;
            // Id 7 is skipped in this switch.
            case 8:
                filter = new CrazyChinMaskShapeFilterV2(mContext);
                break;
            case 9:
                filter = new CrazyChinShapeFilterV2(mContext);
                break;
            case 10:
                filter = new FacialFeatureFilter(mContext);
                break;
            case 11:
                filter = new CrazyFaceRoundRebuildFilter(mContext);
                break;
            case 12:
                filter = new EyeBagsFilter(mContext);
                break;
            case 13:
                filter = new EyeBrightFilter(mContext);
                break;
            case 14:
                filter = new FaceShadowFilter(mContext);
                break;
            case 17:
                filter = new EyeBagsAndEyeBrightFilter(mContext);
                break;
            case 18:
                filter = new NasolabialFilter(mContext);
                break;
            case 20:
                filter = new MyGodCrazyFaceRebuildFilter(mContext);
                break;
        }
        return filter;
    }

    @Override
    protected boolean isValidId(int filterId) {
        // Accepts ids 0 to 14, 17, 18 and 20. Negative ids, 15, 16, 19 and anything above 20 are
        // rejected.
        if ((filterId >= 0 && filterId <= 14) || filterId == 17 || filterId == 18 || filterId == 20) {
            return true;
        }
        return false;
    }
}
