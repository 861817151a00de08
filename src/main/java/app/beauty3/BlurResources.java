/*
 * Package-private int constants copying ids from the generated R class, so effect code in
 * app.beauty3 names each drawable in one place.
 */
package app.beauty3;

import com.elnenor.mancameramini.R;

/**
 * Drawables the photo effects load: the circle-blur mask and overlay, the teeth whitening table
 * and the two skin tone tables (positive lightens, negative darkens).
 */
class BlurResources {
    static final int circleBlurMask = R.drawable._filter_blurmask;
    static final int overlayTexture = R.drawable._filter_overlay;
    static final int whiteTeethTable = R.drawable._shape_teethwhite;
    static final int negativeLookupTable = R.drawable._filter_lookup_negative;
    static final int positiveLookupTable = R.drawable._filter_lookup_positive;
}
