/*
 * Stores face reshaping parameters as public fields and returns them through the IShapeData
 * getters. Static helpers convert values between a UI range and a native range. Two of the helpers
 * map straight across one range. The other two go through valueTransform, which maps each side of
 * a default point on its own slope. The helpers read no instance state.
 */
package com.elnenor.gl.filter.data.shape;

import java.io.Serializable;

public class ShapeDataImpl implements IShapeData, Serializable {
    private static final long serialVersionUID = -2787941467666515428L;
    /**
     * Callers set these fields directly, and the getters return them unchanged.
     */
    public boolean shrinkNoseTwoWay;
    public float bigEye;
    public float thinFace;
    public float wholeFace;
    public boolean isOvalEye;
    public float canthus;
    public float smile;
    public float noseHeight;
    public float noseTip;
    public float noseRidge;
    public float noseWing;
    public float shrinkNose;
    public float mouthWidth;
    public float mouthThickness;
    public float mouthHeight;
    public float forehead;
    public float mouth;
    public float cheekBones;
    public float shavedFace;
    public float littleFace;
    public float maleFeature;
    public float eyeSpan;
    public float lowJaw;
    public float chin;

    /**
     * No radius is ever assigned in this class, so each stays 0 until a caller sets it.
     */
    public float bigEyeRadius;
    public float thinFaceRadius;
    public float wholeFaceRadius;
    public float canthusRadius;
    public float smileRadius;
    public float noseTipRadius;
    public float noseHeightRadius;
    public float noseWingRadius;
    public float noseRidgeRadius;
    public float shrinkNoseRadius;
    public float mouthThicknessRadius;
    public float mouthHeightRadius;
    public float foreheadRadius;
    public float mouthRadius;
    public float mouthWidthRadius;
    public float cheekBonesRadius;
    public float shavedFaceRadius;
    public float littleFaceRadius;
    public float maleFeatureRadius;
    public float eyeSpanRadius;
    public float lowJawRadius;
    public float chinRadius;

    /**
     * Stays -1 unless a caller assigns another value.
     */
    public float maleFeatureType = -1;

    @Override
    public float getForeheadOffset() {
        // Fixed at 1, since no field backs this value.
        return 1;
    }

    public ShapeDataImpl() {
        // Forehead, canthus, nose tip, height and ridge, mouth, mouth width, thickness and height,
        // eye span and chin start at 50. The remaining strengths start at 0, and the booleans
        // start false.
        bigEye = 0;
        thinFace = 0;
        wholeFace = 0;
        forehead = 50;
        canthus = 50;
        smile = 0;
        noseTip = 50;
        noseHeight = 50;
        noseWing = 0;
        noseRidge = 50;
        mouth = 50;
        shrinkNose = 0;
        mouthWidth = 50;
        mouthThickness = 50;
        mouthHeight = 50;
        cheekBones = 0;
        shavedFace = 0;
        littleFace = 0;
        maleFeature = 0;
        eyeSpan = 50;
        lowJaw = 0;
        chin = 50;
    }

    @Override
    public float getBigEye() {
        return bigEye;
    }

    @Override
    public float getBigEyeRadius() {
        return bigEyeRadius;
    }

    @Override
    public float getThinFace() {
        return thinFace;
    }

    @Override
    public float getThinFaceRadius() {
        return thinFaceRadius;
    }

    @Override
    public float getWholeFace() {
        return wholeFace;
    }

    @Override
    public float getWholeFaceRadius() {
        return wholeFaceRadius;
    }

    @Override
    public float getForehead() {
        return forehead;
    }

    @Override
    public float getForeheadRadius() {
        return foreheadRadius;
    }

    @Override
    public boolean isOvalEye() {
        return isOvalEye;
    }

    @Override
    public float getCanthus() {
        return canthus;
    }

    @Override
    public float getCanthusRadius() {
        return canthusRadius;
    }

    @Override
    public float getSmile() {
        return smile;
    }

    @Override
    public float getSmileRadius() {
        return smileRadius;
    }

    @Override
    public float getNoseTip() {
        return noseTip;
    }

    @Override
    public float getNoseTipRadius() {
        return noseTipRadius;
    }

    @Override
    public float getNoseHeight() {
        return noseHeight;
    }

    @Override
    public float getNoseHeightRadius() {
        return noseHeightRadius;
    }

    @Override
    public float getNoseWing() {
        return noseWing;
    }

    @Override
    public float getNoseWingRadius() {
        return noseWingRadius;
    }

    @Override
    public float getNoseRidge() {
        return noseRidge;
    }

    @Override
    public float getNoseRidgeRadius() {
        return noseRidgeRadius;
    }

    @Override
    public boolean isShrinkNoseTwoWay() {
        return shrinkNoseTwoWay;
    }

    @Override
    public float getShrinkNose() {
        return shrinkNose;
    }

    @Override
    public float getShrinkNoseRadius() {
        return shrinkNoseRadius;
    }

    @Override
    public float getMouth() {
        return mouth;
    }

    @Override
    public float getMouthRadius() {
        return mouthRadius;
    }

    @Override
    public float getMouthWidth() {
        return mouthWidth;
    }

    @Override
    public float getMouthWidthRadius() {
        return mouthWidthRadius;
    }

    @Override
    public float getMouthThickness() {
        return mouthThickness;
    }

    @Override
    public float getMouthThicknessRadius() {
        return mouthThicknessRadius;
    }

    @Override
    public float getMouthHeight() {
        return mouthHeight;
    }

    @Override
    public float getMouthHeightRadius() {
        return mouthHeightRadius;
    }

    @Override
    public float getCheekBones() {
        return cheekBones;
    }

    @Override
    public float getCheekBonesRadius() {
        return cheekBonesRadius;
    }

    @Override
    public float getShaveFace() {
        // Reads the field shavedFace, which is named differently from the getter.
        return shavedFace;
    }

    @Override
    public float getShaveFaceRadius() {
        return shavedFaceRadius;
    }

    @Override
    public float getLittleFace() {
        return littleFace;
    }

    @Override
    public float getLittleFaceRadius() {
        return littleFaceRadius;
    }

    @Override
    public float getMaleFeature() {
        return maleFeature;
    }

    @Override
    public float getMaleFeatureType() {
        return maleFeatureType;
    }

    @Override
    public float getMaleFeatureRadius() {
        return maleFeatureRadius;
    }

    @Override
    public float getEyeSpan() {
        return eyeSpan;
    }

    @Override
    public float getEyeSpanRadius() {
        return eyeSpanRadius;
    }

    @Override
    public float getLowJaw() {
        return lowJaw;
    }

    @Override
    public float getLowJawRadius() {
        return lowJawRadius;
    }

    @Override
    public float getChin() {
        return chin;
    }

    @Override
    public float getChinRadius() {
        return chinRadius;
    }


    // 线性映射：把 uiValue 从 [minValue, maxValue] 映射到 [minNativeValue, maxNativeValue]
    public static float ui2NativeValue(float minNativeValue, float maxNativeValue, float minValue,
                                       float maxValue, float uiValue) {
        // Example: native 0..1 and UI 0..100 with uiValue 25 give 0 + 25/100 * 1 = 0.25. Values
        // outside the range extrapolate rather than clamp. If minValue equals maxValue, float
        // division yields Infinity or NaN.
        return minNativeValue + (uiValue - minValue) / (maxValue - minValue) * (maxNativeValue - minNativeValue);
    }

    // 线性映射：把 nativeValue 从 [minNativeValue, maxNativeValue] 映射到 [minValue, maxValue]
    public static float native2UIValue(float minValue, float maxValue, float minNativeValue,
                                       float maxNativeValue, float nativeValue) {
        // Inverse of the straight map above: UI 0..100 and native 0..1 with nativeValue 0.25 give
        // 25.
        return minValue + (nativeValue - minNativeValue) / (maxNativeValue - minNativeValue) * (maxValue - minValue);
    }

    public static float ui2NativeValue(float minNativeValue, float defNativeValue, float maxNativeValue,
                                       float minValue, float defValue, float maxValue, float uiValue) {
        // The argument order differs from valueTransform: the UI triple is the source and the
        // native triple is the destination.
        return valueTransform(uiValue, minValue, defValue, maxValue, minNativeValue, defNativeValue, maxNativeValue);
    }

    public static float native2UIValue(float minValue, float defValue, float maxValue,
                                       float minNativeValue, float defNativeValue, float maxNativeValue, float nativeValue) {
        // Same as the method above with the roles swapped: native is the source and UI is the
        // destination, so it undoes that conversion up to float rounding.
        return valueTransform(nativeValue, minNativeValue, defNativeValue, maxNativeValue, minValue, defValue, maxValue);
    }

    // 分段线性映射：默认值对默认值，默认值两侧分别按各自区间线性映射
    public static float valueTransform(float srcValue, float minSrcValue, float defSrcValue, float maxSrcValue,
                                       float minDstValue, float defDstValue, float maxDstValue) {
        // An exact match returns the default directly, which also avoids dividing by zero when one
        // side's range is empty.
        if (srcValue == defSrcValue) {
            return defDstValue;
        } else if (srcValue < defSrcValue) {
            // Below the default: mapping source 0..50..100 to destination -1..0..1 turns 25 into
            // -1 + 25/50 * 1 = -0.5.
            return minDstValue + (srcValue - minSrcValue) / (defSrcValue - minSrcValue) * (defDstValue - minDstValue);
        } else {
            // Above the default: the same ranges turn 75 into 0 + 25/50 * 1 = 0.5. The two sides
            // can have different slopes; for example, a destination of 0..0.3..1 turns 25 into
            // 0.15 but 75 into 0.65.
            return defDstValue + (srcValue - defSrcValue) / (maxSrcValue - defSrcValue) * (maxDstValue - defDstValue);
        }
    }
}
