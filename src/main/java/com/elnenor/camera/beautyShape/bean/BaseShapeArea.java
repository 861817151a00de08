/*
 * Holds one shape area's id, a name that starts empty and three floats serving as bounds and
 * default, plus a copy hook each subclass must supply.
 */
package com.elnenor.camera.beautyShape.bean;

/***
 * 线程不安全
 * 应该放在同一个线程中修改
 *
 */
public abstract class BaseShapeArea implements ShapeDataTag {
    protected String name = "";
    protected float radius;
    protected float strength;
    protected float value;
    protected int areaId;

    public BaseShapeArea(int areaId, float radius, float strength, float value) {
        this.radius = radius;
        this.strength = strength;
        this.value = value;
        this.areaId = areaId;
    }

    public float getStrength() {
        return strength;
    }

    public float getValue() {
        return value;
    }

    public float getRadius() {
        return radius;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getName() {
        return name;
    }

    public ShapeDataTag setName(String name) {
        this.name = name;
        return this;
    }

    /** The lower bound is kept in radius, the upper in strength, the default in value. */
    public float getMin() {
        return radius;
    }

    public float getMax() {
        return strength;
    }

    public float getDefault() {
        return getValue();
    }

    public abstract BaseShapeArea copy();

    /**
     * A value of exactly -1 always means enabled; otherwise the area is disabled when the two
     * bounds sum to 0, so (-100, 100, 0) and (0, 0, 0) are disabled while (-100, 100, -1) is not.
     */
    public boolean isDisabled(){
        if(value==-1){
            return false;
        }
        return strength+radius==0;
    }
}
