/*
 * Holds one set of makeup settings in public fields: three float strengths and four part objects
 * for contour, blush, brow and lip. Callers fill the fields directly, and the getters hand back
 * the same values and references without copying or checking them.
 */
package com.elnenor.gl.filter.data.makeup;

public class BeautyMakeUpsData implements IBeautyMakeUpsData {

    /**
     * 鼻基底
     */
    public float nasolabial;
    /**
     * 眼袋
     */
    public float eyeBags;
    /**
     * 亮眼
     */
    public float eyeBright;

    //修容
    public IMakeUpShadow mFaceShadowData;
    //腮红
    public IMakeUpBlusher mBlusherData;
    //眉毛
    public IMakeUpEyeBrow mEyeBrowData;
    //唇彩
    public IMakeUpLip mLipData;

    public BeautyMakeUpsData() {
    }

    @Override
    public IMakeUpShadow getDefaultShowData() {
        // Always null, because no field backs it.
        return null;
    }

    @Override
    public IMakeUpShadow getFaceShowData() {
        return mFaceShadowData;
    }

    @Override
    public IMakeUpShadow getNoseShowData() {
        // Always null as well; only the face contour has a field here.
        return null;
    }

    @Override
    public IMakeUpBlusher getBlusherData() {
        return mBlusherData;
    }

    @Override
    public IMakeUpEyeBrow getEyeBrowData() {
        return mEyeBrowData;
    }

    @Override
    public IMakeUpLip getLipData() {
        return mLipData;
    }

    @Override
    public float getNasolabial() {
        return nasolabial;
    }

    @Override
    public float getEyeBags() {
        return eyeBags;
    }

    @Override
    public float getEyeBright() {
        return eyeBright;
    }
}
