/*
 * Read-only view of face-shape parameters: per-feature amounts, a shape type and value, a face
 * type and a radius, with copying inherited from CloneableShapeData.
 */
package com.elnenor.camera.beautyShape.bean;

public interface FaceShapeParams extends CloneableShapeData {
    // 下颌骨
    public float getLowJaw();

    // 瘦脸
    public float getThinFace();

    // 瘦颧骨
    public float getCheekBones();

    // 削脸
    public float getShaveFace();

    // 额头
    public float getForehead();

    // 下巴
    public float getChin();

    // 宽脸
    public float getWholeFace();

    public float getShapeValue();

    public int getShapeType();

    // 特殊脸型 30-35
    public int getFaceType();

    public float getFaceRadius();
}
