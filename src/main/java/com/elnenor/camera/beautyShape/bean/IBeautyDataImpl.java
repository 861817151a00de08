/*
 * Adds the write side of beauty settings on top of IBeautyData and CloneableShapeData. It declares
 * setters for smoothing, whitening, clarity, eye bags, nasolabial and eye brightening, plus
 * get/set pairs for the default, face and nose shadows and for eye brow. Clone is narrowed to
 * return CloneableShapeData.
 */
package com.elnenor.camera.beautyShape.bean;

import com.elnenor.gl.filter.data.beauty.IBeautyData;

public interface IBeautyDataImpl extends CloneableShapeData, IBeautyData {
	void setSmoothSkin(float smoothSkin);
    void setSkinWhitening(float skinWhitening);
    void setTeethWhitening(float teethWhitening);
    void setClarityAlpha(float clarityAlpha);
    void setEyeBags(float eyeBags);

    float getDefaultShadow();

    void setDefaultShadow(float def);

    float getFaceShadow();

    void setFaceShadow(float shadow);

    float getNoseShadow();

    void setNoseShadow(float shadow);

    void setNasolabial(float nasolabial);

    //**************************   美眉美瞳  **************************
    float getEyeBrow();

    void setEyeBrow(float eyeBrow);

    void setEyeBright(float eyeBright);
    //**************************   美眉美瞳  **************************

    @Override
    CloneableShapeData Clone();
}
