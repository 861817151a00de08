/*
 * Read-only set of face reshaping parameters. Most features pair a strength getter with a radius
 * getter. Oval eye and two-way nose shrink are booleans, and the forehead and male feature each
 * add one more value.
 */
package com.elnenor.gl.filter.data.shape;

public interface IShapeData {
    float getBigEye(); //大眼参数

    float getBigEyeRadius();

    float getThinFace(); //窄脸

    float getThinFaceRadius();

    float getWholeFace(); //收脸

    float getWholeFaceRadius();

    float getForehead(); //额头参数

    float getForeheadRadius();

    /**
     * ShapeDataImpl has no field for this and always returns 1.
     */
    float getForeheadOffset();

    boolean isOvalEye(); //圆眼

    float getCanthus(); //开眼角参数

    float getCanthusRadius();

    float getSmile(); //微笑参数

    float getSmileRadius();

    float getNoseTip(); //鼻尖参数

    float getNoseTipRadius();

    float getNoseHeight(); //鼻高参数

    float getNoseHeightRadius();

    float getNoseWing(); //鼻翼参数

    float getNoseWingRadius();

    float getNoseRidge(); //鼻梁参数

    float getNoseRidgeRadius();

    boolean isShrinkNoseTwoWay(); //缩鼻双向功能

    float getShrinkNose(); //缩鼻参数

    float getShrinkNoseRadius();

    float getMouth(); //嘴巴参数

    float getMouthRadius();

    float getMouthWidth();

    float getMouthWidthRadius();

    float getMouthThickness();

    float getMouthThicknessRadius();

    float getMouthHeight();

    float getMouthHeightRadius();

    float getCheekBones();//颧骨

    float getCheekBonesRadius();

    float getShaveFace(); //削脸

    float getShaveFaceRadius();

    float getLittleFace(); //小脸

    float getLittleFaceRadius();

    float getMaleFeature(); //男神

    float getMaleFeatureRadius();

    /**
     * Declared as a float; ShapeDataImpl starts it at -1.
     */
    float getMaleFeatureType();

    float getEyeSpan(); //眼距参数

    float getEyeSpanRadius();

    float getLowJaw(); //下颌参数

    float getLowJawRadius();

    float getChin(); //下巴参数

    float getChinRadius();

}
