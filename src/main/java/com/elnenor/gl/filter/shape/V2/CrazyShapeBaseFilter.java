/*
 * Serves as a base filter that stores face data handed in from outside (the face object, face
 * count, per-face point arrays and the other-face flag) for subclasses to read. Its shape, makeup
 * and mask hooks do nothing, and setShapeData, setMakeUpsData and getMaskTextureId report false or
 * 0 until a subclass overrides them.
 */
package com.elnenor.gl.filter.shape.V2;

import android.content.Context;

import com.elnenor.face.IFace;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.data.makeup.IBeautyMakeUpsData;
import com.elnenor.gl.filter.data.shape.IShapeData;

public class CrazyShapeBaseFilter extends DefaultFilter {
    protected int mAppType;
    protected boolean mUseOtherFaceData = false;
    protected IFace mFace;
    protected int mFaceSize;
    protected float[][] mFacesPoint;

    protected float[] mPoint;

    public CrazyShapeBaseFilter(Context context) {
        super(context);
    }

    public void setFaceData(IFace face) {
        mFace = face;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so later changes to that array show
     * through here.
     */
    public void setFacesPoint(int faceSize, float[][] facesPoint) {
        mFaceSize = faceSize;
        mFacesPoint = facesPoint;
    }

    public boolean setShapeData(IShapeData shapeData) {
        return false;
    }

    public boolean setMakeUpsData(int faceIndex, IBeautyMakeUpsData makeupsData) {
        return false;
    }

    public void setMaskTextureId(int textureId) {

    }


    public void setUseOtherFaceData(boolean newUse) {
        mUseOtherFaceData = newUse;
    }


    public int getMaskTextureId() {
        return 0;
    }
}
