/*
 * Lets shape data produce a copy of itself through Clone.
 */
package com.elnenor.camera.beautyShape.bean;

/**
 * 可自我复制的形变数据
 */
public interface CloneableShapeData extends Cloneable {
    public CloneableShapeData Clone();
}
