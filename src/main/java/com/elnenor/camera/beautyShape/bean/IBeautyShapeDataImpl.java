/*
 * Merges the beauty settings with IShapeData into one savable preset. A save time and a code
 * string identify the stored selfie parameters. Float setters cover face, eye, nose and mouth
 * reshaping, and many adjustments have a matching radius setter. Special per-face data is kept as
 * a list of FaceShapeParams that can be picked by orientation, alongside an eye type and an
 * integer special shape type.
 */
package com.elnenor.camera.beautyShape.bean;

import com.elnenor.gl.filter.data.shape.IShapeData;

import java.util.ArrayList;

public interface IBeautyShapeDataImpl extends IBeautyDataImpl, CloneableShapeData, IShapeData {

    long getSaveTime();

    void setSaveTime(long time);

    /**
     * 设置自拍参数code
     */
    void setCode(String code);

    /**
     * 获取自拍参数code
     */
    String getCode();

    /**
     * Within this interface, the _part values (thin face, cheekbones, low jaw, its radius,
     * forehead, chin, shave face) are declared with both getter and setter. The other shape values
     * are declared here with setters only.
     */
    void setThinFace_part(float thinFace);

    float getThinFace_part();

    void setThinFaceRadius(float radius);

    void setBigEye(float bigEye);

    float getCheekBones_part();

    void setCheekBones_part(float cheekBones);

    float getLowJaw_part();

    void setLowJaw_part(float lowJaw);

    //*****************   瘦脸大眼   ***********************
    void setLittleFace(float littleFace);

    /**
     * An adjustment and its radius are set separately, for example setLittleFace for strength and
     * setLittleFaceRadius for the area it covers.
     */
    void setLittleFaceRadius(float radius);

    void setEyeSpan(float eyeSpan);

    void setCanthus(float canthus);

    void setCanthusRadius(float radius);

    float getLowJawRadius_part();

    void setLowJawRadius_part(float radius);

    float getForehead_part();

    void setForehead_part(float forehead_part);

    void setForeheadRadius(float radius);

    float getChin_part();

    void setChin_part(float chin_part);

    void setChinRadius(float radius);

    void setCheekBonesRadius(float radius);

    void setShaveFaceRadius(float radius);

    void setEyeSpanRadius(float radius);

    void setBigEyeRadius(float radius);

    void setShrinkNose(float shrinkNose);

    void setShrinkNoseRadius(float radius);

    void setNoseRidge(float noseRidge);

    void setNoseRidgeRadius(float radius);

    void setNoseHeight(float noseHeight);

    float getShaveFace_part();

    void setShaveFace_part(float shaveFace_part);

    void setNoseHeightRadius(float radius);

    void setNoseWing(float noseWing);

    void setNoseWingRadius(float radius);

    void setNoseTip(float noseTip);

    void setNoseTipRadius(float radius);

    void setMouthThickness(float mouthThickness);

    void setMouthThicknessRadius(float radius);

    void setMouthHeight(float mouthHeight);

    void setMouthHeightRadius(float radius);

    void setSmile(float smile);

    void setSmileRadius(float radius);

    void setMouth(float mouth);

    void setMouthRadius(float radius);

    void setMouthWidth(float mouthWidth);

    void setMouthWidthRadius(float radius);
    //*****************   瘦脸大眼   ***********************

    void setSpecialData(ArrayList<FaceShapeParams> special);

    /**
     * Three getSpecialFace overloads follow. The list-taking one lets the caller pass the
     * FaceShapeParams list to choose from, together with an orientation.
     */
    ArrayList<FaceShapeParams> getSpecialData();

    FaceShapeParams getSpecialFace();

    FaceShapeParams getSpecialFace(int orientation);

    FaceShapeParams getSpecialFace(ArrayList<FaceShapeParams> datas, int orientation);

    /**
     * EyeType is nested in IShapeDataImpl, not in this interface.
     */
    IShapeDataImpl.EyeType getEyeType();

    void setEyeType(IShapeDataImpl.EyeType type);

    /**
     * A plain int; its allowed values are not defined in this interface.
     */
    void setSpecialShapeType(int type);

    int getSpecialShapeType();

    @Override
    CloneableShapeData Clone();
}
